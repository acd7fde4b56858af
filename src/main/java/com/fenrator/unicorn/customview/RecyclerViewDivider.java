/*
 * RecyclerView decoration that draws a solid line after each visible child, including the last.
 * getItemOffsets reserves a gap the thickness of the line below or to the right of every item, and
 * onDraw paints the line inside that gap under the items. The orientation value follows
 * LinearLayoutManager (HORIZONTAL 0, VERTICAL 1) and names the direction of the line, not of the
 * list.
 */
package com.fenrator.unicorn.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line after every item of a list. Orientation HORIZONTAL (0) draws horizontal lines, i.e. the lines between the
 * rows of a vertical list; VERTICAL (1) draws vertical lines, between the items of a horizontal list.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mOrientation;
    private final int mDividerHeight;

    /**
     * A 1px line in the app's divider grey.
     */
    public RecyclerViewDivider(Context context, int orientation) {
        // Fills in a thickness of 1 px and the colour #EEEEEE.
        this(context, orientation, 1, Color.parseColor("#EEEEEE"));
    }

    /**
     * @param dividerHeight the line's thickness in px
     * @param dividerColor  the line's colour
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Any value other than the two LinearLayoutManager constants throws here rather than
        // drawing nothing later.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be LinearLayoutManager.HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // A horizontal line needs room under each item: the bottom inset equals the thickness,
            // so the line never covers the next row.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            // A vertical line needs room to the right of each item.
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints before the children, so an item that overlaps the gap stays on top of the
        // line.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawRowLines(c, parent);
        } else {
            drawColumnLines(c, parent);
        }
    }

    private void drawRowLines(Canvas canvas, RecyclerView parent) {
        // The line spans the list's width inside its padding, not the child's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin; e.g. bottom 100, margin 0 and
            // thickness 1 fill y 100 to 101, which is the gap reserved by getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            canvas.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }

    private void drawColumnLines(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        // Only the children laid out now are visited, so lines are drawn just for visible items.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the row case: the line starts after the right margin and spans the list's
            // padded height.
            int left = child.getRight() + params.rightMargin;
            canvas.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
        }
    }
}
