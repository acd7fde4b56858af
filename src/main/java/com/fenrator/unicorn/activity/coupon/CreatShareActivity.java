/*
 * Builds a shareable poster for one coupon and sends it to WeChat, QQ or Qzone. onCreate reads the
 * extras and fills an image grid with the coupon's main picture, then appends more images fetched
 * by GoodsClient. A tap on the share button either reuses the last poster, when it came from the
 * same picked picture, or runs buildPoster. buildPoster makes two network calls on OkHttp's thread
 * and reports back on the main thread through posterReady or posterFailed. The poster bitmap, its
 * URL and its source picture are kept together in fields, so doShare can send the bitmap, a local
 * copy of it, or the URL, depending on the target.
 */
package com.fenrator.unicorn.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.IconAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.common.PerfectGson;
import com.fenrator.unicorn.httpclient.GoodsClient;
import com.fenrator.unicorn.listener.DataResultCient;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.ShareDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.OkHttpUtils;
import com.fenrator.unicorn.util.ShareUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 创建分享
 * The share poster of a coupon. Extras: FLAG ("other" for Taobao items, "pdd" for PDD ones),
 * SHARE_URL (the user's share link for the coupon) and COUPON_DATA (the CouponBean). The user
 * picks one of the coupon's images (IconAdapter); the server builds a poster of it with a QR code
 * of the share link (ShareQRCodeItem, built by OkHttpUtils), and the poster is shared to WeChat
 * (ShareUtils) or QQ through ShareDialog.
 */
public class CreatShareActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CreatShareActivity";
    public static final String FLAG = "flag";
    public static final String SHARE_URL = "share_url";
    public static final String COUPON_DATA = "CouponData";

    private Context mContext;
    private String flag;
    private String shareUrl;
    private CouponBean bean;
    private ImageView ivPoster;
    private IconAdapter iconAdapter;
    private List<String> iconUrls;
    private ShareUtils shareUtils;
    private Tencent mTencent;
    /**
     * Shared OkHttp client from Api, used for both the poster request and the poster image
     * download.
     */
    private OkHttpClient client;

    /**
     * The poster built last, its URL and the picture it was built from: a different pick builds
     * a new one.
     */
    private Bitmap posterBitmap;
    private String posterUrl;
    private String posterPicture;
    /**
     * Set while a poster is being built so a second tap cannot start a parallel build; cleared on
     * the main thread by posterReady or posterFailed.
     */
    private boolean isBuilding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_share);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.coupon_share_title));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without FLAG the item is treated as non-PDD, so loadImages uses the bean's own
            // origin.
            flag = extras.getString(FLAG, "other");
            shareUrl = extras.getString(SHARE_URL);
            bean = (CouponBean) extras.getSerializable(COUPON_DATA);
        }
        // Everything below reads the bean, so a missing CouponBean closes the screen before any
        // SDK or view setup runs.
        if (bean == null) {
            ToastUtils.showCenter("商品信息有误");
            finish();
            return;
        }
        shareUtils = new ShareUtils(this);
        mTencent = Tencent.createInstance(ShareUtils.TENCENT_APP_ID, getApplicationContext());
        client = Api.getOkHttpClient();

        ivPoster = findViewById(R.id.iv_poster);
        findViewById(R.id.btn_share_poster).setOnClickListener(this);
        initIconList();
        loadImages();
    }

    private void initIconList() {
        iconUrls = new ArrayList<>();
        // The main picture, when present, is always position 0 of the grid; with no main picture
        // the grid starts empty until loadImages answers.
        if (!TextUtils.isEmpty(bean.getPictureUrl())) {
            iconUrls.add(bean.getPictureUrl());
        }
        RecyclerView rvIcons = findViewById(R.id.rv_icons);
        // Three images per row.
        rvIcons.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvIcons.setNestedScrollingEnabled(false);
        iconAdapter = new IconAdapter(mContext, iconUrls);
        rvIcons.setAdapter(iconAdapter);
    }

    /**
     * The coupon's other images are added after its main picture, so the positions picked so far
     * keep their images.
     */
    private void loadImages() {
        // PDD items are looked up under the fixed origin "PinDuoDuo"; every other item uses the
        // origin stored in the bean.
        String origin = "pdd".equals(flag) ? "PinDuoDuo" : bean.getOrigin();
        GoodsClient.getProductImgList(origin, bean.getId(), 2, new DataResultCient() {
            @Override
            public void onSuccess(Object data, List<Object> list, int code) {
                if (code == GoodsClient.SUCCESS && list != null) {
                    for (Object o : list) {
                        // Only String entries are taken, and a URL already in the list, such as
                        // the main picture when the server repeats it, is skipped.
                        if (o instanceof String && !iconUrls.contains(o)) {
                            iconUrls.add((String) o);
                        }
                    }
                    iconAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object data, int code) {
                // A failed lookup is only logged: the grid keeps the main picture and sharing
                // still works with it.
                Log.d(TAG, "getProductImgList failed: " + code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_poster:
                sharePoster();
                break;
            default:
                break;
        }
    }

    /**
     * The first picked image, or the main picture when none is picked.
     */
    private String pickedPicture() {
        List<String> picked = iconAdapter.getSelectedItemImg();
        return picked.isEmpty() ? bean.getPictureUrl() : picked.get(0);
    }

    private void sharePoster() {
        String picture = pickedPicture();
        // A poster is reused only if one exists and came from the same picture: pick B and share
        // builds B's poster, share again with B only reopens the dialog, pick C and a new poster
        // is built.
        if (posterBitmap != null && TextUtils.equals(picture, posterPicture)) {
            showShareDialog();
        } else {
            buildPoster(picture);
        }
    }

    /**
     * Sends ShareQRCodeItem for the picked picture, then fetches the poster image it answers with.
     * Both run on OkHttp's thread; the result comes back to the main thread.
     */
    private void buildPoster(final String picture) {
        // Taps during a running build are ignored; the loading dialog is already showing then.
        if (isBuilding) {
            return;
        }
        // The QR code needs the share link, so without it nothing is sent and isBuilding stays
        // false.
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtils.showCenter("分享链接为空");
            return;
        }
        isBuilding = true;
        LoadingDialog.show(mContext);
        // OkHttpUtils sends the bean's picture: the picked one goes in for this request only.
        String mainPicture = bean.getPictureUrl();
        // The main picture is put back right after the request is built, so the bean again holds
        // it for later fallbacks and builds.
        bean.setPictureUrl(picture);
        Request request = OkHttpUtils.getRequest(bean, shareUrl);
        bean.setPictureUrl(mainPicture);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e(TAG, "ShareQRCodeItem", e);
                posterFailed("网络异常，请重试");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                try {
                    // The body is read before the status check; a missing body counts as empty
                    // text.
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        posterFailed("网络异常，请重试");
                        return;
                    }
                    // An empty body leaves json null and malformed text throws into the catch
                    // below; both end in 海报生成失败, while a server refusal shows the server's own
                    // message.
                    ResultJson json = PerfectGson.getGson().fromJson(body, ResultJson.class);
                    if (json == null || !json.isSuccess()) {
                        posterFailed(json == null ? "海报生成失败" : json.getMsg());
                        return;
                    }
                    final String url = json.getData();
                    // execute blocks, which this callback can do because it runs off the main
                    // thread.
                    Response image = client.newCall(new Request.Builder().url(url).build()).execute();
                    byte[] bytes = image.body() == null ? new byte[0] : image.body().bytes();
                    // A failed download and bytes that are not an image both leave bitmap null,
                    // since decodeByteArray returns null for data it cannot decode, including the
                    // empty array.
                    final Bitmap bitmap = image.isSuccessful()
                            ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                    if (bitmap == null) {
                        posterFailed("海报生成失败");
                        return;
                    }
                    // posterReady touches views and the poster fields, so it is posted to the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            posterReady(url, picture, bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "ShareQRCodeItem", e);
                    // Any other exception, such as a malformed URL in data or an IOException
                    // during the download, ends the build the same way.
                    posterFailed("海报生成失败");
                }
            }
        });
    }

    private void posterFailed(final String msg) {
        // Called from OkHttp's thread, so the state reset and the toast are posted to the main
        // thread; clearing isBuilding lets the user tap again to retry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBuilding = false;
                LoadingDialog.dismiss();
                ToastUtils.showCenter(msg);
            }
        });
    }

    private void posterReady(String url, String picture, Bitmap bitmap) {
        isBuilding = false;
        LoadingDialog.dismiss();
        // The three fields are set together so the check in sharePoster matches the bitmap to the
        // picture it was built from.
        posterBitmap = bitmap;
        posterUrl = url;
        posterPicture = picture;
        ivPoster.setImageBitmap(bitmap);
        ivPoster.setVisibility(View.VISIBLE);
        // The dialog is skipped when the screen is already closing; the poster still stays in the
        // fields.
        if (!isFinishing()) {
            showShareDialog();
        }
    }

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
     * Positions follow ShareDialog: 0 WeChat friends, 1 WeChat moments, 2 QQ, 3 Qzone.
     */
    private void doShare(int position) {
        switch (position) {
            case ShareDialog.WECHAT_FRIENDS:
            case ShareDialog.WECHAT_MOMENTS:
                // The WeChat app is checked first so a missing app gives a message instead of a
                // failed share; the position itself goes on to sharePicByWx.
                if (!WXAPIFactory.createWXAPI(mContext, ShareUtils.WX_APP_ID).isWXAppInstalled()) {
                    ToastUtils.showCenter("未安装微信");
                    return;
                }
                shareUtils.sharePicByWx(posterBitmap, position);
                break;
            case ShareDialog.QQ:
                shareToQQ();
                break;
            case ShareDialog.QZONE:
                shareToQzone();
                break;
            default:
                break;
        }
    }

    /**
     * QQ shares a local image: the poster is written to the cache folder first.
     */
    private void shareToQQ() {
        // The external cache folder is preferred, with the internal cache as fallback when
        // getExternalCacheDir returns null; the fixed name means each share overwrites the
        // previous file.
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "share_poster.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            posterBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "poster file", e);
            ToastUtils.showCenter("分享失败");
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", file.getAbsolutePath());
        params.putString("appName", getString(R.string.app_name));
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    /**
     * Qzone gets the poster by its server URL rather than the local file, with the share link as
     * the target and the coupon name as the summary.
     */
    private void shareToQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", bean.getName());
        params.putString("targetUrl", shareUrl);
        ArrayList<String> images = new ArrayList<>();
        images.add(posterUrl);
        params.putStringArrayList("imageUrl", images);
        mTencent.shareToQzone(this, params, qqShareListener);
    }

    /**
     * One listener serves both QQ and Qzone shares, and onActivityResult passes it on as well.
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
        // Every activity result is passed on to the Tencent SDK together with qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTencent is still null when onCreate closed the screen early for a missing bean.
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }
}
