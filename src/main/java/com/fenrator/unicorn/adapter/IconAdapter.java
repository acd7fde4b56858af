/*
 * Shows a list of image URLs, each with a checkbox, and lets callers collect the ticked URLs or
 * their loaded bitmaps. Selection lives in mSelectedPositions, keyed by list position. The
 * checkbox click listener set in setImageData writes it, and onBindViewHolder and both getters
 * read it. Glide loads each URL as a bitmap into the holder's SimpleTarget, which shows the bitmap
 * and also caches it in bitmaps under the holder's adapter position. The adapter keeps the
 * caller's list itself, so later changes to that list are what getItemCount and the getters see.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrator.unicorn.R;

import java.util.ArrayList;
import java.util.List;

public class IconAdapter extends RecyclerView.Adapter {
    private List<String> imgList;
    private Context mContext;   //上下文
    /**
     * Written only in onResourceReady, so a position whose load has not finished has no entry
     * here.
     */
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();   // 按位置存放已加载的图片
    private boolean isCheck = false;    //是否点击
    /**
     * SparseBooleanArray.get returns false for absent keys, so every position starts unselected
     * without any setup.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();// 存放条目的选中规则规则
    private boolean mIsSelectable = false;  //  可否被选中
    private static final String TAG = "IconAdapter";

    public IconAdapter(Context context, List<String> iconUrls) {
        mContext = context;
        // Keeps a reference to the caller's list rather than a copy; iconUrls must be non-null,
        // since its size is logged at once.
        imgList = iconUrls;
        Log.d(TAG, "IconAdapter: " + imgList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(mContext)
                .inflate(R.layout.item_img, parent, false);

        return new ImgViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((IconAdapter.ImgViewHolder) holder).checkBox.setChecked(isItemChecked(position));//绘制时，被选项目仍然被选中
        ((IconAdapter.ImgViewHolder) holder).setImageData(mContext, imgList, position);
    }

    /**
     * Walks positions 0 to size-1, so the result keeps list order: with three URLs and positions 0
     * and 2 ticked it returns [url0, url2]. An empty list or no ticks gives an empty list.
     */
    public ArrayList<String> getSelectedItemImg() {
        ArrayList<String> imgurlList = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            if (isItemChecked(i)) {
                imgurlList.add(imgList.get(i));
            }
        }
        return imgurlList;
    }

    /**
     * 获取被选中条目的bitmap
     */
    public ArrayList<Bitmap> getSelectedItemBitmap() {
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            // A ticked item whose bitmap has not arrived yet is left out, so this list can be
            // shorter than getSelectedItemImg's.
            if (isItemChecked(i) && bitmaps.get(i) != null) {
                bitmapList.add(bitmaps.get(i));
            }
        }
        return bitmapList;

    }

    private void setItemChecked(int position, boolean isChecked) {
        // put overwrites any earlier value for the same position.
        mSelectedPositions.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    /**
     * 图片ViewHolder
     */
    class ImgViewHolder extends RecyclerView.ViewHolder {

        Context mContext;
        CheckBox iv_circle, checkBox;  //商品选择框
        private Bitmap mGoodsBitmap;
        ImageView iv_icon;
        String imgurl;

        public ImgViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_circle = itemView.findViewById(R.id.iv_circle_icon);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

        /**
         * One target per holder. Each load started by setImageData on this holder finishes here
         * and sets iv_icon.
         */
        private SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mGoodsBitmap = resource;
                // The key is the holder's adapter position at the moment the load completes.
                bitmaps.put(getAdapterPosition(), mGoodsBitmap);
                iv_icon.setImageBitmap(mGoodsBitmap);
                Log.d(TAG, "onResourceReady: 111");
            }
        };

        private void setImageData(Context mContext, List<String> imgUrls, final int position) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(imgUrls.get(position))
                    .into(simpleTarget);

            // The listener captures the position passed to this bind, so a tap toggles that
            // position's stored state.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This flips only the stored state and iv_circle. checkBox changes its own
                    // checked state on click.
                    if (isItemChecked(position)) {
                        setItemChecked(position, false);
                    } else {
                        setItemChecked(position, true);
                    }
                    // Mirrors the newly stored state into iv_circle.
                    iv_circle.setChecked(isItemChecked(position));
                }
            });


        }
    }
}
