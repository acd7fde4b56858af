/*
 * Compound view that inflates a layout holding a RecyclerView and gives that list a horizontal
 * LinearLayoutManager; when built from XML it first reads the widthInterval and position
 * attributes.
 */
package com.fenrator.unicorn.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fenrator.unicorn.R;

public class MenuImg extends RelativeLayout{



  private Context context;
    private int position = 1;
    private int widthInterval = 5;
    private int width = 0;
    private RecyclerView recyclerView;

    /**
     * The code-only constructor skips initAttr, keeping widthInterval 5 and position 1.
     */
    public MenuImg(Context context) {
        super(context);
        // The context field is assigned before initAttr and initLayout because both methods read
        // it.
        this.context = context;
        initLayout();
    }

    public MenuImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttr(attrs);
        initLayout();

    }

    public MenuImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttr(attrs);
        initLayout();
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuImg);
        // The defaults match the field initializers, so a missing attribute
        // gives the same values as the code-only constructor.
        widthInterval = typedArray.getInt(R.styleable.MenuImg_widthInterval, 5);
        position = typedArray.getInt(R.styleable.MenuImg_position, 1);
        // Recycling returns the TypedArray to the framework's pool, so it must not be read after
        // this.
        typedArray.recycle();
    }

    private void initLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_img_menu, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Horizontal and not reversed; the anonymous subclass also reports that vertical scrolling
        // is never possible.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
    }

}
