/*
 * Draws dividers for a two-column RecyclerView grid and picks each item's column from the parity
 * of its layout position: even items are treated as the left column and odd items as the right.
 * getItemOffsets reserves the space, and onDraw paints filled rectangles into it with the same
 * parity rule, so both must change together.
 */
package com.fenrator.unicorn.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration  {

    private Context mContext;
    private Paint mColorPaint;
    private int mDividerHeight;

    public GridDividerItemDecoration(Context context, int dividerHeight, @ColorInt int color) {
        this.mContext = context;
        this.mDividerHeight = dividerHeight;

        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setColor(color);
        mColorPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (mColorPaint == null) {
            outRect.set(0, 0, 0, 0);
        } else {
             // Each side of the column gap reserves half the divider, and every item reserves a
             // full divider below. With dividerHeight 10 the gap is 5 plus 5, but 9 gives 4 plus 4
             // because of integer division.
             int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

             if(itemPosition % 2 == 0){
                 outRect.set(0, 0, mDividerHeight / 2, mDividerHeight);
             }else{
                 outRect.set(mDividerHeight/2, 0, 0, mDividerHeight);
             }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
             // Parity matches the visual columns only when every row holds two single-span items.
             if(((RecyclerView.LayoutParams) parent.getChildAt(i).getLayoutParams())
                     .getViewLayoutPosition() % 2 == 0){   // right line
                 drawRightLine(c, parent.getChildAt(i));
                 drawBottomLine(c, parent.getChildAt(i));
             }else{ //left line
                 drawLeftLine(c, parent.getChildAt(i));
                 drawBottomLine(c, parent.getChildAt(i));
             }
        }
    }

    //  draw left Line
    private void drawLeftLine(Canvas canvas, View childView) {

        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();

        final int top = childView.getTop() - layoutParams.topMargin;
        final int bottom = childView.getBottom() + layoutParams.bottomMargin;
        // The strip ends at the child's left margin edge and extends half a divider to the left,
        // filling an odd item's reserved offset.
        final int right = (childView.getLeft() - layoutParams.leftMargin) ;
        final int left = right - mDividerHeight/2;

        if (mColorPaint != null) {
            canvas.drawRect(left, top, right, bottom, mColorPaint);
        }

    }

    //  draw Right Line
    private void drawRightLine(Canvas canvas, View childView) {

        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();

        final int top = childView.getTop() - layoutParams.topMargin;
        final int bottom = childView.getBottom() + layoutParams.bottomMargin;
        // Starts past the right margin and extends half a divider, filling an even item's reserved
        // offset.
        final int left = childView.getRight() + layoutParams.rightMargin;
        final int right = left + mDividerHeight/2;

        if (mColorPaint != null) {
            canvas.drawRect(left, top, right, bottom, mColorPaint);
        }

    }

    //draw Bottom line
    private void drawBottomLine(Canvas canvas, View childView) {

        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();

        // Widened by a full divider on each side, so the bottom strips of neighbouring items
        // overlap across the column gap and leave no unpainted corner.
        final int left = childView.getLeft() - layoutParams.leftMargin - mDividerHeight;
        final int right = childView.getRight() + layoutParams.rightMargin + mDividerHeight;

        final int top = childView.getBottom() + layoutParams.bottomMargin;
        final int bottom = top + mDividerHeight;

        if (mColorPaint != null) {
            canvas.drawRect(left, top, right, bottom, mColorPaint);
        }

    }

}
