// The stand-in of the app's server (tests only): the main area's commands.
package com.fenrator.unicorn.standin;

/** Commands of the main area; the frame calls register once when it starts. */
public final class MainCommands {
    private MainCommands() {
    }

    public static void register(Router r) {
    }
}
