// Stand-in for the SNES emulator engine's MainActivity (a native emulator, not rebuilt): see EmulatorStandIn.
package com.androidemu.snes;

import com.androidemu.EmulatorStandIn;

public class MainActivity extends EmulatorStandIn {
    public MainActivity() {
        super("SNES");
    }
}
