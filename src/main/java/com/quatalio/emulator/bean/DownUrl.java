/*
 * Holds a response made of a code and a data block whose info is a single GameInfoParcel, filled
 * by reflection.
 */
package com.quatalio.emulator.bean;

public class DownUrl {

    private int code;
    private Data data;

    public int getCode() { return code; }

    public Data getData() { return data; }

    public static class Data {
        private GameInfoParcel info;

        public GameInfoParcel getInfo() { return info; }
    }
}
