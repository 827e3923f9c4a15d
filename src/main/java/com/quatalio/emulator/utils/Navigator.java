/*
 * Starts the emulator that matches a local game's platform. goPlayGame lowercases the emulator
 * type and dispatches to one launcher per family. fc, sfc and dc open in-app activities with a
 * file URI built from the game path, while the others send an action intent carrying the path in a
 * "path" extra.
 */
package com.quatalio.emulator.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.androidemu.nes.EmulatorActivity;
import com.quatalio.emulator.bean.LocalGame;
import com.quatalio.emulator.constant.ActionConstant;
import com.quatalio.emulator.constant.DirConstant;
import com.torlato.emulator.MainActivity;

public class Navigator {

    public static void goPlayGame(Context context, LocalGame localgame) {
        // getEmuType must be non-null since toLowerCase is called on it; gb and gba share one
        // launcher, and an unknown type starts nothing.
        switch (localgame.getEmuType().toLowerCase()) {
            case "fc":
                toFC(context, localgame);
                break;
            case "sfc":
                toSFC(context, localgame);
                break;
            case "gb":
            case "gba":
                toGBA(context, localgame);
                break;
            case "dc":
                toDC(context, localgame);
                break;
            case "md":
                toMD(context, localgame);
                break;
            case "nds":
                toNDS(context, localgame);
                break;
            case "n64":
                toN64(context, localgame);
                break;
            case "psp":
                toPSP(context, localgame);
                break;
            case "mame":
                toMAME(context, localgame);
                break;
            default:
                break;
        }
    }

    public static void toFC(Context context, LocalGame localgame) {
        Uri uri = Uri.parse("file://" + localgame.getGamePath());

        // The four-argument constructor sets both the data URI and an explicit target class, so
        // the component is fixed regardless of the action.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, EmulatorActivity.class);
        context.startActivity(intent);
    }

    public static void toSFC(Context context, LocalGame localgame) {
        Uri uri = Uri.parse("file://" + localgame.getGamePath());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, com.androidemu.snes.EmulatorActivity.class);
        context.startActivity(intent);
    }

    public static void toDC(Context context, LocalGame localgame) {
        Uri uri = Uri.parse("file://" + localgame.getGamePath());
        // Same file URI scheme as toFC, aimed at MainActivity.
        Intent torlatoStart = new Intent(Intent.ACTION_VIEW, uri, context, MainActivity.class);
        context.startActivity(torlatoStart);
    }

    public static void toMD(Context context, LocalGame localgame) {

        // Only an action is set, so the system resolves the receiving activity; if none is
        // installed, startActivity throws ActivityNotFoundException.
        Intent emugenStart = new Intent(ActionConstant.ACTION_MD);
        emugenStart.putExtra("path", localgame.getGamePath());
        context.startActivity(emugenStart);
    }

    public static void toGBA(Context context, LocalGame localgame) {
        Intent mGpsp = new Intent(ActionConstant.ACTION_GBA);
        mGpsp.putExtra("path", localgame.getGamePath());
        context.startActivity(mGpsp);
    }

    public static void toN64(Context context, LocalGame localgame) {
        Intent mupen64 = new Intent(ActionConstant.ACTION_N64);
        mupen64.putExtra("path", localgame.getGamePath());
        context.startActivity(mupen64);
    }

    public static void toNDS(Context context, LocalGame localgame) {
        Intent drastic = new Intent(ActionConstant.ACTION_NDS);
        drastic.putExtra("path", localgame.getGamePath());
        context.startActivity(drastic);
    }

    public static void toPSP(Context context, LocalGame localgame) {
        Intent ppsspp = new Intent(ActionConstant.ACTION_PSP);
        ppsspp.putExtra("path", localgame.getGamePath());
        context.startActivity(ppsspp);
    }

    public static void toMAME(Context context, LocalGame localgame) {
        Intent mame4droid = new Intent(ActionConstant.ACTION_MAME);
        mame4droid.putExtra("path", localgame.getGamePath());
        // MAME also receives its ROM directory as a "romPath" extra next to the game path.
        mame4droid.putExtra("romPath", DirConstant.MAME_DIR);
        context.startActivity(mame4droid);
    }

}
