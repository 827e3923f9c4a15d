/*
 * Holds a response with the newest platform plug-in: its download URL, MD5 and version code. Only
 * Platform is Serializable, because GameInfoParcel keeps it in a field and must stay serialisable
 * itself.
 */
package com.quatalio.emulator.bean;

import java.io.Serializable;

public class PlatformUpdate {

    private int code;
    private Data data;

    public int getCode() { return code; }

    public Data getData() { return data; }

    public static class Data {
        private Platform platform;

        public Platform getPlatform() { return platform; }
    }

    /** The newest plug-in of a platform. */
    public static class Platform implements Serializable {
        private String download_url;
        private String md5;
        private int new_version_code;

        public String getDownload_url() { return download_url; }

        public String getMd5() { return md5; }

        public int getNew_version_code() { return new_version_code; }
    }
}
