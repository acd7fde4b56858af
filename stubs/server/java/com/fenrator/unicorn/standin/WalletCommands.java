// The stand-in of the app's server (tests only): the wallet area's commands.
package com.fenrator.unicorn.standin;

/** Commands of the wallet area; the frame calls register once when it starts. */
public final class WalletCommands {
    private WalletCommands() {
    }

    public static void register(Router r) {
    }
}
