// Stand-in for the GBA emulator engine's MainActivity (a native emulator, not rebuilt): see EmulatorStandIn.
package com.androidemu.gba;

import com.androidemu.EmulatorStandIn;

public class MainActivity extends EmulatorStandIn {
    public MainActivity() {
        super("GBA");
    }
}
