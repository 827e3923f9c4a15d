// Stand-in for the Dreamcast emulator engine's MainActivity (a native emulator, not rebuilt): see
// EmulatorStandIn.
package com.torlato.emulator;

import com.androidemu.EmulatorStandIn;

public class MainActivity extends EmulatorStandIn {
    public MainActivity() {
        super("Dreamcast");
    }
}
