// The stand-in of the app's server (tests only): the start area's commands.
package com.fenrator.unicorn.standin;

/** Commands of the start area; the frame calls register once when it starts. */
public final class StartCommands {
    private StartCommands() {
    }

    public static void register(Router r) {
    }
}
