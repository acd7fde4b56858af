/*
 * Shows a grade description fetched from the server, and lets a logged-in user share a QR-code
 * image built from their uid to WeChat chat, WeChat moments, QQ or Qzone. The description is
 * fetched lazily, only when onHiddenChanged reports the fragment shown. The share button loads the
 * image through Glide into one shared target, which stores it in the bitmap field and opens a
 * ShareDialog whose chosen index drives doShare. WeChat and QQ shares first write the bitmap to a
 * dated file in the external cache dir, while Qzone shares pass the remote image URL. The Tencent
 * instance is created in onCreate, receives results in onActivityResult through one common
 * listener, and is released in onDestroy.
 */
package com.fenrator.unicorn.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.common.ThreadManager;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.ShareDialog;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.BitmapUtils;
import com.fenrator.unicorn.util.FileUtils;
import com.fenrator.unicorn.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分享Fragment
 */
public class ShareFragment extends Fragment {

    private static final String TAG = "ShareFragment";

    /**
     * Application id passed to Tencent.createInstance in onCreate.
     */
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

    /**
     * Set true at the end of onCreateView; lazyLoad checks it before touching tvDesc or creating
     * ShareUtils, so a show before the view exists does neither.
     */
    private boolean isPrepared = false;
    /**
     * Stays true until a GetGradeCode response succeeds, so every later show repeats the request
     * until one does; HTTP errors, failures and exceptions all leave it true.
     */
    private boolean isLoad = true;
    private Button btnShare;
    private TextView tvDesc;
    /**
     * Created once in lazyLoad on the first show after the view exists; doShare uses it for both
     * WeChat targets.
     */
    private ShareUtils shareUtils;
    private Tencent mTencent;

    public static ShareFragment newInstance() {
        ShareFragment fragment = new ShareFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the application context, and skipped when there is no activity, which leaves
        // mTencent null.
        if (getActivity() != null) {
            mTencent = Tencent.createInstance(TENCENT_APP_ID, getActivity().getApplicationContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        btnShare = (Button) rootView.findViewById(R.id.btn_share);
        tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the login flag and a non-empty uid are required because the uid is appended
                // to the QR-code URL.
                if (User.isLogin && !TextUtils.isEmpty(User.uid)) {
                    downShareQRCode();
                } else {
                    ToastUtils.showCenter("请先登录");
                }
            }
        });

