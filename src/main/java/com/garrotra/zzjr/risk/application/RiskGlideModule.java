package com.garrotra.zzjr.risk.application;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.garrotra.zzjr.risk.constant.Constants;

/**
 * Glide 配置：图片磁盘缓存放在 Constants.glideImgCache（设置页统计并清理它）。Glide generates GlideApp from it.
 */
@GlideModule
public class RiskGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskLruCacheFactory(Constants.glideImgCache, 100 * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
