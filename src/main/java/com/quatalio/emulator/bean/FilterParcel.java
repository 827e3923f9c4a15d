/*
 * Holds a response code and one page of filtered games. The fields have no setters, so they are
 * filled by reflection from JSON.
 */
package com.quatalio.emulator.bean;

import java.util.List;

public class FilterParcel {

    private int code;
    private Data data;

    public int getCode() { return code; }

    public Data getData() { return data; }

    /** One page of /game/filter, echoing the filter it answers. */
    public static class Data {
        private int platform;
        private int cat_id;
        private int sort;
        /**
         * True on the final page, where there is nothing further to request.
         */
        private boolean last;
        private List<GameInfoParcel> data;

        public int getPlatform() { return platform; }

        public int getCat_id() { return cat_id; }

        public int getSort() { return sort; }

        public boolean isLast() { return last; }

        public List<GameInfoParcel> getData() { return data; }
    }
}
