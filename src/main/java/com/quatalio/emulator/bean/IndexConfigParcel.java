package com.quatalio.emulator.bean;

import java.util.List;

public class IndexConfigParcel {

    private int code;
    private Data data;

    public int getCode() { return code; }

    public Data getData() { return data; }

    /** Cached as JSON by SplashActivity and read back by FindFramgent. */
    public static class Data {
        private List<GenreParcel> cat_list;

        public List<GenreParcel> getCat_list() { return cat_list; }
    }
}
