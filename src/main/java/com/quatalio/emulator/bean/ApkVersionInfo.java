/*
 * Holds a parsed response: a message plus a VersionInfo with the newest version code, an update
 * log, a download URL and an MD5 of the file. No setters or constructors exist, so the fields are
 * filled by reflection, such as Gson's.
 */
package com.quatalio.emulator.bean;

public class ApkVersionInfo {

    private String msg;
    private VersionInfo data;

    public String getMsg() { return msg; }

    public VersionInfo getData() { return data; }

    public static class VersionInfo {
        private int id;
        private int new_version_code;
        private String update_log;
        private String download_url;
        private String md5;

        public int getId() { return id; }

        public int getNew_version_code() { return new_version_code; }

        public String getUpdate_log() { return update_log; }

        public String getDownload_url() { return download_url; }

        public String getMd5() { return md5; }
    }
}
