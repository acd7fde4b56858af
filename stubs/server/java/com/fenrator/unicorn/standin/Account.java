// The stand-in of the app's server (tests only): one member account, seeded from stubs/server/data/accounts.json.
package com.fenrator.unicorn.standin;

/**
 * A member of the app. uid is the member number, which is also the member's invitation code; referrer is the uid of
 * the member who invited this one ("" for none). phone is the login account. sex: "0" 女, "1" 男. plan: the brand's
 * plan the member is in ("A", "B", "C", "D", "G"). roleCode: User_Common / User_Agent / User_Partner, or the business
 * agents ProvinceAgent / CityAgent / CountyAgent; role: its display name; level: the level text the app shows.
 * grade: the member grade of plans C and D (1..maxgrade). photo may hold "{base}", which {@link StandIn#url} expands.
 */
public final class Account {
    public String uid, phone, password, nick, sex, photo, referrer /* uid */, plan, role,
            roleCode, level, payPassword, unionid, openid, alipay, alipayName, regTime;
    public double balance;
    public int experience, grade;

    /** photo as a URL the app can load ("" when none). */
    public String photoUrl() {
        return StandIn.url(photo);
    }
}
