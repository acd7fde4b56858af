/*
 * Shows the detail of one CouponBean passed in through the intent: title with icon glyph, shop,
 * price, monthly sales, coupon amount, icon image, and a banner of product images fetched by
 * GoodsClient.getProductImgList. onCreate binds the toolbar and views, then attaches listeners,
 * then loads data, in that order, because both later steps use the bound views. The two link
 * buttons and the share button act only when User.isLogin is set. The link buttons request a short
 * URL from GoodsClient.createPddShortUrl and open it in WebActivity. Share requests a URL once,
 * caches it in shareUrl, and opens CreatShareActivity. Activity results go to the Tencent SDK with
 * qqShareListener.
 */
package com.fenrator.unicorn.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.customview.FontIconView;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.httpclient.GoodsClient;
import com.fenrator.unicorn.listener.DataResultCient;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.tool.MyGlideImageLoader;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class PddGoodsDetailActivity extends AppCompatActivity {
    private static final String TAG = "PddGoodsDetailActivity";
    //页面传值常量
    public static final String COUPON_BEAN = "coupon_bean";
    private Context mContext;
    private RelativeLayout btnShare;
    private TextView btnCopy, btnCollect, tvCouponToken, tvPrePrice, tvMonthlySales, tvCouponMoney;
    private FontIconView tvTitle, tvShop;
    private ImageView ivIcon;
    /**
     * Null until postShareCoupon succeeds. After that, share taps skip the request and reuse this
     * URL.
     */
    private String shareUrl;
    private CouponBean bean;
    private Banner banner;
    private List<String> urlList;
    /**
     * Glide delivers the loaded bitmap here and it is put into ivIcon. ivIcon is bound in initView
     * before loadView starts the load.
     */
    private SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            ivIcon.setImageBitmap(resource);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdd_goods_detail);
        // initView must follow initial and come before initListener and initialData, which read
        // the view fields it assigns.
        initial();
        initView();
        initListener();
        initialData();
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        tvTitle = findViewById(R.id.title);
        ivIcon = findViewById(R.id.icon);
        tvPrePrice = findViewById(R.id.pre_price);
        tvMonthlySales = findViewById(R.id.monthly_sales);
        tvCouponMoney = findViewById(R.id.coupon_money);
        tvCouponToken = findViewById(R.id.couponToken);
        btnCopy = findViewById(R.id.btn_copy);
        btnCollect = findViewById(R.id.btn_collect);
        btnShare = findViewById(R.id.btn_share);
        tvShop = findViewById(R.id.tv_shop);

    }

    private void initListener() {
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin) {
                    ToastUtils.showCenter("请先登录");
                } else {
                    // The first share tap fetches the URL and then opens the share screen from the
                    // callback. Later taps open it directly.
                    if (TextUtils.isEmpty(shareUrl)) {
                        postShareCoupon(bean);
                    } else {
                        goToCreateShare();
                    }
                }
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin) {
                    ToastUtils.showCenter("请先登录");
                } else {
                    if (!TextUtils.isEmpty(bean.getId())) {
                        // Both link buttons call createPddShortUrl and open the result in
                        // WebActivity. They differ only in type (1 here, 2 for btnCollect). An
                        // empty id does nothing.
                        postPddCollectCoupon(1);
                    }
                }
            }
        });

        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin) {
                    ToastUtils.showCenter("请先登录");
                } else {
                    if (!TextUtils.isEmpty(bean.getId())) {
                        postPddCollectCoupon(2);
                    }
                }
            }
        });
    }

    private void initialData() {
        urlList = new ArrayList<>();
        // Null when the extra is absent. loadView checks for that, and so does this method.
        bean = (CouponBean) getIntent().getSerializableExtra(COUPON_BEAN);
        if (bean != null) {
            // The image request is asynchronous. The banner starts only when its result arrives,
            // after loadView has already filled in the text fields.
            getProductImgList();
        }
        loadView();
    }

    private void loadView() {
        if (bean != null) {
            setGoodsTitle();
            setGoodsCoupon();
            // With no token, the token view is hidden but keeps its layout space, and the bean's
            // couponUrl is taken from its shareUrl.
            if (TextUtils.isEmpty(bean.getCouponToken())) { //没有口令
                tvCouponToken.setVisibility(View.INVISIBLE);
                if ("优惠".equals(bean.getType())) {
                    bean.setCouponUrl(bean.getShareUrl());
                } else {
                    bean.setCouponUrl(bean.getShareUrl());
                }
            }
            //设置图标
            Glide.with(mContext).asBitmap().load(bean.getPictureUrl()).into(simpleTarget);
            // This runs after setGoodsCoupon, so these resource strings replace any text it set on
            // btnCollect.
            btnCopy.setText(getResources().getString(R.string.btn_web));
            btnCollect.setText(getResources().getString(R.string.btn_app));

        }
    }

    private void setGoodsCoupon() {
        // For the "优惠" type, or when the amount is 0.0, the coupon label is hidden.
        if ("优惠".equals(bean.getType())) {
            tvCouponMoney.setVisibility(View.GONE);
            btnCollect.setText("立即购买");
        } else {
            if (bean.getAmount() == 0.0) {
                tvCouponMoney.setVisibility(View.GONE);
                btnCollect.setText("立即购买");
            } else {
                tvCouponMoney.setVisibility(View.VISIBLE);
                // The int cast truncates. For example, an amount of 5.8 shows as "5元券".
                tvCouponMoney.setText(String.format("%s元券", (int) bean.getAmount()));
            }
        }
    }

    private void setGoodsTitle() {
        tvTitle.setTTF(getBaseContext());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        SpannableString icon = new SpannableString(getResources().getString(R.string.ic_pdd) + bean.getName());
        // Colours only index 0, the first character of the ic_pdd string in front of the name, in
        // red.
        icon.setSpan(colorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(icon);

        SpannableString shop = new SpannableString(getResources().getString(R.string.ic_shop) + bean.getShop());
        tvShop.setText(shop);
        tvPrePrice.setText(String.format("￥%s", bean.getPrePrice()));
        tvMonthlySales.setText(String.format("月销%s", bean.getSales()));
    }

    private void initBanner() {
        // urlList is created in initialData before the image request is sent, so it holds the URLs
        // added by the success callback.
        if (urlList != null) {
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            banner.setImageLoader(new MyGlideImageLoader());
            banner.setImages(urlList);
            banner.isAutoPlay(true);
            // 5000 ms between slides.
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            banner.setBannerAnimation(Transformer.ZoomOutSlide);
            banner.start();
        }
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);//设置沉浸式标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 跳转生成分享
     */
    private void goToCreateShare() {
        Intent intent = new Intent(mContext, CreatShareActivity.class);
        Bundle bundle = new Bundle();
        // CreatShareActivity receives three extras: the "pdd" flag, the cached share URL, and the
        // whole bean.
        bundle.putString("flag", "pdd");
        bundle.putString("share_url", shareUrl);
        bundle.putSerializable("CouponData", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取推广链接并打开网页
     */
    private void postPddCollectCoupon(int type) {
        // The click listeners pass type 1 or 2 with false. postShareCoupon makes the same call
        // with true and 3.
        GoodsClient.createPddShortUrl(bean.getId(), false, type, new DataResultCient() {
            @Override
            public void onSuccess(Object data, List<Object> list, int flag) {
                // data is cast to String and used as the page URL.
                goWeb((String) data);
            }

            @Override
            public void onFailure(Object o, int flag) {
                // Only the ERROR and DATAEXCEPTION flags show a toast. Any other failure flag is
                // silent.
                if (flag == GoodsClient.ERROR) {
                    ToastUtils.showCenter("服务器异常");
                } else if (flag == GoodsClient.DATAEXCEPTION) {
                    ToastUtils.showCenter("处理网络数据异常");
                }
            }
        });

    }

    /**
     * 拼多多获取商品主图详情页接口
     */
    private void getProductImgList() {
        GoodsClient.getProductImgList("PinDuoDuo", bean.getId(), 2, new DataResultCient() {
            @Override
            public void onSuccess(Object data, List<Object> obj, int flag) {
                // The URLs are added only when the flag is SUCCESS, with each element cast to
                // String. initBanner then starts the banner with the collected list.
                if (flag == GoodsClient.SUCCESS) {
                    for (Object o : obj) {
                        urlList.add((String) o);
                    }
                    initBanner();
                }
            }

            @Override
            public void onFailure(Object o, int flag) {
                if (flag == GoodsClient.ERROR) {
                    ToastUtils.showCenter("服务器异常");
                } else if (flag == GoodsClient.DATAEXCEPTION) {
                    ToastUtils.showCenter("处理网络数据异常");
                }
            }
        });
    }

    private void goWeb(String url) {
        Intent it = new Intent(this, WebActivity.class);
        // WebActivity receives type 1 along with the URL.
        it.putExtra("type", 1);
        it.putExtra("url", url);
        startActivity(it);
    }

    /**
     * 拼多多获取推广链接接口 分享
     */
    private void postShareCoupon(CouponBean bean) {
        // The parameter shadows the field of the same name. The only caller passes that field.
        GoodsClient.createPddShortUrl(bean.getId(), true, 3, new DataResultCient() {
            @Override
            public void onSuccess(Object data, List<Object> list, int flag) {
                // The URL is cached before the share screen opens, so later taps reuse it.
                shareUrl = (String) data;
                goToCreateShare();
            }

            @Override
            public void onFailure(Object o, int flag) {
                if (flag == GoodsClient.ERROR) {
                    ToastUtils.showCenter("服务器异常");
                } else if (flag == GoodsClient.DATAEXCEPTION) {
                    ToastUtils.showCenter("处理网络数据异常");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlibcTradeSDK.destory();
    }

    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showCenter("分享取消");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showCenter("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showCenter("分享失败");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Tencent SDK with qqShareListener. For request code
        // 10100 with one of the three listed result codes, the data is also passed to
        // handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // The toolbar's up arrow closes this screen. Other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

}
