/*
 * Shows the logged-in user's account settings from the static User fields and lets the user edit
 * them: avatar, nickname, sex, bound phone, referrer, pay password, cache, and logout. Each
 * tappable row is sent through onClick, which opens another activity, an input dialog or an action
 * sheet. Confirmed edits post a command name with User.session through Api; on success the label
 * and, for some fields, User itself are updated or a User broadcast is sent. Changing the avatar
 * is a chain of activity results: camera or gallery, then a crop request, then setPicToView, which
 * gets a file path and hands it to uploadPicture. The camera step works only if createImageFile
 * has set mCurrentPhotoPath before the result arrives, so that path is kept in the saved instance
 * state.
 */
package com.fenrator.unicorn.activity.user;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.wallet.PayPasswordActivity;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.ConfirmDialog;
import com.fenrator.unicorn.tool.GlideCacheUtils;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.SingleInputDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.DateUtils;
import com.fenrator.unicorn.util.FileUtils;
import com.fenrator.unicorn.util.PermissionUtil;
import com.fenrator.unicorn.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every row and as the listener of the avatar ActionSheet; the
 * sex sheet has its own anonymous listener, so its button indexes mean something else.
 */
public class UserSettingActivity extends AppCompatActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {
    private static final String TAG = "UserSettingActivity";
    private Context mContext;

    //请求码
    private static final int REQUEST_OPEN_IMAGE = 0x101;
    /**
     * A camera result leads to cropping the file at mCurrentPhotoPath, while a gallery result
     * leads to cropping the Uri returned in the result intent.
     */
    private static final int REQUEST_OPEN_CAMERA = 0x102;
    /**
     * The crop result is the last step, which shows and uploads the avatar; all three codes must
     * differ so that onActivityResult can tell the results apart.
     */
    private static final int REQUEST_OPEN_CUTTING = 0x103;
    //需要申请的权限
    private static String[] needPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Each row is registered with this activity in onCreate and handled by view id in onClick.
     */
    RelativeLayout actionUserIcon;//头像设置
    RelativeLayout actionUserPhone;//手机绑定
    RelativeLayout actionReferrerPhone;//推荐人
    RelativeLayout actionResetPwd;//密码重置
    RelativeLayout actionPayPwd;//支付密码设置
    RelativeLayout actionAboutUs;//关于我们
    RelativeLayout actionFeedback;//意见反馈
    RelativeLayout actionClearCache;//清除缓存
    private RelativeLayout actionNickName;//昵称
    private RelativeLayout actionSex;//性别
    private Button btnLogout;

    /**
     * Shows the default icon, the URL in User.userIcon, or the newly cropped image, which is set
     * before its upload finishes.
     */
    ImageView ivUserIcon;
    private TextView tvUserPhone;
    private TextView tvReferrerPhone;
    private TextView tvInvitationCode;
    private ImageView ivInvitationCode;
    /**
     * Holds the size text from GlideCacheUtils; refreshCache updates it after the disk cache is
     * cleared.
     */
    private TextView tvCacheSize;
    private TextView tvNickName;
    /**
     * Shows User.sex; after the server accepts a change, doChoiceSex rebuilds this text from the
     * chosen index.
     */
    private TextView tvSex;
    private TextView tvVersionName;



    //拍照图片的文件路径
    private String mCurrentPhotoPath;
    //拿到图片后保存起来的路径
    private String mTempIconPath;

