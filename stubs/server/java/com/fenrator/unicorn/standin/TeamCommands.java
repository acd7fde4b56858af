// The stand-in of the app's server (tests only): the team area's commands.
package com.fenrator.unicorn.standin;

/** Commands of the team area; the frame calls register once when it starts. */
public final class TeamCommands {
    private TeamCommands() {
    }

    public static void register(Router r) {
    }
}
