/*
 * Mutable holder for one game on the device, with name, icon, file size, emulator type, type, path
 * and app id, all kept as strings. The two-argument constructor fills only the path and the app
 * id, so the other fields stay null until their setters run. The empty constructor leaves every
 * field null, and no setter checks or derives a value.
 */
package com.quatalio.emulator.bean;

public class LocalGame {

    private String name;
    private String icon;
    private String fileSize;
    private String emuType;
    private String type;
    private String gamePath;
    private String appId;

    public LocalGame(String gamePath, String appId) {
        this.gamePath = gamePath;
        this.appId = appId;
    }

    public LocalGame() {
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getEmuType() {
        return emuType;
    }

    public void setEmuType(String emuType) {
        this.emuType = emuType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGamePath() {
        return gamePath;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
