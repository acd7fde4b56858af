/*
 * Shows one coupon passed in the launching Intent: title, price, monthly sales, coupon amount,
 * copyable token, a picture or image banner, and a non-scrolling list of item description rows.
 * onCreate runs the init methods in a fixed order: context and toolbar, view binding, list and
 * adapter, listeners, then reading the bean. Only after that does it fill the views and start the
 * async requests. All three buttons need User.isLogin. Collect posts a collect request and on
 * success opens the coupon page through AlibcTrade; copy puts the token on the clipboard and posts
 * a collect without opening; share fetches shareUrl once, then starts CreatShareActivity. Retrofit
 * callbacks write shared state: the bean's token, shareUrl and the description list.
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
import com.fenrator.unicorn.customview.AppBarStateChangeListener;
import com.fenrator.unicorn.customview.FontIconView;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.httpclient.GoodsClient;
import com.fenrator.unicorn.listener.DataResultCient;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.GoodsDescBean;
import com.fenrator.unicorn.tool.ConfirmDialog;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.MyGlideImageLoader;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 优惠券详情Activity
 */

public class CouponDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CouponDetailActivity";

    /**
     * Intent extra key under which the caller puts a serializable CouponBean; initialData reads it
     * back.
     */
    public static final String COUPON_BEAN = "coupon_bean";
    /**
     * App id given to Tencent.createInstance in initial.
     */
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    private AppBarLayout appBarLayout;
    private Banner banner;
    private FontIconView tvTitle;
    private ImageView ivIcon;
    private TextView tvPrePrice;
    private TextView tvMonthlySales;
    private TextView tvCouponMoney;
    private TextView tvCouponToken;
    private TextView btnCopy;
    private TextView btnCollect;
    private RelativeLayout btnShare;
    private FontIconView tvShop;
    private RecyclerView recyclerView;

    private List<String> urlList;
    private CouponBean bean;
    private Context mContext;
    private List<GoodsDescBean> goodsDescBeans;
    private GoodsDescAdapter goodsDescAdapter;

    /**
     * Stays true until the app bar first collapses, so the collapse listener reloads the
     * description at most once; the load from onCreate does not touch it.
     */
    private boolean isLoad = true;

    /**
     * Empty until postShareCoupon succeeds; afterwards shareHandle skips the request and opens the
     * share screen directly with this value.
     */
    private String shareUrl;

    private Tencent mTencent;

    /**
     * Receives the decoded coupon picture from Glide and puts it on ivIcon, which initView must
     * have bound before the load in onCreate starts.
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
        setContentView(R.layout.activity_coupon_detail);
        // Order matters: initial sets mContext, which initRecyclerView uses for the adapter;
        // initialData assigns bean, which the block below and the listeners read.
        initial();
        initView();
        initRecyclerView();
        initListener();
        initialData();

        // With no bean extra the views keep their layout defaults and no coupon request is sent.
        if (bean != null) {
            // Only "Tmall" gets the ic_tmall prefix and swaps the banner for the single icon
            // image; every other origin, including "JDCOM", "VIPCOM" and unknown ones, gets the
            // ic_taobao prefix and keeps the banner.
            if ("TaoBao".equals(bean.getOrigin())) {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_taobao) + bean.getName());
            } else if ("JDCOM".equals(bean.getOrigin()) || "VIPCOM".equals(bean.getOrigin())) {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_taobao) + bean.getName());
            } else if ("Tmall".equals(bean.getOrigin())) {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_tmall)+bean.getName());
                ivIcon.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
            } else {
                tvTitle.setText(mContext.getResources().getString(R.string.ic_taobao) + bean.getName());
            }
            // Only the first character is colored red: the start of the icon prefix from the
            // string resource, with the name after it.
            SpannableString spannableString = new SpannableString(tvTitle.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableString);
            // Prefixes the yuan sign, e.g. a pre-price of "19.9" shows as "￥19.9".
            tvPrePrice.setText(String.format("￥%s", bean.getPrePrice()));
            // The coupon badge is hidden and the button reads "buy now" when the type is "优惠" or
            // the amount is 0; otherwise the amount is cut to an int, so 5.8 shows as "5元券".
            if ("优惠".equals(bean.getType())) {
                tvCouponMoney.setVisibility(View.GONE);
                btnCollect.setText("立即购买");
            } else if (bean.getAmount() == 0) {
                tvCouponMoney.setVisibility(View.GONE);
                btnCollect.setText("立即购买");
            }else {
                tvCouponMoney.setVisibility(View.VISIBLE);
                tvCouponMoney.setText(String.format("%s元券",(int)bean.getAmount()));
            }
            // E.g. sales 120 gives "月销120件".
            tvMonthlySales.setText("月销" + bean.getSales() + "件");
            //获取口令
            if (TextUtils.isEmpty(bean.getCouponToken())){
                tvCouponToken.setVisibility(View.INVISIBLE);
                createCouponToken(bean.getCouponUrl(),bean.getPictureUrl(),bean.getName());
            }
            // Runs even when the token is empty, so the instruction text shows with nothing
            // appended until a token arrives.
            tvCouponToken.setText("点击按钮复制口令后,打开手机淘宝领券购物" + bean.getCouponToken());
            // The picture is loaded for every origin, but ivIcon is made visible only for "Tmall".
            Glide.with(mContext).asBitmap().load(bean.getPictureUrl()).into(simpleTarget);
            // First description load; the collapse listener in initListener may request it once
            // more.
            loadGoodsDescInfo(bean.getId());
        }

    }

    private void initial() {
        // Set first because initRecyclerView and the onCreate body read mContext.
        mContext = this;
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Cleared so the toolbar shows no title; the home-as-up arrow enabled below is handled in
        // onOptionsItemSelected.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Kept until onDestroy releases it; onActivityResult forwards share results through the
        // static Tencent calls.
        mTencent = Tencent.createInstance(TENCENT_APP_ID, getApplicationContext());
    }

    /**
     * Binds every view field; any method that touches these fields must run after this.
     */
    private void initView() {
        appBarLayout = findViewById(R.id.appbarLayout);
        tvTitle = findViewById(R.id.title);
        ivIcon = findViewById(R.id.icon);
        banner = findViewById(R.id.banner);
        tvPrePrice = findViewById(R.id.pre_price);
        tvMonthlySales = findViewById(R.id.monthly_sales);
        tvCouponMoney = findViewById(R.id.coupon_money);
        tvCouponToken = findViewById(R.id.couponToken);
        btnCopy = findViewById(R.id.btn_copy);
        btnCollect = findViewById(R.id.btn_collect);
        btnShare = findViewById(R.id.btn_share);
        tvShop = findViewById(R.id.tv_shop);
        recyclerView = findViewById(R.id.recyclerView10);
    }

    private void initListener() {
        // An empty StateListAnimator replaces the default one, so no state-driven animation of the
        // app bar runs.
        appBarLayout.setStateListAnimator(new StateListAnimator());
        appBarLayout.setExpanded(true);
        // Only COLLAPSED acts: the first collapse clears isLoad and reloads the description; later
        // collapses and all expansions only log.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d(TAG, "onStateChanged: " + state);
                switch (state) {
                    case EXPANDED:
                        break;
                    case COLLAPSED:
                        if (isLoad) {
                            isLoad = false;
                            loadGoodsDescInfo(bean.getId());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        btnShare.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login check gates all three buttons; a user who is not logged in gets only the
        // "please log in first" toast.
        if (!User.isLogin){
            ToastUtils.showCenter("请先登录");
        }else {
            switch (v.getId()) {
                case R.id.btn_collect:
                    // With no coupon id string, the full-bean overload posts every field under
                    // "SetCollect2"; otherwise only the id goes to "SetCollect". True means open
                    // the coupon page once the server reports success.
                    if (TextUtils.isEmpty(bean.getCoupon())){
                        postCollectCoupon(bean,true);
                    }else {
                        postCollectCoupon(bean.getCoupon(),true);
                    }
                    break;
                case R.id.btn_copy:
                    copyCouponHandle();
                    break;
                case R.id.btn_share:
                    shareHandle();
                    break;
            }
        }
    }

    private void copyCouponHandle() {
        String token;
        // Falls back to the token row's whole text, which then includes the instruction prefix,
        // when the bean has no token yet.
        if (TextUtils.isEmpty(bean.getCouponToken())){
            token = tvCouponToken.getText().toString();
        }else {
            token = bean.getCouponToken();
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("taoToken", token);
        // The confirm dialog appears only when the clipboard service was obtained; the collect
        // request below is sent either way.
        if (cm != null) {
            cm.setPrimaryClip(clipData);
            showConfirmDialog(String.format("成功复制口令：%s", token));
        }
        // Passes false, so the collect is recorded without opening the coupon page; the dialog's
        // confirm button launches the app instead.
        if (TextUtils.isEmpty(bean.getCoupon())) {
            postCollectCoupon(bean, false);
        }else {
            postCollectCoupon(bean.getCoupon(),false);
        }
    }

    private void shareHandle() {
        // The first tap fetches the share URL, and the share screen opens from that callback;
        // later taps reuse the cached shareUrl.
        if (TextUtils.isEmpty(shareUrl)){
            postShareCoupon(bean);
        }else {
            goToCreateShare();
        }
    }

    private void initialData() {
        urlList = new ArrayList<>();
        // Null when the extra is missing, in which case the shop text and the image request are
        // skipped.
        bean = (CouponBean) getIntent().getSerializableExtra(COUPON_BEAN);
        if (bean != null) {
            tvShop.setText(getResources().getString(R.string.ic_shop)+bean.getShop());
            // Fills urlList asynchronously; the banner is built only in that callback.
            getProductImgList();
        }

    }

    /**
     * Called from the image list callback once urlList is filled. It shows a centred circle
     * indicator and autoplays every 5000 ms with a ZoomOutSlide transition. Banner taps reach an
     * empty listener and do nothing.
     */
    private void initBanner() {
        if (urlList != null) {
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            banner.setImageLoader(new MyGlideImageLoader());
            banner.setImages(urlList);
            banner.isAutoPlay(true);
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            banner.setBannerAnimation(Transformer.ZoomOutSlide);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {

                }
            });
            banner.start();
        }
    }

    /**
     * 前往分享
     */
    private void goToCreateShare() {
        // The bundle carries the flag "other", the URL under "share_url" and the whole bean under
        // "CouponData".
        Intent intent = new Intent(mContext,CreatShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag","other");
        bundle.putString("share_url",shareUrl);
        bundle.putSerializable("CouponData",bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initRecyclerView() {
        // A one-column grid that refuses vertical scrolling, with nested scrolling off, so the
        // rows move with the enclosing layout instead of scrolling on their own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(),
                1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // The adapter keeps this list instance, and loadGoodsDescInfo clears and refills it in
        // place, so the field must not be reassigned.
        goodsDescBeans = new ArrayList<>();
        goodsDescAdapter = new GoodsDescAdapter(mContext,goodsDescBeans);
        recyclerView.setAdapter(goodsDescAdapter);
    }

    private void showConfirmDialog(String hint) {
        // The title asks whether to open the shopping app, and the hint shows the copied token;
        // confirming launches the package named in startApp's call.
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
     * 打开其他APP
     *
     * @param appPackageName 包名
     */
    private void startApp(String appPackageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry; that case shows the "not installed" toast.
        Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
        if (intent != null) {
            startActivity(intent);
        } else {
            ToastUtils.showCenter("未安装淘宝");
        }
    }

    /**
     * 跳转到淘宝APP
     */
    private void goTaoBaoApp() {
        Map<String, String> exParams = new HashMap<>();
        // Sends the user id as "tid" with the page request.
        exParams.put("tid", User.uid);
        String url = bean.getCouponUrl();
        // Uses the coupon URL and falls back to the item detail URL when the coupon URL is empty.
        if (TextUtils.isEmpty(bean.getCouponUrl())) {
            url = bean.getDetailUrl();
        }
        AlibcPage page = new AlibcPage(url);
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
        // OpenType.Native asks the SDK to open the page in the native app; failure and success
        // each only show a toast.
        AlibcTrade.show(this, page, showParams, null, exParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        //打开阿里百川失败
                        ToastUtils.showCenter("你可能未安装淘宝");
                    }

                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        //打开阿里百川成功
                        ToastUtils.showCenter("淘宝登录成功");
                    }
                });
    }

    /**
     * 获取商品图片列表
     */
    private void getProductImgList() {
        // Requests images for this origin and id with the extra argument 2. On SUCCESS each list
        // element is cast to String, so a non-string element would throw. Failures are ignored,
        // and the banner is then never started.
        GoodsClient.getProductImgList(bean.getOrigin(), bean.getId(), 2, new DataResultCient() {
            @Override
            public void onSuccess(Object data, List<Object> list, int resultCode) {

                if (resultCode == GoodsClient.SUCCESS) {
                    for (Object object : list) {
                        urlList.add((String) object);
                    }
                    initBanner();
                }
            }

            @Override
            public void onFailure(Object data, int resultCode) {

            }
        });
    }

    /**
     * 收藏优惠券
     *
     * @param couponId 优惠券Id
     */
    private void postCollectCoupon(String couponId, final boolean isOpenApp) {
        // Session-bound "SetCollect" call with type "3" and only the coupon id.
        ParameterFactory factory = new ParameterFactory(User.session, "SetCollect");
        factory.putParam("type", "3");
        factory.putParam("coupon", couponId);
        Api.getApiService().doPostApp(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Any exception in the callback, such as from reading the body, is caught and
                // logged. Network failures reach the empty onFailure, so the user gets no
                // feedback.
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        if (json.isSuccess() && isOpenApp) {
                            goTaoBaoApp();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {

            }
        });
    }

    /**
     * 收藏优惠券
     *
     * @param bean CouponBean
     */
    private void postCollectCoupon(CouponBean bean, final boolean isOpenApp) {
        // Same flow as the id overload but with method "SetCollect2". It sends type "3" plus every
        // bean field, with the bean's own type as couponType.
        ParameterFactory factory = new ParameterFactory(User.session, "SetCollect2");
        factory.putParam("type", "3");
        factory.putParam("name", bean.getName());
        factory.putParam("origin", bean.getOrigin());
        factory.putParam("sales", bean.getSales());
        factory.putParam("couponType", bean.getType());
        factory.putParam("price", bean.getPrice());
        factory.putParam("amount", bean.getAmount());
        factory.putParam("discount", bean.getDiscount());
        factory.putParam("couponurl", bean.getCouponUrl());
        factory.putParam("pictureurl", bean.getPictureUrl());
        factory.putParam("shop", bean.getShop());
        factory.putParam("id", bean.getId());
        factory.putParam("detailurl", bean.getDetailUrl());
        factory.putParam("validstart", bean.getValidstart());
        factory.putParam("validend", bean.getValidEnd());
        factory.putParam("commissionrate", bean.getCommissionRate());
        factory.putParam("seller", bean.getSeller());
        factory.putParam("shelfdtt", bean.getShelfdtt());
        Api.getApiService().doPostApp(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        if (json.isSuccess() && isOpenApp) {
                            goTaoBaoApp();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {

            }
        });
    }

    private void postShareCoupon(CouponBean bean) {
        // Uses the same method as the collect overload, but type "4" and a fixed couponType of
        // "满减", and adds the coupon token. The token may still be empty if createCouponToken has
        // not returned.
        ParameterFactory factory = new ParameterFactory(User.session, "SetCollect2");
        factory.putParam("type", "4");
        factory.putParam("name", bean.getName());
        factory.putParam("origin", bean.getOrigin());
        factory.putParam("sales", bean.getSales());
        factory.putParam("couponType", "满减");
        factory.putParam("price", bean.getPrice());
        factory.putParam("amount", bean.getAmount());
        factory.putParam("discount", bean.getDiscount());
        factory.putParam("couponurl", bean.getCouponUrl());
        factory.putParam("pictureurl", bean.getPictureUrl());
        factory.putParam("shop", bean.getShop());
        factory.putParam("id", bean.getId());
        factory.putParam("detailurl", bean.getDetailUrl());
        factory.putParam("validstart", bean.getValidstart());
        factory.putParam("validend", bean.getValidEnd());
        factory.putParam("commissionrate", bean.getCommissionRate());
        factory.putParam("seller", bean.getSeller());
        factory.putParam("shelfdtt", bean.getShelfdtt());
        factory.putParam("coupontoken", bean.getCouponToken());
        Api.getApiService().doPostApp(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()){
                        ResultJson json = response.body();
                        // On success the returned data becomes shareUrl, cached for later taps,
                        // and the share screen opens; otherwise the server message is shown as a
                        // toast.
                        if (json.isSuccess()){
                            shareUrl = json.getData();
                            goToCreateShare();
                        }else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                    Log.e(TAG,"", t);
            }
        });
    }

    /**
     * 分享 复制等生成淘口令
     * @param couponUrl 优惠券链接
     * @param pictureUrl 图片链接
     * @param couponName 优惠券名
     */
    private void createCouponToken(String couponUrl,String pictureUrl,String couponName){
        // Unlike the collect calls, this factory is built without User.session, using only the
        // method name "Tpwd".
        ParameterFactory factory = new ParameterFactory("Tpwd");
        factory.putParam("couponurl",couponUrl);
        factory.putParam("pictureurl",pictureUrl);
        factory.putParam("couponname",couponName);
        Api.getApiService().doPostApp(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()){
                        ResultJson json = response.body();
                        if (json.isSuccess()){
                            // Storing the token in the bean lets copyCouponHandle and
                            // postShareCoupon use it instead of the row text.
                            bean.setCouponToken(json.getData());
                            tvCouponToken.setText("点击按钮复制口令后,打开手机淘宝领券购物" + json.getData());
                            tvCouponToken.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {

            }
        });
    }

    /**
     * 获取图文详情
     *
     * @param id id
     */
    private void loadGoodsDescInfo(String id) {
        // The raw id is appended unescaped inside the data parameter of a fixed query string. The
        // response is read as one String and parsed by GoodsDescBean.arrayFromData.
        Call<String> call = Api.getApiService().getGoodsDescInfo(Api.GOODS_DESC_URL + "cache/mtop." +
                "wdetail.getItemDescx/4.1/?data=%7Bitem_num_id:" + id + "%7D&type=json&dataType=jso" +
                "n&callback=jQuery17108604284297988574_1515508197327&_=1515508197577");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed on both success and failure, so any loading dialog shown elsewhere
                // closes when this request ends.
                LoadingDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        String json = response.body();
                        Log.d(TAG, "请求结果  " + json);
                        // Each completed load replaces the rows shown.
                        goodsDescBeans.clear();
                        goodsDescBeans.addAll(GoodsDescBean.arrayFromData(json));
                        goodsDescAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar's up arrow closes the screen; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the trade SDK and releases the Tencent instance created in initial, skipping
        // it if creation never happened.
        AlibcTradeSDK.destory();
        if (mTencent != null){
            mTencent.releaseResource();
        }
    }
    /**
     * Shows a toast for cancel, success or error of a share; onActivityResult hands it to the
     * Tencent SDK.
     */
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
        // Every result is forwarded to the Tencent SDK with the share listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        // Result data is also passed to handleResultData, but only for request code 10100 with
        // result code 10103, 10104 or 11103.
        if(requestCode == 10100){
            if(resultCode == 10103 || resultCode == 10104 || resultCode == 11103){
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }
}
