/*
 * Holds a game detail response: a code, the game itself and a list of recommended games. Every
 * level is Serializable, so the whole result can be put into an Intent or a Bundle.
 */
package com.quatalio.emulator.bean;

import java.io.Serializable;
import java.util.List;

public class GameDetailParcel implements Serializable {

    private int code;
    private Data data;

    public int getCode() { return code; }

    public Data getData() { return data; }

    public static class Data implements Serializable {
        private GameInfoParcel info;
        private List<GameInfoParcel> recommend_list;

        public GameInfoParcel getInfo() { return info; }

        public List<GameInfoParcel> getRecommend_list() { return recommend_list; }
    }
}
