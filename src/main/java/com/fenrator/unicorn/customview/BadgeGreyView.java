/*
 * Compound view that inflates the badge layout into itself, sets its icon to the grey message
 * image and shows a count in tv_num. Every constructor runs init, so tvNum is set before any
 * setter is called.
 */
package com.fenrator.unicorn.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;

public class BadgeGreyView extends RelativeLayout {
    private TextView tvNum;


    public BadgeGreyView(Context context) {
        super(context);
        init(context);
    }

    public BadgeGreyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeGreyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BadgeGreyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes inflate return this view, so the cast holds and tv_num is
        // looked up among the inflated children.
        RelativeLayout rLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_badge, this, true);
        tvNum = (TextView) rLayout.findViewById(R.id.tv_num);
        ImageView imageView = (ImageView) rLayout.findViewById(R.id.iv_icon);
        imageView.setImageResource(R.mipmap.ic_message_grey);
    }

    /**
     * set Message count
     *
     * @param msgCount
     */
    public void setMsgCount(int msgCount) {
        // Zero hides the count. Any other value below 100, negatives included, is shown as digits,
        // and 100 or more as 99+; for example, 7 shows 7 and 150 shows 99+.
        if (msgCount == 0) {
            tvNum.setVisibility(GONE);
        } else {
            tvNum.setVisibility(VISIBLE);

            if (msgCount < 100) {
                tvNum.setText(String.valueOf(msgCount));
            } else {
                tvNum.setText("99+");
            }
        }
    }

    /**
     * is show num
     *
     * @param isShow
     */
    public void setShowNum(boolean isShow) {
        // Changes only visibility and keeps the last text, so showing after setMsgCount(0) shows
        // whatever count was set before.
        if (isShow) {
            tvNum.setVisibility(VISIBLE);
        } else {
            tvNum.setVisibility(GONE);
        }
    }


}