    /**
     * Finds the views, wires the listeners and fills the labels from User. The referrer label set
     * here is replaced in onResume, which runs after onCreate and also handles an empty invite
     * code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        mContext = this;
        // The camera app may outlive this screen: the photo's path comes back with its state.
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, or the camera result
            // after recreation finds no path.
            mCurrentPhotoPath = savedInstanceState.getString("photo_path");
        }

        //设置statusbar颜色
        StatusBarCompat.setStatusBarColor(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionUserIcon = (RelativeLayout) findViewById(R.id.action_userIcon);
        actionUserPhone = (RelativeLayout) findViewById(R.id.action_userPhone);
        actionReferrerPhone = (RelativeLayout) findViewById(R.id.action_referrerPhone);
        actionResetPwd = (RelativeLayout) findViewById(R.id.action_resetPwd);
        actionPayPwd = (RelativeLayout) findViewById(R.id.action_payPwd);
        actionAboutUs = (RelativeLayout) findViewById(R.id.action_aboutUS);
        actionFeedback = (RelativeLayout) findViewById(R.id.action_feedback);
        actionClearCache = (RelativeLayout) findViewById(R.id.action_clearCache);
        actionNickName = (RelativeLayout) findViewById(R.id.action_nickName);
        actionSex = (RelativeLayout) findViewById(R.id.action_sex);


        ivUserIcon = (ImageView) findViewById(R.id.iv_userIcon);
        tvUserPhone = (TextView) findViewById(R.id.tv_userPhone);
        tvReferrerPhone = (TextView) findViewById(R.id.tv_referrerPhone);
        tvInvitationCode = (TextView) findViewById(R.id.tv_invitation_code);
        ivInvitationCode = (ImageView) findViewById(R.id.iv_invitation_code);
        tvCacheSize = (TextView) findViewById(R.id.tv_cacheSize);
        tvNickName = (TextView) findViewById(R.id.tv_nickName);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvVersionName = (TextView) findViewById(R.id.tv_versionName);
        btnLogout = (Button) findViewById(R.id.btn_logout);

        // The title is set before setSupportActionBar so that the action bar shows it.
        toolbar.setTitle("账户设置");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionUserIcon.setOnClickListener(this);
        actionUserPhone.setOnClickListener(this);
        actionReferrerPhone.setOnClickListener(this);
        actionResetPwd.setOnClickListener(this);
        actionPayPwd.setOnClickListener(this);
        actionAboutUs.setOnClickListener(this);
        actionFeedback.setOnClickListener(this);
        actionClearCache.setOnClickListener(this);
        actionNickName.setOnClickListener(this);
        actionSex.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        ivInvitationCode.setOnClickListener(this);


        // A placeholder is set first; the branch below either sets the default again or starts a
        // Glide load, and the load fills the view asynchronously.
        ivUserIcon.setImageResource(R.mipmap.ic_user_default);
        // The phone label is set again in onResume, so a change made in BindPhoneActivity appears
        // on return.
        tvUserPhone.setText(StringUtils.hideMobilePhone4(User.phone));
        tvReferrerPhone.setText(User.inviteCode);
        // The invitation code label shows User.uid, the same value that a tap on ivInvitationCode
        // copies.
        tvInvitationCode.setText(User.uid);
        // The cache size is read here, synchronously on the main thread.
        tvCacheSize.setText(GlideCacheUtils.getInstance().getCacheSize(mContext));

        tvNickName.setText(User.nickName);
        tvSex.setText(User.sex);

        if (TextUtils.isEmpty(User.userIcon)) {
            ivUserIcon.setImageResource(R.mipmap.ic_user_default);
        } else {
            Glide.with(this).load(User.userIcon).into(ivUserIcon);
        }

        // Shows an empty string if the package lookup fails.
        tvVersionName.setText(getVersionName());
    }

    /**
     * Saves the camera output path so that a result arriving after recreation can still build its
     * File; the value is null if the camera was never opened.
     */
    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    /**
     * Runs each time the screen returns to the front, for example from BindPhoneActivity or
     * BindReferrerActivity, which may have changed User.phone or User.inviteCode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //更新用户手机显示
        tvUserPhone.setText(StringUtils.hideMobilePhone4(User.phone));
        //更新用户推荐人
        if (TextUtils.isEmpty(User.inviteCode)) {
            // A null or empty invite code shows placeholder text instead of a blank label.
            tvReferrerPhone.setText("未绑定推荐人");
        } else {
            tvReferrerPhone.setText(User.inviteCode);
        }
    }

    /**
     * Looks up this app's own PackageInfo with no flags and returns its versionName, or an empty
     * string when the lookup throws.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 清除缓存
     */
    private void clearCache() {
        // Clears the memory cache before starting the disk clear. Glide wants clearMemory on the
        // main thread and clearDiskCache off it, which is why the two steps use different threads.
        clearMemoryCache();
        clearDiskCache();
    }

