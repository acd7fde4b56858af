// Stands in for com.baoyz.actionsheet.ActionSheet (com.baoyz.actionsheet:library 1.1.x, not served here). A working
// replacement of the members the app calls: the builder shows a support Fragment that lays a dimmed sheet over the
// activity's content, the other buttons stacked at the bottom above the cancel button. A button press tells the
// listener which other button (0-based) was pressed; when the sheet goes (any button, a touch outside if allowed,
// or the back key) the listener hears onDismiss, with isCancel false only after an other button. Its looks come from
// the activity's theme (the app applies the ActionSheetStyleiOS7 style of stubs/sdk/res with setTheme).
package com.baoyz.actionsheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;

public class ActionSheet extends Fragment implements View.OnClickListener {

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final int CANCEL_BUTTON_ID = 100;
    private static final int BG_VIEW_ID = 10;

    private ActionSheetListener mListener;
    private boolean mDismissed = true;
    private boolean isCancel = true;
    private View mView;
    private ViewGroup mGroup;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    private void show(FragmentManager manager, String tag) {
        if (!mDismissed || manager.isDestroyed()) {
            return;
        }
        mDismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * dismiss is private in this stub, so the sheet closes only through its own buttons, a touch
     * outside or the back key, while the library's ActionSheet offers a public dismiss() that the
     * app can call.
     */
    private void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sheet is added and removed at once in this stub, while the library animates it,
        // sliding the panel up and fading the dimmed background in, then reversing both on
        // dismiss.
        mGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
        mView = createView();
        mGroup.addView(mView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private View createView() {
        Context context = getActivity();
        Bundle args = getArguments();
        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.ActionSheet);
        int sheetBackground = a.getColor(R.styleable.ActionSheet_actionSheetBackground, 0x00000000);
        int cancelBackground = a.getColor(R.styleable.ActionSheet_cancelButtonBackground, 0xFFFFFFFF);
        int otherBackground = a.getColor(R.styleable.ActionSheet_otherButtonSingleBackground, 0xFFFFFFFF);
        int cancelTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, 0xFF1E82FF);
        int otherTextColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, 0xFF1E82FF);
        int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, dp(10));
        int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, dp(1));
        int cancelMarginTop = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, dp(10));
        float textSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, dp(16));
        a.recycle();

        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View bg = new View(context);
        bg.setBackgroundColor(0x88000000);
        bg.setId(BG_VIEW_ID);
        bg.setOnClickListener(this);
        parent.addView(bg, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(sheetBackground);
        panel.setPadding(padding, padding, padding, padding);
        panel.setClickable(true);
        parent.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                // Every other button gets the single-button background here, whatever its place in
                // the stack, while the library picks its top, middle, bottom or single background
                // by the button's position.
                TextView button = button(context, titles[i], otherBackground, otherTextColor, textSize);
                button.setId(CANCEL_BUTTON_ID + i + 1);
                LinearLayout.LayoutParams params = buttonParams();
                params.topMargin = i > 0 ? spacing : 0;
                panel.addView(button, params);
            }
        }
        TextView cancel = button(context, args.getString(ARG_CANCEL_BUTTON_TITLE),
                cancelBackground, cancelTextColor, textSize);
        cancel.setId(CANCEL_BUTTON_ID);
        LinearLayout.LayoutParams params = buttonParams();
        params.topMargin = cancelMarginTop;
        panel.addView(cancel, params);
        return parent;
    }

    private TextView button(Context context, String title, int background, int textColor, float textSize) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(background);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setOnClickListener(this);
        return button;
    }

    private LinearLayout.LayoutParams buttonParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
            return;
        }
        dismiss();
        if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
            isCancel = false;
            if (mListener != null) {
                mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mGroup != null && mView != null) {
            mGroup.removeView(mView);
        }
        mDismissed = true;
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            actionSheet.mListener = mListener;
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
