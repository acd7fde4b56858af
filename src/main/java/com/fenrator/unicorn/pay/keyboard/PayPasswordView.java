/*
 * Six-digit payment password entry: inflates a layout holding a NumberKeyboardView and six dot
 * images, and turns keyboard grid taps into digits. Taps are handled in initGridView, which moves
 * currentIndex forward to store a digit and show a dot, or back on the delete key to clear one.
 * The digits live in six TextViews created in code; a watcher on the last one joins all six and
 * hands the result to OnPayPwdInputFinishListener once the sixth digit is entered. initValueData
 * runs before taps can arrive, since taps index into valueList by grid position.
 */
package com.fenrator.unicorn.pay.keyboard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付密码输入控件
 */

public class PayPasswordView extends RelativeLayout {
    /**
     * Key labels by grid position, filled by initValueData.
     */
    private List<ArrayMap<String, String>> valueList;
    private NumberKeyboardView keyboardView;
    /**
     * 0,1,2,3,4,5,六个输入框
     */
    private int currentIndex = -1;
    // 六个输入框
    private TextView[] tvArray;
    private ImageView[] ivArray;
    private OnPayPwdInputFinishListener mOnInputFinishListener;

    public PayPasswordView(Context context) {
        super(context);
        init(context);
    }

    public PayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PayPasswordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called by every constructor, so the layout is inflated and the tap and finish handlers are
     * wired however the view is created. The six TextViews are not added to the view hierarchy by
     * this class; they only hold the typed digits, while the ImageViews from the layout show
     * progress.
     */
    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_pay_password, this, true);
        keyboardView = (NumberKeyboardView) rootView.findViewById(R.id.numberKeyboard);
        tvArray = new TextView[6];
        for (int i = 0; i < 6; i++) {
            tvArray[i] = new TextView(context);
        }
        ivArray = new ImageView[6];
        ivArray[0] = (ImageView) rootView.findViewById(R.id.iv_pwd_1);
        ivArray[1] = (ImageView) rootView.findViewById(R.id.iv_pwd_2);
        ivArray[2] = (ImageView) rootView.findViewById(R.id.iv_pwd_3);
        ivArray[3] = (ImageView) rootView.findViewById(R.id.iv_pwd_4);
        ivArray[4] = (ImageView) rootView.findViewById(R.id.iv_pwd_5);
        ivArray[5] = (ImageView) rootView.findViewById(R.id.iv_pwd_6);
        initValueData();
        initGridView();
        setListener();
    }

    /**
     * Builds twelve entries indexed by grid position 0 to 11: positions 0 to 8 hold "1" to "9",
     * positions 9 and 11 hold an empty name, and position 10 holds "0". For example a tap at
     * position 4 enters "5".
     */
    private void initValueData() {
        valueList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            ArrayMap<String, String> map = new ArrayMap<>();
            // 数字键
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                // 空白键
                map.put("name", "");
            } else if (i == 11) {
                // 0
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                // 删除键
                map.put("name", "");
            }
            valueList.add(map);
        }
    }

    private void initGridView() {
        GridView gridView = keyboardView.getGridView();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or above NumberKeyboardView.POSITION_BLANK take the key branch,
                // except 10, which is the zero key and falls through to digit entry; within this
                // branch only POSITION_DELETE acts.
                if (position >= NumberKeyboardView.POSITION_BLANK && position != 10 ) {
                    // The bound check means currentIndex is at least 0, so there is a digit to
                    // remove; it clears that slot and steps back, reaching -1 when empty.
                    if (position == NumberKeyboardView.POSITION_DELETE && (currentIndex - 1) >= -1) { // 点击退格键
                        tvArray[currentIndex].setText("");
                        ivArray[currentIndex].setVisibility(INVISIBLE);
                        currentIndex--;
                    }
                } else {
                    // Entry is accepted only while currentIndex is -1 to 4, so the index moves to
                    // 0 to 5 and a seventh tap is ignored.
                    if ((currentIndex >= -1) && (currentIndex < 5)) {
                        currentIndex++;
                        tvArray[currentIndex].setText(valueList.get(position).get("name"));
                        ivArray[currentIndex].setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    public interface OnPayPwdInputFinishListener {
        void onInputFinish(String password);
    }

    private void setListener() {
        // Only the last slot is watched, so completion is reported when the sixth digit is
        // written.
        tvArray[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 1 means a digit was just set; deleting the sixth digit sets empty text,
                // so it does not report again. Slots are joined in order, e.g. taps on 1, 2, 3, 4,
                // 5, 6 give "123456".
                if (s.toString().length() == 1) {
                    String pwd = "";
                    for (int i = 0; i < 6; i++) {
                        pwd += tvArray[i].getText().toString().trim();
                    }
                    if (mOnInputFinishListener != null) {
                        mOnInputFinishListener.onInputFinish(pwd);
                    }
                }
            }
        });
    }

    /**
     * Passing null removes the listener; input still works but completion is not reported.
     */
    public void setOnInputFinishListener(@Nullable OnPayPwdInputFinishListener onInputFinishListener) {
        mOnInputFinishListener = onInputFinishListener;
    }
}
