/*
 * Shows the activity_main layout and opens one of several emulator screens from its public
 * handlers. Each handler takes a View, the signature an XML onClick attribute requires. Three of
 * them name their target activity class directly, while toDC sends an implicit intent.
 */
package com.quatalio.emulator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void toFC(View view) {
        Intent intent = new Intent(this, com.androidemu.nes.MainActivity.class);
        startActivity(intent);
    }

    public void toSFC(View view) {
        Intent intent = new Intent(this, com.androidemu.snes.MainActivity.class);
        startActivity(intent);
    }

    public void toGBA(View view) {
        Intent intent = new Intent(this, com.androidemu.gba.MainActivity.class);
        startActivity(intent);
    }

    public void toDC(View view) {
        // Resolved by whichever activity declares this action string, with a file Uri for the
        // options file as its data.
        Intent intent = new Intent("com.quatalio.emulator.md", Uri.fromFile(new File("/sdcard/options.txt")));
        startActivity(intent);
    }
}