        isPrepared = true;
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to shown triggers lazyLoad; hiding does nothing.
        if (!hidden) {
            lazyLoad();
        }
    }

    /**
     * Refetches the description while isLoad is still true and creates ShareUtils at most once.
     */
    private void lazyLoad() {
        if (isPrepared && isLoad) {
            loadData();
        }
        if (isPrepared && shareUtils == null) {
            shareUtils = new ShareUtils(getActivity());
        }
    }

    /**
     * Posts the GetGradeCode action asynchronously through Retrofit; the callback fills tvDesc
     * from the data's gradeDescript and clears isLoad, otherwise it shows the server message, a
     * network message or a general error toast.
     */
    private void loadData() {
        ParameterFactory params = new ParameterFactory("GetGradeCode");
        Call<ResultJson> call = Api.getApiService().doPostApp(params.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Dismissed before any check, so every response path, including an HTTP error,
                // closes the loading dialog.
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson obj = response.body();
                    Log.d(TAG, "请求返回  " + obj.toJsonString(obj));
                    if (obj.isSuccess()) {
                        isLoad = false; //数据加载成功
                        // getDataJson must parse as a JSON object; a missing gradeDescript key
                        // yields an empty text rather than an exception.
                        JSONObject jsonObject = new JSONObject(obj.getDataJson());
                        tvDesc.setText(jsonObject.optString("gradeDescript", ""));
                    } else {
                        ToastUtils.showCenter(obj.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception here, such as a null body or unparsable data, keeps isLoad
                    // true.
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // A network or conversion failure keeps isLoad true, so the next show retries.
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    private void downShareQRCode() {
        // For example, uid 42 gives SHARE_QR_CODE_URL followed by 42; Qzone sharing builds the
        // same URL.
        String imgUrl = Api.SHARE_QR_CODE_URL + User.uid;

        // Without an activity, neither the loading dialog nor the request starts.
        if (getActivity() != null) {
            LoadingDialog.show(getActivity());
            // Loads as a Bitmap and skips Glide's memory cache, so the decode is delivered to
            // simpleTarget afresh.
            GlideApp.with(getActivity()).asBitmap()
                    .load(imgUrl)
                    .skipMemoryCache(true)
                    .into(simpleTarget);
        }
    }

    /**
     * One target is reused for every request, and each callback dismisses the loading dialog; the
     * bitmap is stored before the dialog opens because doShare reads it later.
     */
    private SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            LoadingDialog.dismiss();
            bitmap = resource;
            showShareDialog();
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            LoadingDialog.dismiss();
            ToastUtils.showCenter("图片获取失败");
        }

        // Glide calls this when the request's lifecycle stops, so the loading dialog is not left
        // open.
        @Override
        public void onStop() {
            super.onStop();
            LoadingDialog.dismiss();
        }
    };

    /**
     * Last QR image delivered to simpleTarget; the WeChat and QQ paths read it, but Qzone does
     * not.
     */
    Bitmap bitmap;
    /**
     * Path of the file saved for the latest share, overwritten by each one; it is empty when the
     * save failed.
     */
    String imgPath;

    /**
     * Returns "" when detached, when the cache dir path cannot be read or when saveFile throws.
     * Every save on one day uses the folder and name "hi_" plus the yyyyMMdd date.
     */
    private String getImagePath(byte[] data) {
        if (getActivity() == null) {
            return "";
        }
        String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        String imagePath = "";
        try {
            imagePath = getActivity().getExternalCacheDir().getPath() + "/" + currentDate + "/";
            imagePath = FileUtils.saveFile(getActivity(), imagePath, "hi_" + currentDate + ".jpg", data);
        } catch (Exception ex) {
            imagePath = "";
        }
        return imagePath;
    }

    /**
     * Bitmap counterpart of the byte[] overload, with the same folder, name and empty-string
     * results; doShare and doShareToQQ call this one.
     */
    private String getImagePath(Bitmap bitmap) {
        if (getActivity() == null) {
            return "";
        }
        String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        String imagePath = "";
        try {
            imagePath = getActivity().getExternalCacheDir().getPath() + "/" + currentDate + "/";
            imagePath = FileUtils.saveFile(getActivity(), imagePath, "hi_" + currentDate + ".jpg", bitmap);
        } catch (Exception ex) {
            imagePath = "";
        }
        return imagePath;
    }

    /**
     * 展示分享图片Dialog
     */
    private void showShareDialog() {
        // Shown through the activity's platform FragmentManager; the listener is set after show
        // and forwards the tapped index to doShare.
        ShareDialog dialog = ShareDialog.newInstance();
        if (getActivity() == null) {
            return;
        }
        dialog.show(getActivity().getFragmentManager(), "ShareDialog");
        dialog.setOnItemSelectedListener(new ShareDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                doShare(position);
            }
        });
    }

    /**
     * 分享图片到各个app
     *
     * @param position 分享对象索引
     */
    private void doShare(int position) {
        // An index matching none of the four ShareDialog constants does nothing.
        switch (position) {
            case ShareDialog.WECHAT_FRIENDS://微信
                imgPath = getImagePath(bitmap);
                // For a WeChat chat share, a failed save falls back to a compressed copy of the
                // bitmap sent from memory instead of a file path.
                if (TextUtils.isEmpty(imgPath)) {
                    shareUtils.sharePicByWx(BitmapUtils.compressTo200(bitmap, Bitmap.CompressFormat.JPEG), SendMessageToWX.Req.WXSceneSession);
                } else {
                    shareUtils.sharePicByWx(imgPath, SendMessageToWX.Req.WXSceneSession);
                }
                break;
            case ShareDialog.WECHAT_MOMENTS://朋友圈
                imgPath = getImagePath(bitmap);
                shareUtils.sharePicByWx(imgPath, SendMessageToWX.Req.WXSceneTimeline);
                break;
            case ShareDialog.QQ://QQ
                doShareToQQ();
                break;
            case ShareDialog.QZONE://Qzone
                doShareToQzone();
                break;
        }
    }

    private void doShareToQQ() {
        if (getActivity() == null) {
            return;
        }
        // QQ gets the local file path; the final Bundle is captured by the Runnable posted to
        // ThreadManager's main handler.
        imgPath = getImagePath(bitmap);
        final Bundle params = new Bundle();
        // 纯图片分享
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imgPath);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(getActivity(), params, qqShareListener);
            }
        });
    }

    private void doShareToQzone() {
        // Qzone gets no file: the QR URL serves as both the target link and the single image URL,
        // with the app name as title and summary.
        final String imgUrl = Api.SHARE_QR_CODE_URL + User.uid;

        final Bundle params = new Bundle();
        // 图文分享
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", getString(R.string.app_name));
        params.putString("targetUrl", imgUrl);
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgUrlList);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(getActivity(), params, qqShareListener);
            }
        });
    }

    /**
     * Shared by the QQ and Qzone calls and by onActivityResult, so results from either target show
     * the same three toasts.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Tencent SDK with the shared listener before the
        // request-code check.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);

        // For request 10100 with one of the listed result codes, the data is also handed to
        // handleResultData with the same listener.
        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mTencent is null when onCreate ran without an activity, hence the guard.
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }
}
