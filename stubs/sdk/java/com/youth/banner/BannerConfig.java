// Stands in for com.youth.banner.BannerConfig of the banner library 1.4 (com.youth.banner:banner, not served here):
// the indicator styles and gravities that Banner.setBannerStyle / setIndicatorGravity take, and its defaults.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;

    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    public static final int TIME = 2000;
    public static final boolean IS_AUTO_PLAY = true;
}
