/*
 * Shows one product passed in the intent as a serialized CouponBean: title, price, monthly sales,
 * coupon amount, a picture banner, a description list and a shopping-token prompt. onCreate binds
 * the views, reads the bean, then starts asynchronous requests for the picture list, the shopping
 * token and the description; their callbacks write back into bean, the shared lists and the views.
 * The copy, collect and share buttons first check User.isLogin, then post a record to the backend
 * with User.session. They may also open the Taobao app through the Alibc SDK or a confirm dialog,
 * or open CreatShareActivity with the share URL that the server returns and that is cached in
 * shareUrl. QQ and Qzone sharing goes through mTencent, and their results come back through
 * onActivityResult to qqShareListener.
 */
package com.fenrator.unicorn.activity.coupon;

import android.animation.StateListAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.GoodsDescAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.common.ThreadManager;
import com.fenrator.unicorn.customview.AppBarStateChangeListener;
import com.fenrator.unicorn.customview.FontIconView;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.httpclient.GoodsClient;
import com.fenrator.unicorn.listener.DataResultCient;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.GoodsDescBean;
import com.fenrator.unicorn.tool.ConfirmDialog;
import com.fenrator.unicorn.tool.MyGlideImageLoader;
import com.fenrator.unicorn.tool.ShareDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.BitmapUtils;
import com.fenrator.unicorn.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsDetailActivity extends AppCompatActivity {
    private static final String TAG = "GoodsDetailActivity";
    /**
     * Intent extra key under which callers put the CouponBean; goToCreateShare passes the same
     * bean on under a different key, "CouponData".
     */
    public static final String COUPON_BEAN = "coupon_bean";
    /**
     * App id handed to Tencent.createInstance in onCreate; the resulting mTencent serves both QQ
     * and Qzone sharing.
     */
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    private String type;
    private CouponBean bean;
    private Context mContext;
    /**
     * Set only by simpleTarget once Glide has decoded the product picture; doShare compresses it
     * into the WeChat thumbnail, so it stays null until that load finishes.
     */
    private Bitmap mGoodsBitmap;//商品图标
    private AppBarLayout appBarLayout;
    /**
     * True until the app bar first collapses; the offset listener clears it, so the
     * collapse-triggered description load runs at most once per activity instance.
     */
    private boolean isLoad = true;
    private boolean isFirst = true;
    private FontIconView tvTitle;
    private ImageView ivIcon;
    private Banner banner;
    /**
     * Picture URLs for the banner, created empty in initialData and filled by getProductImgList
     * before initBanner runs.
     */
    private List<String> urlList;
    private ImageView ivSourceIcon;
    private TextView tvPrePrice;
    private TextView tvMonthlySales;
    private TextView tvCouponMoney;
    private TextView tvShop;
    private TextView tvCouponToken;
    private RecyclerView recyclerView;
    private GoodsDescAdapter goodsDescAdapter;
    /**
     * Backing list for goodsDescAdapter; loadGoodsDescInfo clears and refills this same list and
     * then notifies the adapter.
     */
    private List<GoodsDescBean> goodsDescBeans;
    private TextView btnCopy;
    private TextView btnCollect;
    private RelativeLayout btnShare;
    private ShareUtils shareUtils;
    /**
     * Empty until postShareCoupon succeeds and stores the server's data field here; after that,
     * the share button opens CreatShareActivity directly without another request.
     */
    private String shareUrl;
    private Tencent mTencent;
    /**
     * Glide target for the product picture loaded at the end of onCreate: it keeps the bitmap for
     * sharing and shows it in ivIcon, which onCreate makes visible only for Tmall items.
     */
    private SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            mGoodsBitmap = resource;
            ivIcon.setImageBitmap(resource);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // initial looks up the toolbar, so it must follow setContentView; it also sets mContext,
        // which initRecyclerView and the title code use later.
        initial();
        shareUtils = new ShareUtils(this);
        // One Tencent instance per activity; onDestroy releases it.
        mTencent = Tencent.createInstance(TENCENT_APP_ID, getApplicationContext());
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        tvTitle = (FontIconView) findViewById(R.id.title);
        ivIcon = (ImageView) findViewById(R.id.icon);
        banner = (Banner) findViewById(R.id.banner);
        ivSourceIcon = (ImageView) findViewById(R.id.sourceIcon);
        tvPrePrice = (TextView) findViewById(R.id.pre_price);
        tvMonthlySales = (TextView) findViewById(R.id.monthly_sales);
        tvCouponMoney = (TextView) findViewById(R.id.coupon_money);
        tvShop = (TextView) findViewById(R.id.tv_shop);
        tvCouponToken = (TextView) findViewById(R.id.couponToken);
        btnCopy = (TextView) findViewById(R.id.btn_copy);
        btnCollect = (TextView) findViewById(R.id.btn_collect);
        btnShare = (RelativeLayout) findViewById(R.id.btn_share);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView10);
        // Needs recyclerView found on the line above and mContext set by initial, because the
        // adapter is built with both.
        initRecyclerView();
        // An empty StateListAnimator replaces the app bar's default one, so no state-driven
        // animation runs on the bar.
        appBarLayout.setStateListAnimator(new StateListAnimator());
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    // On the first full collapse, the description is requested again with the
                    // current bean id; loadGoodsDescInfo clears the list before adding, so the
                    // second load replaces the first instead of appending to it.
                    if (isLoad) {
                        isLoad = false;
                        loadGoodsDescInfo(bean.getId());
                    }
                }
            }
        });
        // Share: when logged in, the first tap asks the server for a share URL with
        // postShareCoupon, whose success callback opens the share screen; later taps reuse the
        // cached shareUrl.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin) {
                    ToastUtils.showCenter("请先登录");
                } else {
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
                    String token;
                    // Prefers the token stored on the bean; if token generation has not finished
                    // or failed, it falls back to the whole visible text of tvCouponToken, prompt
                    // included.
                    if (TextUtils.isEmpty(bean.getCouponToken())) {
                        token = tvCouponToken.getText().toString();
                    } else {
                        token = bean.getCouponToken();
                    }
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("taoToken", token);
                    // getSystemService can return null; in that case nothing is copied and no
                    // dialog is shown, but the collect record below is still posted.
                    if (cm != null) {
                        cm.setPrimaryClip(clipData);
                        showConfirmDialog(String.format("成功复制口令：%s", token));
                    }
                    //无券收藏
                    if (TextUtils.isEmpty(bean.getCoupon())) {
                        postCollectCoupon(bean, false);
                    } else {
                        postCollectCoupon(bean.getCoupon(), false);
                    }

                }
            }
        });
        // Collect or buy: posts the same collect record as the copy button, but with isOpenApp
        // true, so a successful server reply opens the item page through goTaoBaoApp.
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin) {
                    //无券收藏
                    if (TextUtils.isEmpty(bean.getCoupon())) {
                        postCollectCoupon(bean, true);
                    } else {
                        postCollectCoupon(bean.getCoupon(), true);
                    }

                } else {
                    ToastUtils.showCenter("请先登录");
                }
            }
        });
        // Runs after every findViewById because it writes tvShop and starts the picture request
        // whose callback fills the banner; the click handlers above read bean, which is assigned
        // only in this call.
        initialData();
        // Without a bean in the intent, no product fields are filled and no token, picture or
        // description request is started.
        if (bean != null) {
            // Origin only chooses the icon string put before the name; only Tmall swaps the banner
            // for the single ivIcon picture.
            if ("TaoBao".equals(bean.getOrigin())) {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_taobao) + bean.getName());
            } else if ("JDCOM".equals(bean.getOrigin())) {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_taobao) + bean.getName());
            } else if ("VIPCOM".equals(bean.getOrigin())) {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_taobao) + bean.getName());
            } else if ("Tmall".equals(bean.getOrigin())) {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_tmall) + bean.getName());
                ivIcon.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
            } else {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_taobao) + bean.getName());
            }
            // The span covers just index 0 to 1 of the combined text, so only its first character,
            // the one taken from the icon string, turns red; for example, for an icon string
            // followed by the name, only the icon character is colored.
            SpannableString spannableString = new SpannableString(tvTitle.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableString);
            tvPrePrice.setText(String.format("￥%s", bean.getPrePrice()));
            //优惠券
            if ("优惠".equals(bean.getType())) {
                tvCouponMoney.setVisibility(View.GONE);
                btnCollect.setText("立即购买");
            } else {
                if (bean.getAmount() == 0.0) {
                    tvCouponMoney.setVisibility(View.GONE);
                    btnCollect.setText("立即购买");
                } else {
                    tvCouponMoney.setVisibility(View.VISIBLE);
                    // The amount is cast to int, which drops the fraction: an amount of 5.9 shows
                    // as "5元券".
                    tvCouponMoney.setText(String.format("%s元券", (int) bean.getAmount()));
                }

            }
            tvMonthlySales.setText(String.format("月销%s", bean.getSales()));
            //生产淘口令
            if (TextUtils.isEmpty(bean.getCouponToken())) {
                // INVISIBLE keeps the space in the layout; the token callbacks switch it to
                // VISIBLE once a token arrives.
                tvCouponToken.setVisibility(View.INVISIBLE);
                if ("优惠".equals(bean.getType())) {
                    bean.setCouponUrl(bean.getShareUrl());
                    createGoodsToken();
                } else {
                    bean.setCouponUrl(bean.getShareUrl());
                    createCouponToken();
                }
            }

            // When the token is still empty, this text shows only the prompt; a successful token
            // callback later overwrites it with the prompt plus the new token.
            tvCouponToken.setText("点击下方按钮复制口令后,打开手机淘宝领券购物" + bean.getCouponToken());

            Glide.with(mContext).asBitmap().load(bean.getPictureUrl()).into(simpleTarget);

            // First description load; the collapse listener may trigger one more load.
            loadGoodsDescInfo(bean.getId());
        }


    }

    /**
     * Reads the bean from COUPON_BEAN and the "type" extra. When a bean is present, it fills the
     * shop line and requests the picture list. urlList is created before that request, so the
     * callback always has a list to add to.
     */
    private void initialData() {
        urlList = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        bean = (CouponBean) getIntent().getSerializableExtra(COUPON_BEAN);
        if (bean != null) {
            tvShop.setText(getResources().getString(R.string.ic_shop) + bean.getShop());
            getProductImgList();
        }
    }

    /**
     * Sets mContext, colors the status bar and installs the toolbar with an empty title and an up
     * arrow; onOptionsItemSelected handles that arrow.
     */
    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Configures and starts the banner from urlList; it is called from the picture-list callback,
     * so it runs only after that request succeeds.
     */
    private void initBanner() {

        if (urlList != null) {
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            banner.setImageLoader(new MyGlideImageLoader());
            banner.setImages(urlList);
            banner.isAutoPlay(true);
            // Auto-play switches pages every 5000 ms, with a centered circle indicator and a
            // zoom-out slide transition.
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            banner.setBannerAnimation(Transformer.ZoomOutSlide);
            // Taps on banner pages are accepted and ignored.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                }
            });
            banner.start();
        }
    }

    /**
     * Opens CreatShareActivity with flag "other", the cached share URL and the bean; callers make
     * sure shareUrl has been set before this.
     */
    private void goToCreateShare() {
        Intent intent = new Intent(mContext, CreatShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "other");
        bundle.putString("share_url", shareUrl);
        bundle.putSerializable("CouponData", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initRecyclerView() {
        // A single-column grid that refuses vertical scrolling. Together with nested scrolling
        // turned off, this makes the list lay out all its rows so that the outer layout does the
        // scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        goodsDescBeans = new ArrayList<>();
        goodsDescAdapter = new GoodsDescAdapter(mContext, goodsDescBeans);
        recyclerView.setAdapter(goodsDescAdapter);
    }

    /**
     * Shows the copied token in a confirm dialog; confirming tries to launch the Taobao app by its
     * package name.
     */
    private void showConfirmDialog(String hint) {
        ConfirmDialog dialog = ConfirmDialog.newInstance("是否要打开手机淘宝", hint, "打开");
        dialog.show(getFragmentManager(), "ConfirmDialog");
        dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                startApp("com.taobao.taobao");
            }
        });
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity; the user then gets a toast instead of a crash.
     */
    private void startApp(String appPackageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
        if (intent != null) {
            startActivity(intent);
        } else {
            ToastUtils.showCenter("未安装淘宝");
        }

    }

    /**
     * Opens the bean's share URL through the Alibc trade SDK in native mode and passes User.uid as
     * "tid" in the extra parameters. Success and failure only show a toast.
     */
    private void goTaoBaoApp() {
        Map<String, String> exParams = new HashMap<>();
        exParams.put("tid", User.uid);
        String url = bean.getShareUrl();
        AlibcPage page = new AlibcPage(url);
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
        AlibcTrade.show(this, page, showParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                ToastUtils.showCenter("淘宝登录成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showCenter("你可能未安装淘宝");
            }
        });
    }

    /**
     * Shows the share dialog and forwards the chosen item index to doShare.
     */
    private void showShareDialog() {
        ShareDialog dialog = ShareDialog.newInstance();
        dialog.show(getFragmentManager(), "ShareDialog");
        dialog.setOnItemSelectedListener(new ShareDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                doShare(position);
            }
        });
    }

    /**
     * Maps a ShareDialog index to a target: the two WeChat cases differ only in the scene
     * constant, and QQ and Qzone each have their own method. Any other index does nothing.
     */
    private void doShare(int position) {
        switch (position) {
            case ShareDialog.WECHAT_FRIENDS:
                // The thumbnail is mGoodsBitmap compressed as JPEG at quality 70, so it depends on
                // the Glide load having finished.
                shareUtils.shareUrlByWx(shareUrl,
                        getString(R.string.app_name),
                        BitmapUtils.compressBitmap(mGoodsBitmap, Bitmap.CompressFormat.JPEG, 70),
                        bean.getName(),
                        SendMessageToWX.Req.WXSceneSession);
                break;
            case ShareDialog.WECHAT_MOMENTS:
                shareUtils.shareUrlByWx(shareUrl,
                        getString(R.string.app_name),
                        BitmapUtils.compressBitmap(mGoodsBitmap, Bitmap.CompressFormat.JPEG, 70),
                        bean.getName(),
                        SendMessageToWX.Req.WXSceneTimeline);
                break;
            case ShareDialog.QQ:
                doShareToQQ();
                break;
            case ShareDialog.QZONE:
                doShareToQzone();
                break;
        }
    }

    /**
     * Builds the QQ share bundle from the app name, product name, shareUrl and picture URL. The
     * call is posted to the main handler, and its outcome reaches qqShareListener.
     */
    private void doShareToQQ() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", bean.getName());
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", bean.getPictureUrl());
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(GoodsDetailActivity.this, params, qqShareListener);
            }
        });

    }

    /**
     * Same fields as doShareToQQ except the picture, which Qzone takes as a string list under
     * "imageUrl"; here the list holds the single picture URL.
     */
    private void doShareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", bean.getName());
        params.putString("targetUrl", shareUrl);
        ArrayList<String> list = new ArrayList<>();
        list.add(bean.getPictureUrl());
        params.putStringArrayList("imageUrl", list);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(GoodsDetailActivity.this, params, qqShareListener);
            }
        });
    }

    /**
     * Shared by both QQ share calls and by onActivityResult, and only turns each outcome into a
     * toast.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showCenter("分享取消");
        }

        @Override
        public void onComplete(Object o) {
            ToastUtils.showCenter("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showCenter("分享失败");
        }
    };

    /**
     * Fetches the product's picture URLs by origin and id. On the SUCCESS flag, each element is
     * cast to String and appended to urlList before the banner starts. Failures are ignored, and
     * the banner is then never started.
     */
    private void getProductImgList() {
        GoodsClient.getProductImgList(bean.getOrigin(), bean.getId(), 2, new DataResultCient() {
            @Override
            public void onSuccess(Object object, List<Object> data, int flag) {
                if (flag == GoodsClient.SUCCESS) {
                    for (Object url : data) {
                        urlList.add((String) url);
                    }
                    initBanner();
                }
            }

            @Override
            public void onFailure(Object object, int flag) {

            }
        });
    }

    /**
     * Posts action SetCollect with type "3" and only the coupon string; on a successful reply with
     * isOpenApp set, it opens the item through goTaoBaoApp. A null body throws inside the try and
     * is only logged.
     */
    private void postCollectCoupon(String coupon,boolean isOpenApp) {
        // Without a session nothing is sent and the user is not told.
        if (!TextUtils.isEmpty(User.session)) {
            ParameterFactory params = new ParameterFactory(User.session, "SetCollect");
            params.putParam("type", "3");
            params.putParam("coupon", coupon);
            Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
                @Override
                public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultJson json = response.body();
                            Log.d(TAG, "请求返回[跳转记录]  " + json.toJsonString(json));
                            if (json.isSuccess()) {
                                if(isOpenApp){
                                    goTaoBaoApp();
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResultJson> call, Throwable t) {
                    Log.e(TAG, "", t);
                }
            });
        }
    }

    /**
     * Posts action SetCollect2 with type "3" and every product field of the bean, and takes the
     * same isOpenApp path as the String overload. The bean parameter hides the field of the same
     * name, but the callback's goTaoBaoApp still reads the field.
     */
    private void postCollectCoupon(CouponBean bean,boolean isOpenApp) {
        if (!TextUtils.isEmpty(User.session)) {
            ParameterFactory params = new ParameterFactory(User.session, "SetCollect2");
            params.putParam("type", "3");
            params.putParam("name", bean.getName());
            params.putParam("origin", bean.getOrigin());
            params.putParam("sales", bean.getSales());
            params.putParam("couponType", bean.getType());
            params.putParam("price", bean.getPrice());
            params.putParam("amount", bean.getAmount());
            params.putParam("discount", bean.getDiscount());
            params.putParam("couponurl", bean.getCouponUrl());
            params.putParam("pictureurl", bean.getPictureUrl());
            params.putParam("shop", bean.getShop());
            params.putParam("id", bean.getId());
            params.putParam("detailurl", bean.getDetailUrl());
            params.putParam("validstart", bean.getValidstart());
            params.putParam("validend", bean.getValidEnd());
            params.putParam("commissionrate", bean.getCommissionRate());
            params.putParam("seller", bean.getSeller());
            params.putParam("shelfdtt", bean.getShelfdtt());
            Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
                @Override
                public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultJson json = response.body();
                            Log.d(TAG, "请求返回[跳转]  " + json.toJsonString(json));
                            if (json.isSuccess()) {
                                if(isOpenApp){
                                    goTaoBaoApp();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResultJson> call, Throwable t) {
                    Log.e(TAG, "", t);
                }
            });
        }
    }

    /**
     * Builds action SetCollect3 through the one-argument ParameterFactory, so no session and no
     * type are sent, and opens the app on success when isOpenApp is set.
     */
    private void postCollect2Coupon(CouponBean bean,boolean isOpenApp) {
        ParameterFactory params = new ParameterFactory("SetCollect3");
        params.putParam("name", bean.getName());
        params.putParam("origin", bean.getOrigin());
        params.putParam("sales", bean.getSales());
        params.putParam("couponType", bean.getType());
        params.putParam("price", bean.getPrice());
        params.putParam("amount", bean.getAmount());
        params.putParam("discount", bean.getDiscount());
        params.putParam("couponurl", bean.getCouponUrl());
        params.putParam("pictureurl", bean.getPictureUrl());
        params.putParam("shop", bean.getShop());
        params.putParam("id", bean.getId());
        params.putParam("detailurl", bean.getDetailUrl());
        params.putParam("validstart", bean.getValidstart());
        params.putParam("validend", bean.getValidEnd());
        params.putParam("commissionrate", bean.getCommissionRate());
        params.putParam("seller", bean.getSeller());
        params.putParam("shelfdtt", bean.getShelfdtt());
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回[跳转]  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            if(isOpenApp){
                                goTaoBaoApp();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                Log.e(TAG, "", t);
            }
        });
    }

    /**
     * Posts action SetCollect2 with type "4", the bean's fields and its coupon token; unlike the
     * collect posts, a missing session shows a login toast here.
     */
    private void postShareCoupon(CouponBean bean) {
        if (TextUtils.isEmpty(User.session)) {
            ToastUtils.showCenter("请先登录");
        } else {
            ParameterFactory params = new ParameterFactory(User.session, "SetCollect2");
            params.putParam("type", "4");
            params.putParam("name", bean.getName());
            params.putParam("origin", bean.getOrigin());
            params.putParam("sales", bean.getSales());
            // The coupon type is always sent as the fixed value "满减" here, whatever bean.getType()
            // holds.
            params.putParam("couponType", "满减");
            params.putParam("price", bean.getPrice());
            params.putParam("amount", bean.getAmount());
            params.putParam("discount", bean.getDiscount());
            params.putParam("couponurl", bean.getCouponUrl());
            params.putParam("pictureurl", bean.getPictureUrl());
            params.putParam("shop", bean.getShop());
            params.putParam("id", bean.getId());
            params.putParam("detailurl", bean.getDetailUrl());
            params.putParam("validstart", bean.getValidstart());
            params.putParam("validend", bean.getValidEnd());
            params.putParam("commissionrate", bean.getCommissionRate());
            params.putParam("seller", bean.getSeller());
            params.putParam("shelfdtt", bean.getShelfdtt());
            params.putParam("coupontoken", bean.getCouponToken());
            Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
                @Override
                public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                    try {

                        if (response.isSuccessful()) {
                            ResultJson json = response.body();
                            Log.d(TAG, "请求返回[分享]  " + json.toJsonString(json));
                            if (json.isSuccess()) {
                                // The returned data becomes the cached shareUrl before the share
                                // screen opens, so later share taps skip this request; a failed
                                // reply shows the server's message instead.
                                shareUrl = json.getData();
                                goToCreateShare();
                            } else {
                                ToastUtils.showCenter(json.getMsg());
                            }

                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResultJson> call, Throwable t) {
                    Log.e(TAG, "", t);

                }
            });
        }
    }

    /**
     * Asks the Tpwd3 action for a token from the coupon id, item id, share URL, picture and name.
     * The token is read from the "pwd" key of the returned data, then shown and stored on bean
     * before postHistory sends it along.
     */
    private void createCouponToken() {
        ParameterFactory params = new ParameterFactory("Tpwd3");
        params.putParam("couponid", bean.getCouponId());
        params.putParam("itemid", bean.getId());
        params.putParam("couponurl", bean.getShareUrl());
        params.putParam("pictureurl", bean.getPictureUrl());
        params.putParam("couponname", bean.getName());
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回[淘口令]  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            // getString throws when "pwd" is absent; the catch below then only
                            // logs, and the token line stays invisible.
                            JSONObject jsonObj = new JSONObject(json.getDataJson());
                            bean.setCouponToken(jsonObj.getString("pwd"));
                            tvCouponToken.setText("点击按钮复制口令后,打开手机淘宝领券购物" + bean.getCouponToken());
                            tvCouponToken.setVisibility(View.VISIBLE);
                            postHistory(bean);

                        }

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                Log.e(TAG, "", t);
            }
        });
    }

    /**
     * Asks the Tpwd2 action for a token from only the item id, picture and name. Besides
     * isSuccess, the reply must also pass isH, and the token comes from the "token" key rather
     * than "pwd".
     */
    private void createGoodsToken() {
        ParameterFactory params = new ParameterFactory("Tpwd2");
        params.putParam("id", bean.getId());
        params.putParam("pictureurl", bean.getPictureUrl());
        params.putParam("couponname", bean.getName());
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回[淘口令]  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            if(json.isH()){
                                JSONObject jsonObj = new JSONObject(json.getDataJson());
                                bean.setCouponToken(jsonObj.getString("token"));
                                tvCouponToken.setText("点击按钮复制口令后,打开手机淘宝领券购物" + bean.getCouponToken());
                                tvCouponToken.setVisibility(View.VISIBLE);
                                postHistory(bean);
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                Log.e(TAG, "", t);
            }
        });
    }

    /**
     * Posts action SetCollect2 with type "2" and the bean's fields, including the freshly
     * generated token; it is called from both token callbacks and does nothing without a session.
     * A successful reply triggers nothing further.
     */
    private void postHistory(CouponBean bean) {
        if (!TextUtils.isEmpty(User.session)) {
            ParameterFactory params = new ParameterFactory(User.session, "SetCollect2");
            params.putParam("type", "2");
            params.putParam("name", bean.getName());
            params.putParam("origin", bean.getOrigin());
            params.putParam("sales", bean.getSales());
            params.putParam("couponType", bean.getType());
            params.putParam("price", bean.getPrice());
            params.putParam("amount", bean.getAmount());
            params.putParam("discount", bean.getDiscount());
            params.putParam("couponurl", bean.getCouponUrl());
            params.putParam("pictureurl", bean.getPictureUrl());
            params.putParam("shop", bean.getShop());
            params.putParam("id", bean.getId());
            params.putParam("detailurl", bean.getDetailUrl());
            params.putParam("validstart", bean.getValidstart());
            params.putParam("validend", bean.getValidEnd());
            params.putParam("commissionrate", bean.getCommissionRate());
            params.putParam("seller", bean.getSeller());
            params.putParam("shelfdtt", bean.getShelfdtt());
            params.putParam("coupontoken", bean.getCouponToken());
            Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
                @Override
                public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultJson json = response.body();
                            Log.d(TAG, "请求返回[点击]  " + json.toJsonString(json));
                            if (json.isSuccess()) {

                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResultJson> call, Throwable t) {
                    Log.e(TAG, "", t);
                }
            });
        }
    }

    /**
     * Requests the item description from Api.GOODS_DESC_URL plus a fixed path with the item id
     * spliced into its data query parameter. The body comes back as a raw String and is parsed by
     * GoodsDescBean.arrayFromData.
     */
    private void loadGoodsDescInfo(String id) {
        Api.getApiService().getGoodsDescInfo(Api.GOODS_DESC_URL + "cache/mtop" +
                ".wdetail.getItemDescx/4.1/?data=%7Bitem_num_id:" + id + "%7D&type=json&dataType=json&callback=jQuery17108604284297988574_1515508197327&_=1515508197577").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body();
                        Log.d(TAG, "请求结果  " + data);
                        // Clearing before adding keeps repeated loads from duplicating rows; any
                        // parsing exception is only printed.
                        goodsDescBeans.clear();
                        goodsDescBeans.addAll(GoodsDescBean.arrayFromData(data));
                        goodsDescAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });


    }

    /**
     * The home item is the up arrow turned on in initial, and it closes the activity; every other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Tears down the Alibc trade SDK and releases mTencent, if it was created, when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlibcTradeSDK.destory();
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the Tencent SDK so that QQ and Qzone share outcomes
        // reach qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        // For request code 10100, the result codes 10103, 10104 and 11103 are also passed to
        // handleResultData with the same listener.
        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }
}
