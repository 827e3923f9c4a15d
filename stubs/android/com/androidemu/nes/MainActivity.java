// Stand-in for the NES emulator engine's MainActivity (a native emulator, not rebuilt): see EmulatorStandIn.
package com.androidemu.nes;

import com.androidemu.EmulatorStandIn;

public class MainActivity extends EmulatorStandIn {
    public MainActivity() {
        super("NES");
    }
}
