// Stand-in for the SNES emulator engine's EmulatorActivity (a native emulator, not rebuilt): see EmulatorStandIn.
package com.androidemu.snes;

import com.androidemu.EmulatorStandIn;

public class EmulatorActivity extends EmulatorStandIn {
    public EmulatorActivity() {
        super("SNES");
    }
}
