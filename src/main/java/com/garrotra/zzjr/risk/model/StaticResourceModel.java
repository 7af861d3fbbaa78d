/*
 * Groups a read_count string with three nested parts: version info with a download_url and the
 * String flags is_force and isupdate, a staff file path with its version, and an image url with
 * its own version.
 */
package com.garrotra.zzjr.risk.model;

public class StaticResourceModel {
    public String read_count;
    public VersionModel version;
    public StaffFileModel staff;
    public SplashImgModel img;


    public class SplashImgModel {
        public String version;
        public String img_url;

    }

    public class StaffFileModel {
        public String path;
        public String version;
    }

    public class VersionModel {
        public String appversion;
        public String content;
        public String download_url;
        public String is_force;
        public String isupdate;
    }

}
