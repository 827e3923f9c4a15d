// Stand-in for the NES emulator engine's EmulatorActivity (a native emulator, not rebuilt): see EmulatorStandIn.
package com.androidemu.nes;

import com.androidemu.EmulatorStandIn;

public class EmulatorActivity extends EmulatorStandIn {
    public EmulatorActivity() {
        super("NES");
    }
}
