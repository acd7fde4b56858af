// The stand-in of the app's server (tests only): the user area's commands.
package com.fenrator.unicorn.standin;

/** Commands of the user area; the frame calls register once when it starts. */
public final class UserCommands {
    private UserCommands() {
    }

    public static void register(Router r) {
    }
}
