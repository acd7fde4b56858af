/*
 * Shows a row of four sort tabs and turns taps into sort changes reported to an optional listener.
 * The combined tab's click listener notifies first and then calls refresh(1), and only when
 * another tab is active. The other three tabs call refresh on every tap, and refresh updates the
 * selected label, the arrow icons and the stored state before notifying.
 */
package com.fenrator.unicorn.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;

/**
 * A four-way sort bar. Its state is curSortType (1 combined, 2 sales, 3 price, 4 popularity) and
 * curDirect (1 descending, 2 ascending). Listeners receive desc as true when the resulting
 * order is descending.
 */
public class SortBarView extends RelativeLayout {

        /**
         * The combined tab is a bare TextView; each other tab has a container that takes clicks, a
         * label that shows selection and an arrow image for the direction.
         */
        private TextView sortSynthesize;

        private View sortSales;
        private TextView lblSales;
        private ImageView ivSales;

        private View sortPrice;
        private TextView lblPrice;
        private ImageView ivPrice;

        private View sortPopularity;
        private TextView lblPopularity;
        private ImageView ivPopularity;

        private int curSortType = 1; //1 综合 2 销量 3 价格 4 人气
        private int curDirect = 1; //升降序 1 降序(默认) 2 升序

        /**
         * Null until set; every notification checks for null, so the bar works without a listener.
         */
        private OnItemClickListener mOnItemClickListener;

    public SortBarView(Context context) {
        super(context);
        init(context);
    }

    public SortBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SortBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_sort_bar, this, true);

        sortSynthesize = (TextView) rootView.findViewById(R.id.sort_synthesize);

        sortSales = rootView.findViewById(R.id.sort_sales);
        lblSales = (TextView) rootView.findViewById(R.id.lbl_sales);
        ivSales = (ImageView) rootView.findViewById(R.id.iv_sales);

        sortPrice = rootView.findViewById(R.id.sort_price);
        lblPrice = (TextView) rootView.findViewById(R.id.lbl_price);
        ivPrice = (ImageView) rootView.findViewById(R.id.iv_price);

        sortPopularity = rootView.findViewById(R.id.sort_popularity);
        lblPopularity = (TextView) rootView.findViewById(R.id.lbl_popularity);
        ivPopularity = (ImageView) rootView.findViewById(R.id.iv_popularity);

        // Matches the initial curSortType of 1, so the combined tab looks active before any tap.
        sortSynthesize.setSelected(true);

        //1 综合
        sortSynthesize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the active combined tab are ignored. The listener always gets
                // desc true because refresh(1) resets curDirect to descending and never notifies
                // by itself.
                if (curSortType != 1){
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCombinedSortClick(true);
                    }
                    refresh(1);
                }
            }
        });

        //2 销量
        sortSales.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other tabs call refresh unconditionally, since a repeat tap on them flips the
                // direction.
                refresh(2);

            }
        });

        //3 价格
        sortPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(3);
            }
        });

        //4 人气
        sortPopularity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(4);
            }
        });

    }

    /**
     * 切换排序类型并通知监听器
     *
     * @param type
     */
    private void refresh(int type){

        // Combined resets the direction and all three arrows to the neutral icon.
        if (type == 1){ //1 综合
            curSortType = 1;
            curDirect = 1; //1 降序

            sortSynthesize.setSelected(true);
            lblSales.setSelected(false);
            lblPrice.setSelected(false);
            lblPopularity.setSelected(false);

            ivSales.setImageResource(R.mipmap.ic_sort_default);
            ivPrice.setImageResource(R.mipmap.ic_sort_default);
            ivPopularity.setImageResource(R.mipmap.ic_sort_default);
        } else if (type == 2){  //2 销量
            sortSynthesize.setSelected(false);
            lblSales.setSelected(true);
            lblPrice.setSelected(false);
            lblPopularity.setSelected(false);

            // Only the two other arrows are reset here; the sales arrow is set by the direction
            // logic below.
            ivPrice.setImageResource(R.mipmap.ic_sort_default);
            ivPopularity.setImageResource(R.mipmap.ic_sort_default);

            // This check reads curSortType before it is updated below; assigning it first would
            // treat a first tap as a repeat and toggle the previous direction.
            if (curSortType != 2){  //第一次点击
                curDirect = 1; //降序
                ivSales.setImageResource(R.mipmap.ic_sort_desc);
            } else {
                // Example: from combined, a first sales tap gives curDirect 1 and
                // onSalesSortClick(true), a second gives 2 and false, and a third returns to 1 and
                // true.
                if (curDirect == 1){// 恢复升序
                    curDirect = 2;
                    ivSales.setImageResource(R.mipmap.ic_sort_asc);
                } else {
                    curDirect = 1;
                    ivSales.setImageResource(R.mipmap.ic_sort_desc);
                }
            }

            curSortType = 2;
            if (mOnItemClickListener != null) {
                // desc is derived from curDirect after the toggle, so it reports the new order.
                mOnItemClickListener.onSalesSortClick(curDirect == 1);
            }
        } else if (type == 3){  //3 价格
            sortSynthesize.setSelected(false);
            lblSales.setSelected(false);
            lblPrice.setSelected(true);
            lblPopularity.setSelected(false);

            ivSales.setImageResource(R.mipmap.ic_sort_default);
            ivPopularity.setImageResource(R.mipmap.ic_sort_default);

            // Same first-tap and toggle rule as sales. Switching from sales resets the sales arrow
            // above and always starts price descending, whatever direction sales had.
            if (curSortType != 3){  //第一次点击
                curDirect = 1; //降序
                ivPrice.setImageResource(R.mipmap.ic_sort_desc);
            } else {
                if (curDirect == 1){// 恢复升序
                    curDirect = 2;
                    ivPrice.setImageResource(R.mipmap.ic_sort_asc);
                } else {
                    curDirect = 1;
                    ivPrice.setImageResource(R.mipmap.ic_sort_desc);
                }
            }

            curSortType = 3;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onPriceSortClick(curDirect == 1);
            }
        } else if (type == 4){  //4 人气
            sortSynthesize.setSelected(false);
            lblSales.setSelected(false);
            lblPrice.setSelected(false);
            lblPopularity.setSelected(true);

            ivSales.setImageResource(R.mipmap.ic_sort_default);
            ivPrice.setImageResource(R.mipmap.ic_sort_default);

            // Same rule again; the direction never carries over between tabs because a first tap
            // always sets curDirect to 1.
            if (curSortType != 4){  //第一次点击
                curDirect = 1; //降序
                ivPopularity.setImageResource(R.mipmap.ic_sort_desc);
            } else {
                if (curDirect == 1){// 恢复升序
                    curDirect = 2;
                    ivPopularity.setImageResource(R.mipmap.ic_sort_asc);
                } else {
                    curDirect = 1;
                    ivPopularity.setImageResource(R.mipmap.ic_sort_desc);
                }
            }

            curSortType = 4;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onPopularitySortClick(curDirect == 1);
            }
        }
    }

    /**
     * Passing null stops callbacks, while taps still change the bar's visual state.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * One callback per tab; desc is true for descending, and onCombinedSortClick is only ever
     * called with true.
     */
    public interface OnItemClickListener{
        void onCombinedSortClick(boolean desc);
        void onSalesSortClick(boolean desc);
        void onPriceSortClick(boolean desc);
        void onPopularitySortClick(boolean desc);
    }

}
