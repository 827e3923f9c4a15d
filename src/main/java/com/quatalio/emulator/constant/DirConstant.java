/*
 * Maps a game-type string to three things: its folder under a root directory on external storage,
 * whether it runs as an inner plugin, and the package name of a separate emulator app. Each lookup
 * lowercases the input first, so "GBA" and "gba" match, and GB shares GBA's folder and package.
 * Unknown types get "" or false, and a null type throws NullPointerException at toLowerCase. A
 * shared Gson instance is also kept here.
 */
package com.quatalio.emulator.constant;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * @类名： DirConstant.java
 * @描述： 文件目录常量
 */

public class DirConstant {
    public static final String DOWNLOAD_DIR = "";
    /**
     * Folder name joined to the external storage path to form root_dir.
     */
    private static final String root = "Kuai8Emulator";

    public static final String PLUG_IN = "plug_in";
    public static final String ROM = "rom";

    public static final String FC = "fc";  // 游戏类型
    public static final String SFC = "sfc";  // 游戏类型
    public static final String DC = "dc";  // 游戏类型
    public static final String GBA = "gba";  // 游戏类型
    public static final String GB = "gb";  // 游戏类型
    public static final String MD = "md";  // 游戏类型
    public static final String NDS = "nds";  // 游戏类型
    public static final String N64 = "n64";  // 游戏类型
    public static final String PSP = "psp";  // 游戏类型
    public static final String MAME = "mame";  // 游戏类型
    public static final String AD_APP = "ad_app";  //广告Apk目录

    public static final int SUPER_VERSIONCODE = 20;

    /**
     * Public, static and reassignable, so every user shares this one instance; it writes indented,
     * multi-line JSON and leaves characters such as < > & = unescaped.
     */
    public static Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();


    /**
     * Computed once, when the class loads, from the external storage File's path; if storage is
     * /storage/emulated/0, this becomes /storage/emulated/0 followed by "/" and root.
     */
    public static final String root_dir = Environment.getExternalStorageDirectory() + "/" + root;
    public static final String FC_DIR = root_dir + "/" + FC;
    public static final String SFC_DIR = root_dir + "/" + SFC;
    public static final String GBA_DIR = root_dir + "/" + GBA;
    public static final String DC_DIR = root_dir + "/" + DC;
    public static final String MD_DIR = root_dir + "/" + MD;
    public static final String NDS_DIR = root_dir + "/" + NDS;
    public static final String N64_DIR = root_dir + "/" + N64;
    public static final String PSP_DIR = root_dir + "/" + PSP;
    /**
     * Unlike the other types, MAME gets an extra "roms" level, giving root_dir/mame/roms.
     */
    public static final String MAME_DIR = root_dir + "/"  + MAME + "/roms";
    public static final String AD_APP_DIR = root_dir + "/" + AD_APP;

    public static final String APPLICATION_ID_GBA = "com.androidemu.gba";
    public static final String APPLICATION_ID_MD = "com.androidemu.gens";

    public static final String APPLICATION_ID_PSP = "com.kof2018.emulator.ppsspp";
    public static final String APPLICATION_ID_N64 = "com.kof2018.emulator.mupen64plusae";
    public static final String APPLICATION_ID_NDS = "com.kof2018.emulator.ds4droid";
    public static final String APPLICATION_ID_MAME = "com.kof2018.emulator.mame";

    /**
     * Worked case: "GB" is lowercased to "gb", fails the FC and SFC checks, and matches the GB
     * test, so it returns GBA_DIR.
     */
    public static String getDownloadDir(String gametype) {
        gametype = gametype.toLowerCase();
        if (FC.equals(gametype)) {
            return FC_DIR;
        } else if (SFC.equals(gametype)) {
            return SFC_DIR;
        } else if (GBA.equals(gametype) || GB.equals(gametype)) {
            return GBA_DIR;
        } else if (DC.equals(gametype)) {
            return DC_DIR;
        } else if (MD.equals(gametype)) {
            return MD_DIR;
        } else if (NDS.equals(gametype)) {
            return NDS_DIR;
        } else if (N64.equals(gametype)) {
            return N64_DIR;
        } else if (PSP.equals(gametype)) {
            return PSP_DIR;
        }else if (MAME.equals(gametype)){
            return MAME_DIR;
        }

        // Reached for any unlisted type, such as "ps1"; callers must treat the empty string as no
        // folder.
        return "";
    }

    /**
     * True only for fc, sfc and dc, which are exactly the types that getPackageName does not map.
     */
    public static boolean isInnerPlugin(String gametype){
        gametype = gametype.toLowerCase();
        if (FC.equals(gametype) || SFC.equals(gametype) || DC.equals(gametype)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Types with their own folder but no package here (fc, sfc, dc) fall through to "", as do
     * unknown types.
     */
    public static String getPackageName(String gametype) {
        gametype = gametype.toLowerCase();
        if (GBA.equals(gametype) || GB.equals(gametype)) {
            return APPLICATION_ID_GBA;
        } else if (MD.equals(gametype)) {
            return APPLICATION_ID_MD;
        } else if (NDS.equals(gametype)) {
            return APPLICATION_ID_NDS;
        } else if (N64.equals(gametype)) {
            return APPLICATION_ID_N64;
        } else if (PSP.equals(gametype)) {
            return APPLICATION_ID_PSP;
        }else if (MAME.equals(gametype)){
            return APPLICATION_ID_MAME;
        }
        return "";
    }




}
