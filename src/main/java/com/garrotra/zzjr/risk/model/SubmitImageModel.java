/*
 * Serializable holder for one image's src, path, title, mimeType, thumb and attach strings.
 */
package com.garrotra.zzjr.risk.model;

import java.io.Serializable;

public class SubmitImageModel implements Serializable {
    /**
     * Fixed at 1L, so added or removed fields don't change the version check and older serialized
     * forms still load.
     */
    private static final long serialVersionUID = 1L;

    public String src;

    public String path;

    public String title;

    public String mimeType;

    public String thumb;

    public String attach;

}
