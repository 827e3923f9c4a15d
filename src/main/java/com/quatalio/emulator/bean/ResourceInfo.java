package com.quatalio.emulator.bean;

/** A downloadable resource: its id and the file it is fetched from. */
public class ResourceInfo {

    private String id;
    private FileBean file;

    public void setId(String id) { this.id = id; }

    public void setFile(FileBean file) { this.file = file; }

    public static class FileBean {
        private UrlBean master;

        public void setMaster(UrlBean master) { this.master = master; }

        public static class UrlBean {
            private String download_url;

            public void setDownload_url(String download_url) { this.download_url = download_url; }
        }
    }
}
