// Stand-in for the in-house fork of the lzy image picker (com.lzy.imagepicker): one picked or
// uploaded image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * A picked image: path is the local file, src its URL once uploaded, name its title.
 */
public class ImageItem implements Serializable {

    public String path;
    public String src;
    public String name;

    public ImageItem() {
    }

    public ImageItem(String path, String src, String name) {
        this.path = path;
        this.src = src;
        this.name = name;
    }
}