    /**
     * 清除内存缓存
     */
    private void clearMemoryCache() {
        // onClick already runs on the UI thread, so runOnUiThread runs this at once, before the
        // disk thread is started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearMemory();
            }
        });
    }

    /**
     * 清除硬盘缓存
     */
    private void clearDiskCache() {
        Runnable clearRunnable = new Runnable() {
            @Override
            public void run() {
                // clearDiskCache blocks until done, so it runs on the worker thread created below.
                Glide.get(mContext).clearDiskCache();
                // Runs on the same worker thread after the clear has returned, so the size read in
                // refreshCache reflects the emptied cache.
                refreshCache();
            }
        };
        // Each tap on the cache row starts a new plain thread, with no check for a clear already
        // running.
        Thread thread = new Thread(clearRunnable);
        thread.start();
    }

    /**
     * 刷新缓存
     */
    private void refreshCache() {
        // Moves back to the UI thread, because the toast and the TextView must not be touched from
        // the worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showCenter("清除缓存成功");
                tvCacheSize.setText(GlideCacheUtils.getInstance().getCacheSize(mContext));
            }
        });
    }

    /**
     * 显示安全退出确认
     */
    private void showLogoutConfirmDialog() {
        // Only the confirm button calls doLogout; dismissing the dialog leaves the session as it
        // is.
        ConfirmDialog dialog = ConfirmDialog.newInstance("安全退出", "您确认要退出登录吗", "确认");
        dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                doLogout();
            }
        });
        // Uses the platform fragment manager, while the ActionSheets use the support manager.
        dialog.show(getFragmentManager(), "ConfirmDialog");
    }

    /**
     * 复制内容到剪贴板
     *
     * @param data 目标数据
     */
    private void copyToClipboard(String data) {
        // Both the copy and the toast happen only when the clipboard service is available.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将自定义内容拷贝到系统剪贴板
        ClipData clipData = ClipData.newPlainText("ym_data", data);
        if (cm != null) {
            cm.setPrimaryClip(clipData);
            ToastUtils.showCenter("已复制到剪贴板");
        }

    }

    /**
     * 显示更换头像窗口
     */
    private void showSheet() {
        // The order of the button titles sets the indexes that onOtherButtonClick receives: 0 for
        // the camera, 1 for the album. The cancel button does not reach onOtherButtonClick.
        ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("相机", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
        setTheme(R.style.ActionSheetStyleiOS7);
    }

    /**
     * 显示性别选择窗口
     */
    private void showSexDialog() {
        // Index 0 is the first title (female) and 1 is male; the raw index is sent as the sex
        // parameter and mapped back in doChoiceSex, so the title order must match that mapping.
        ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("女", "男")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        doChoiceSex(index);
                    }
                })
                .show();
        setTheme(R.style.ActionSheetStyleiOS7);
    }

    /**
     * 显示修改昵称窗口
     */
    private void showNickNameDialog() {
        // The listener is set just after show; the callback fires only when the user confirms, so
        // it is in place by then. The entered text goes to the server without any local checks.
        SingleInputDialog dialog = SingleInputDialog.newInstance("设置昵称", "请输入昵称");
        dialog.show(getFragmentManager(), "SingleInputDialog");
        dialog.setOnClickListener(new SingleInputDialog.OnConfirmListener() {
            @Override
            public void OnConfirmClick(View view, String data) {
                doModifyNickName(data);
            }
        });
    }


    /**
     * 显示设置推荐人窗口
     */
    private void showInviteCodeDialog() {
        // The server decides whether the text is a valid invite code or phone number; only when it
        // accepts does the label, and User.inviteCode, take the entered text.
        SingleInputDialog dialog = SingleInputDialog.newInstance("设置推荐人", "请输入推荐码或手机号码");
        dialog.show(getFragmentManager(), "SingleInputDialog");
        dialog.setOnClickListener(new SingleInputDialog.OnConfirmListener() {
            @Override
            public void OnConfirmClick(View view, String data) {
                doSetInviteCode(data);
            }
        });
    }


    /**
     * 打开相机
     */
    private void openCamera() {
        //指定开启系统相机的Action
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle the capture intent, and that case
        // shows a toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // createImageFile also sets mCurrentPhotoPath. If it throws, photoFile stays null
                // and nothing is started, with no message to the user.
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full image to this file, so
                // onActivityResult reads the file instead of the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, REQUEST_OPEN_CAMERA);
            }
        } else {
            ToastUtils.showCenter("无法启动相机");
        }
    }

    /**
     * 打开相册
     */
    private void openPhotos() {
        //打开图片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Same check as for the camera: without a matching app, a toast is shown instead of
        // starting the picker.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_OPEN_IMAGE);
        } else {
            ToastUtils.showCenter("未找到相册");
        }
    }

    /**
     * 在文件夹中创建一个文件
     *
     * @return 返回我们创建出来的文件
     * @throws IOException IO
     */
    private File createImageFile() throws IOException {
        //获取一个时间戳字符串，用于创建一个独一无二的图片名称
        String timeStamp = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
        // The prefix is JPEG_ followed by a yyyyMMddHHmmss stamp; createTempFile adds random
        // characters after the prefix, so two photos taken in the same second still get different
        // files.
        String imageFileName = "JPEG_" + timeStamp;
        //获取公共图片目录
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        //生成图片文件
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */);
        //保存这个图片文件的“文件路径”到mCurrentPhotoPath这个成员变量中
        mCurrentPhotoPath = image.getAbsolutePath();
        // The file already exists, empty, in the public Pictures directory; writing there is why
        // WRITE_EXTERNAL_STORAGE is one of needPermissions.
        return image;
    }

    /**
     * 打开剪裁图片
     *
     * @param uri 文件uri
     */
    private void openCutting( Uri uri ) {
        // Asks for a square crop scaled to 200 by 200 pixels. Setting return-data to true returns
        // the bitmap in the result extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //指定裁剪区域的宽高
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //指定输出图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        //指定是否返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_OPEN_CUTTING);
    }

    /**
     * 设置图片为头像
     *
     * @param data Intent携带的数据
     */
    private void setPicToView( Intent data ) {
        // Handles two shapes of crop result. With extras, the bitmap is shown and saved under a
        // timestamped name. Without extras, the data Uri is resolved to a file path. In both cases
        // mTempIconPath, which may be null or empty, goes to uploadPicture.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");//获取里面的图片
            // A null Resources is passed, so the drawable gets no density scaling from the screen.
            Drawable drawable = new BitmapDrawable(null, photo);
            ivUserIcon.setImageDrawable(drawable);//设置给控件
            // Uses the same yyyyMMddHHmmss pattern as createImageFile, giving a name such as JPEG_
            // plus fourteen digits plus .jpg.
            String fileName = "JPEG_" + DateUtils.getCurrentTime("yyyyMMddHHmmss") + ".jpg";
            mTempIconPath = FileUtils.saveFile(mContext, fileName, photo);
        } else {
            mTempIconPath = FileUtils.getRealFilePath(mContext, data.getData());
            ivUserIcon.setImageURI(data.getData());
        }
        uploadPicture(mTempIconPath);
    }

    /**
     * 上传文件
     *
     * @param path 文件path
     */
    private void uploadPicture( String path ) {
        // isEmpty covers both null and an empty path, so a failed save or lookup ends in a toast
        // and no request.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showCenter("未能获取到选中的图片");
        } else {
            File file = new File(path);
            //mimeType  指的是文件类型
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The form carries the session as t, the command name as c and an empty JSON object as
            // d, with the image under files. It is the same SetMemberInfo command that the
            // nickname and sex changes send through doPost.
            MultipartBody.Part t = MultipartBody.Part.createFormData("t", User.session);
            MultipartBody.Part c = MultipartBody.Part.createFormData("c", "SetMemberInfo");
            MultipartBody.Part d = MultipartBody.Part.createFormData("d", "{}");
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
            // The loading dialog is dismissed first thing in both callbacks, so it closes whatever
            // the outcome.
            LoadingDialog.show(mContext);
            Api.getApiService().uploadFile(t, c, d, filePart).enqueue(new Callback<ResultJson>() {

                @Override
                public void onResponse( Call<ResultJson> call, Response<ResultJson> response ) {
                    LoadingDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            ResultJson resp = response.body();
                            // An exception thrown here, including from a null body, goes to the
                            // catch below and shows the retry toast.
                            Log.d(TAG, "请求返回  " + resp.toJsonString(resp));
                            if (resp.isSuccess()) {
                                // The image view already shows the new picture; the broadcast
                                // tells other receivers that the icon changed.
                                User.sendRefreshUserIconBroadcast(mContext);
                            } else {
                                ToastUtils.showCenter(resp.getMsg());
                            }
                        } else {
                            ToastUtils.showCenter("网络异常，请重试");
                        }
                    } catch (Exception e) {
                        ToastUtils.showCenter("网络异常，请重试");
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure( Call<ResultJson> call, Throwable t ) {
                    LoadingDialog.dismiss();
                    ToastUtils.showCenter("网络异常");
                    Log.e(TAG, "", t);
                }
            });
        }
    }

    /**
     * 修改昵称
     *
     * @param nickName 昵称
     */
    private void doModifyNickName( final String nickName ) {
        // nickName is final so the callback can show it, and the label changes only after the
        // server accepts it. In this method and the other doPost methods, an exception in
        // onResponse is only logged; no toast is shown.
        ParameterFactory params = new ParameterFactory(User.session, "SetMemberInfo");
        params.putParam("nick", nickName);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {

            @Override
            public void onResponse( Call<ResultJson> call, Response<ResultJson> response ) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson resp = response.body();
                        Log.d(TAG, "请求返回  " + resp.toJsonString(resp));
                        if (resp.isSuccess()) {
                            tvNickName.setText(nickName);
                            User.sendRefreshUserBroadcast(mContext);
                        } else {
                            ToastUtils.showCenter(resp.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常，请重试");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure( Call<ResultJson> call, Throwable t ) {
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    /**
     * 设置推荐人
     */
    private void doSetInviteCode( final String inviteCode ) {
        // Sends the SetInvitation command. On success the label and User.inviteCode are both
        // updated, so the next onResume shows the same value.
        ParameterFactory params = new ParameterFactory(User.session, "SetInvitation");
        params.putParam("invitation", inviteCode);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse( Call<ResultJson> call, Response<ResultJson> response ) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson resp = response.body();
                        Log.d(TAG, "请求返回  " + resp.toJsonString(resp));
                        if (resp.isSuccess()) {
                            tvReferrerPhone.setText(inviteCode);
                            User.inviteCode = inviteCode;
                        } else {
                            ToastUtils.showCenter(resp.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常，请重试");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure( Call<ResultJson> call, Throwable t ) {
                ToastUtils.showCenter("网络异常");
            }
        });
    }


    /**
     * 选择性别
     *
     * @param index 选择数据
     */
    private void doChoiceSex( final int index ) {
        ParameterFactory params = new ParameterFactory(User.session, "SetMemberInfo");
        // The raw sheet index is sent as the sex parameter: 0 for female, 1 for male.
        params.putParam("sex", index);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse( Call<ResultJson> call, Response<ResultJson> response ) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson resp = response.body();
                        Log.d(TAG, "请求返回  " + resp.toJsonString(resp));
                        if (resp.isSuccess()) {
                            // Maps the index back to display text: index 0 gives female, and any
                            // other index gives male.
                            User.sex = index == 0 ? "女" : "男";
                            tvSex.setText(User.sex);
                        } else {
                            ToastUtils.showCenter(resp.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常，请重试");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure( Call<ResultJson> call, Throwable t ) {
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    /**
     * 退出登录
     */
    private void doLogout() {
        // Sends SessionLogOut with the current session.
        ParameterFactory params = new ParameterFactory(User.session, "SessionLogOut");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {

            @Override
            public void onResponse( Call<ResultJson> call, Response<ResultJson> response ) {
                try {
                    // The local logout broadcast and finish happen on any successful HTTP
                    // response, whatever the body says. A non-successful HTTP response does
                    // nothing, and a transport failure only shows a toast, so in both cases the
                    // screen stays open.
                    if (response.isSuccessful()) {
                        ResultJson resp = response.body();
                        Log.d(TAG, "请求返回  " + resp.toJsonString(resp));
                        if (resp.isSuccess()) {
                            User.sendLogoutUserBroadcast(mContext);
                            finish();
                        } else {
                            //即使返回失败，也会退出登录
                            User.sendLogoutUserBroadcast(mContext);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure( Call<ResultJson> call, Throwable t ) {
                ToastUtils.showCenter("网络异常");
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // The home arrow enabled in onCreate sends this id; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {

            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick( View v ) {
        // One Intent variable is reused by every branch that starts an activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.action_aboutUS:
                intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_clearCache:
                clearCache();
                break;
            case R.id.action_feedback:
                intent = new Intent(mContext, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.action_nickName:
                showNickNameDialog();
                break;
            case R.id.action_payPwd:
                // Setting a pay password requires a bound phone; without one the user only gets a
                // toast.
                if (TextUtils.isEmpty(User.phone)) {
                    ToastUtils.showCenter("请先绑定手机号码");
                } else {
                    intent = new Intent(mContext, PayPasswordActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.action_referrerPhone:
                // action_type tells BindReferrerActivity whether to bind a referrer or show the
                // current one, based on whether User.inviteCode is empty.
                intent = new Intent(mContext, BindReferrerActivity.class);
                if (TextUtils.isEmpty(User.inviteCode)) {
                    intent.putExtra("action_type", "action_bind_references");
                } else {
                    intent.putExtra("action_type", "action_check_references");
                }
                startActivity(intent);

                break;
            case R.id.action_resetPwd:
                intent = new Intent(mContext, ResetPasswordActivity.class);
                // Passes resetPwd as the action extra, which ResetPasswordActivity receives.
                intent.putExtra("action", "resetPwd");
                startActivity(intent);
                break;
            case R.id.action_sex:
                showSexDialog();
                break;
            case R.id.action_userIcon:
                // The sheet opens only when checkPermissions returns true. A grant does not reopen
                // it, because onRequestPermissionsResult only toasts on denial, so the user must
                // tap the row again.
                if (PermissionUtil.checkPermissions(mContext, needPermissions)) {
                    showSheet();
                }
                break;
            case R.id.action_userPhone:
                intent = new Intent(mContext, BindPhoneActivity.class);
                // An empty User.phone starts the binding flow; otherwise BindPhoneActivity is told
                // to change the existing number.
                if (TextUtils.isEmpty(User.phone)) {
                    intent.putExtra("action_type", "action_bind_phone");
                } else {
                    intent.putExtra("action_type", "action_change_phone");
                }
                startActivity(intent);
                break;
            case R.id.btn_logout:
                // When no one is logged in, there is no session to end, so the screen simply
                // closes.
                if (User.isLogin) {
                    showLogoutConfirmDialog();
                } else {
                    finish();
                }

                break;
            case R.id.iv_invitation_code:
                // Copies User.uid, the same value shown in tvInvitationCode.
                copyToClipboard(User.uid);
                break;
            default:
                break;
        }
    }

    /**
     * Dismissing or cancelling the avatar sheet needs no action.
     */
    @Override
    public void onDismiss( ActionSheet actionSheet, boolean isCancel ) {

    }

    @Override
    public void onOtherButtonClick( ActionSheet actionSheet, int index ) {
        // The indexes follow the title order in showSheet; any other index is ignored.
        if (index == 0) {
            openCamera();
        } else if (index == 1) {
            openPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for PermissionUtil's request code are checked. Any denial among them just
        // shows a toast.
        if (requestCode == PermissionUtil.REQUEST_CODE_PERMISSION) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                ToastUtils.showCenter("缺少相应的权限");
            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled camera, picker or crop, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_OPEN_CAMERA) {
                //拍摄成功效果
                File f = new File(mCurrentPhotoPath);
                openCutting(Uri.fromFile(f));
            } else if (requestCode == REQUEST_OPEN_IMAGE) {
                //调用相册返回
                Uri uri = data.getData();
                // The gallery result's Uri is sent straight to the crop step, with no null check
                // on data here.
                openCutting(uri);
            } else if (requestCode == REQUEST_OPEN_CUTTING) {
                // Only the crop result checks data for null before setPicToView reads its extras.
                if (data != null) {
                    setPicToView(data);
                }
            }
        }
    }

}
