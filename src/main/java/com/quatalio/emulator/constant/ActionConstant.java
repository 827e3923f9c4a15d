/*
 * Intent action strings, one for each emulator type (MAME, N64, PSP, NDS, GBA, MD). Each is the
 * package prefix followed by the lowercase type name.
 */
package com.quatalio.emulator.constant;

/**
 * @类名： ActionConstant.java
 * @描述： 动作常量
 */

public class ActionConstant {
    public static final String ACTION_MAME = "com.quatalio.emulator.mame";
    public static final String ACTION_N64 = "com.quatalio.emulator.n64";
    public static final String ACTION_PSP = "com.quatalio.emulator.psp";
    public static final String ACTION_NDS = "com.quatalio.emulator.nds";
    public static final String ACTION_GBA = "com.quatalio.emulator.gba";
    public static final String ACTION_MD = "com.quatalio.emulator.md";
}
