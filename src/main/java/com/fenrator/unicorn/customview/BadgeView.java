package com.fenrator.unicorn.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;

/**
 * The message button of the home toolbar: a message icon, white over the banner (setWhite) or grey over the white
 * toolbar (setGrey), and a red dot or count for unread messages (setShowNum, setMsgCount). The dot starts hidden.
 */
public class BadgeView extends RelativeLayout {

    private TextView tvNum;
    private ImageView ivIcon;

    public BadgeView(Context context) {
        super(context);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_badge, this, true);
        tvNum = (TextView) findViewById(R.id.tv_num);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.mipmap.ic_message_grey);
        tvNum.setVisibility(GONE);
    }

    public void setWhite() {
        ivIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    public void setGrey() {
        ivIcon.clearColorFilter();
    }

    /**
     * 0 hides the badge, 1 to 99 show the number, more show "99+".
     */
    public void setMsgCount(int msgCount) {
        if (msgCount <= 0) {
            tvNum.setText("");
            tvNum.setVisibility(GONE);
        } else {
            tvNum.setText(msgCount < 100 ? String.valueOf(msgCount) : "99+");
            tvNum.setVisibility(VISIBLE);
        }
    }

    public void setShowNum(boolean isShow) {
        tvNum.setVisibility(isShow ? VISIBLE : GONE);
    }
}
