// The stand-in of the app's server (tests only): the coupon area's commands.
package com.fenrator.unicorn.standin;

/** Commands of the coupon area; the frame calls register once when it starts. */
public final class CouponCommands {
    private CouponCommands() {
    }

    public static void register(Router r) {
    }
}
