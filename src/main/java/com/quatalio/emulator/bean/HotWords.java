/*
 * Holds the hot search words response: a code and a list of keys. Each key carries the same
 * JumpEntity a home slide uses, so the same jump types apply.
 */
package com.quatalio.emulator.bean;

import java.util.List;

public class HotWords {

    private int code;
    private HotWordsInfo data;

    public int getCode() { return code; }

    public HotWordsInfo getData() { return data; }

    public static class HotWordsInfo {
        private List<HotList> hot_list;

        public List<HotList> getHot_list() { return hot_list; }

        public static class HotList {
            private String key;
            private HomePageParcel.JumpEntity jump;

            public String getKey() { return key; }

            public HomePageParcel.JumpEntity getJump() { return jump; }
        }
    }
}
