// Stands in for com.kepler.jd.sdk.bean.KeplerGlobalParameter of JD's Kepler SDK (not served here): global settings
// of its web pages. JD pages open in the app's WebActivity here, which has no list of URLs for the back key to skip,
// so setGoBackIgnoredUrl keeps nothing.
package com.kepler.jd.sdk.bean;

public class KeplerGlobalParameter {

    private static final KeplerGlobalParameter SINGLETON = new KeplerGlobalParameter();

    public static KeplerGlobalParameter getSingleton() {
        return SINGLETON;
    }

    public void setGoBackIgnoredUrl(String[] urls) {
    }
}
