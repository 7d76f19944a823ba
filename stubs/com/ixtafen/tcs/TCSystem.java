// Stand-in for com.ixtafen.tcs.TCSystem, a module the app tells that it is exiting; nothing else of it is known.
// It only records the exit.
package com.ixtafen.tcs;

public class TCSystem {
    public static int exits = 0;

    public static void onExit() {
        exits++;
    }
}
