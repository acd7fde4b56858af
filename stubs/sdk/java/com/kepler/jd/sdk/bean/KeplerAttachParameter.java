// Stands in for com.kepler.jd.sdk.bean.KeplerAttachParameter of JD's Kepler SDK (not served here): extra
// parameters of a JD page (the app passes an empty one).
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
