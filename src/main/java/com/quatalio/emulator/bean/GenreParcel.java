package com.quatalio.emulator.bean;

import java.io.Serializable;

/** A filter entry (sort, platform, category) and a game's category or platform: {id, name}. */
public class GenreParcel implements Serializable {

    private String name;
    private int id;

    public GenreParcel(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return name; }

    public int getId() { return id; }
}
