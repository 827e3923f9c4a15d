package com.quatalio.emulator.bean;

/** An entry of BottomMenuDialog: label, icon and the action it stands for. */
public class BottomMenu {

    public enum Type { delete }

    private String name;
    private int icon;
    private Type type;

    public BottomMenu(String name, int icon, Type type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public String getName() { return name; }

    public int getIcon() { return icon; }

    public Type getType() { return type; }
}
