// The stand-in of the app's server (tests only): one member account, seeded from stubs/server/data/accounts.json.
package com.fenrator.unicorn.standin;

/** A member of the app. Text fields are sent to the app as JSON strings. */
public final class Account {
    public String uid, phone, password, nick, sex, photo, referrer /* uid */, plan, role, roleCode, level,
            payPassword, unionid, alipay, alipayName, regTime;
    public double balance;
}
