// Stands in for com.youth.banner.Transformer of the banner library 1.4: the page animations that
// Banner.setBannerAnimation takes (the app uses ZoomOutSlide only).
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.ZoomOutSlideTransformer;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> ZoomOutSlide = ZoomOutSlideTransformer.class;
}
