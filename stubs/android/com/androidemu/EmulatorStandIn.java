// Shared base of the emulator-engine stand-ins (the real engines are native emulators that are not
// rebuilt): a screen saying which emulator it stands in for and the ROM it was asked to open, taken
// from the intent's file URI or its "path" extra.
package com.androidemu;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public abstract class EmulatorStandIn extends Activity {
    private final String emulator;

    protected EmulatorStandIn(String emulator) {
        this.emulator = emulator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String rom = data != null ? data.getPath() : getIntent().getStringExtra("path");
        TextView text = new TextView(this);
        text.setText(emulator + " emulator (stand-in for " + getClass().getName() + ")\nROM: "
                + (rom != null ? rom : "none"));
        setContentView(text);
    }
}
