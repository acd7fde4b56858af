package com.fenrator.unicorn.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextView whose text may start with an icon-font glyph (the R.string.ic_* strings, one character each).
 * It starts with the Taobao icon font (ic_taobao, ic_tmall, ic_shop); setTTF switches to the other icon font
 * (ic_jdcom, ic_pdd). A font that cannot be loaded leaves the default typeface.
 */
public class FontIconView extends TextView {

    /** the icon font of ic_jdcom / ic_pdd */
    public static final String FONT_ICON = "fonts/iconfont.ttf";
    /** the icon font of ic_taobao / ic_tmall / ic_shop */
    public static final String FONT_TAOBAO = "fonts/iconfont_taobao.ttf";

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    public FontIconView(Context context) {
        super(context);
        setTTFTaobao(context);
    }

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTTFTaobao(context);
    }

    public FontIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTTFTaobao(context);
    }

    public void setTTF(Context context) {
        applyFont(context, FONT_ICON);
    }

    public void setTTFTaobao(Context context) {
        applyFont(context, FONT_TAOBAO);
    }

    private void applyFont(Context context, String asset) {
        Typeface typeface = load(context, asset);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static synchronized Typeface load(Context context, String asset) {
        if (TYPEFACES.containsKey(asset)) {
            return TYPEFACES.get(asset);
        }
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (RuntimeException e) {
            typeface = null;
        }
        TYPEFACES.put(asset, typeface);
        return typeface;
    }
}
