/*
 * Runs the login screen, which offers a phone-number and password login and a WeChat OAuth login.
 * On the password path, the confirm button runs verifyParams and then postParams. If the server
 * answers with status -1 or -2, the captcha row is shown and getVerifyCode fetches an image
 * captcha and its key, which every later postParams call sends. On the WeChat path, onCreate makes
 * a state nonce, registers with the WeChat SDK and registers a local broadcast receiver. goWxLogin
 * then sends the auth request, and a broadcast carrying the returned code runs getWxUserInfo
 * followed by doWxLoginOrWxReg. Every successful login stores the session in User.session, saves
 * preferences, broadcasts a user refresh and finishes the activity.
 */
package com.fenrator.unicorn.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.WeChatUserInfo;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.SharedPref;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.BitmapUtils;
import com.fenrator.unicorn.util.ShareUtils;
import com.fenrator.unicorn.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private Context mContext;

    private EditText etUserName, etUserPwd;
    private Button btnConfirm, btnWxLogin;
    private TextView actionFindPwd, actionRegister;
    private View layoutVerifyCode;
    private EditText etVerifyCode;
    private ImageView sendVerifyCode;

    /**
     * Filled by verifyParams and getVerifyCode and read later by postParams, so they hold whatever
     * the last validation or captcha fetch produced.
     */
    private String userName, userPwd, verifyCode, verifyKey;
    /**
     * Switched to true only when a login reply has status -1 or -2, and never reset afterwards.
     * From then on, every login attempt in this activity also sends the captcha key and the typed
     * code.
     */
    private boolean isVerifyCode = false;

    /**
     * Generated once per activity instance and sent as the state of each WeChat auth request made
     * from this screen.
     */
    private String authState;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = LoginActivity.this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("登录");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        etUserName = findViewById(R.id.et_userName);
        etUserPwd = findViewById(R.id.et_userPassword);
        btnConfirm = findViewById(R.id.btn_confirm);
        actionFindPwd = findViewById(R.id.action_findPwd);
        actionRegister = findViewById(R.id.action_register);
        layoutVerifyCode = findViewById(R.id.layout_verify_code);
        etVerifyCode = findViewById(R.id.et_verifyCode);
        sendVerifyCode = findViewById(R.id.action_send_verify_code);
        btnWxLogin = findViewById(R.id.btn_wxLogin);


        // Tapping the captcha image asks the server for a new captcha, which replaces the image
        // and verifyKey.
        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyParams()) {
                    postParams();
                }
            }
        });
        actionFindPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ResetPasswordActivity.class);
                intent.putExtra("action","findPwd");
                startActivity(intent);
            }
        });
        actionRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RegisterActivity.class));
            }
        });
        btnWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWxLogin();
            }
        });
        // The nonce and the SDK registration must exist before the WeChat button can be used,
        // because goWxLogin reads both wxApi and authState.
        authState = genNonceStr();
        regToWx(mContext);
        regBroadcast();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regBroadcast in onCreate. Without this, LocalBroadcastManager would keep a
        // reference to the receiver, and through it to this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }


    /* 注册到微信*/
    private void regToWx(Context context) {
        // Creates the SDK handle and registers the app id taken from ShareUtils. goWxLogin relies
        // on wxApi being non-null.
        wxApi = WXAPIFactory.createWXAPI(context, ShareUtils.WX_APP_ID);
        wxApi.registerApp(ShareUtils.WX_APP_ID);
    }

    /* 发送微信登录请求*/
    private void goWxLogin() {
        //判断是否安装了微信客户端
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showCenter("手机未安装微信");
        } else {
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope and attaches the per-instance state value. The reply
            // arrives asynchronously, not as a return value.
            req.scope = "snsapi_userinfo";
            req.state = authState;
            wxApi.sendReq(req);
        }
    }

    /**
     * Initialised as a field, so it already exists when onCreate calls regBroadcast. It reacts
     * only to the WeChat code action and hands the code to getWxUserInfo.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_broadcast_wx_login_code".equals(intent.getAction())) {
                String code = intent.getStringExtra("wx_login_code");
                getWxUserInfo(code);
            }
        }
    };

    //注册微信登录状态广播
    private void regBroadcast() {
        // Listens on LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_broadcast_wx_login_code");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Adds a random value from 0 to 9999 to the current millisecond clock and prefixes the sum
     * with "better". For example, a clock of 5000 and a random value of 42 give "better5042", not
     * "better500042".
     */
    private String genNonceStr() {
        Random r = new SecureRandom();
        return String.format("better%s", System.currentTimeMillis() + r.nextInt(10000));
    }

    /**
     * Checks the phone number first and reads the password only if that passes, so userPwd can
     * keep an old value when the number is rejected. The number must be exactly 11 characters
     * after trimming; its content is not checked. The password rules are left to
     * StringUtils.isLoginPwdValid.
     */
    private boolean verifyParams() {
        boolean isVerify = false;
        userName = etUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || userName.length() != 11) {
            ToastUtils.showCenter("手机号码不正确！");
        } else {
            userPwd = etUserPwd.getText().toString().trim();
            if (!StringUtils.isLoginPwdValid(userPwd)) {
                ToastUtils.showCenter("请输入6位至12位长度的密码！");
            } else {
                isVerify = true;
            }
        }
        return isVerify;
    }

    private void doWxLoginOrWxReg(WeChatUserInfo bean, boolean registered) {
        // The openid and unionid are saved before branching, so both the login path and the
        // registration path can read them later.
        SharedPref.put("wx_openid", bean.getOpenId());
        SharedPref.put("wx_unionid", bean.getUnionid());
        // On the login path the loading dialog stays open, because getWxUserInfo showed it and
        // postWxParams2's callbacks dismiss it.
        if (registered) {
            postWxParams2(bean);
        } else {
            // 新的微信用户：先绑定手机号码注册
            LoadingDialog.dismiss();
            startActivity(new Intent(mContext, RegisterByWeChatActivity.class).putExtra("bean", bean));
            finish();
        }
    }

    //登录请求
    private void postParams() {
        ParameterFactory params = new ParameterFactory("Login2");
        params.putParam("account", userName);
        params.putParam("password", userPwd);
        // The fixed type and client values are sent exactly as the server expects them here.
        params.putParam("type", 0);
        params.putParam("client", 5);
        if (isVerifyCode) {
            // The code is read from the field at submit time. It goes out together with the
            // verifyKey from the latest getVerifyCode reply.
            verifyCode = etVerifyCode.getText().toString().trim();
            params.putParam("verifyKey", verifyKey);
            params.putParam("code", verifyCode);
        }
        LoadingDialog.show(mContext);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // The dialog is dismissed before any branch, so every outcome of the callback,
                // including an exception, leaves it closed.
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    // If the body is null, the next line throws. The catch below turns that into
                    // the generic network toast.
                    ResultJson result = response.body();
                    Log.d(TAG, "请求返回  s=" + result.getS());
                    if (!result.isSuccess()) {
                        ToastUtils.showCenter(result.getMsg());
                        // Only these two statuses switch the screen into captcha mode. Other
                        // failures just show the server's message.
                        if (result.getS() == -1 || result.getS() == -2) {
                            isVerifyCode = true;
                            layoutVerifyCode.setVisibility(View.VISIBLE);
                            getVerifyCode();
                        }
                    } else {
                        // Password logins save the account, password and auto_login flag, and mark
                        // the mode as login_default so it can be told apart from WeChat logins.
                        SharedPref.put("login_mode", "login_default");
                        User.session = result.getData();
                        User.account = userName;
                        SharedPref.put("account", userName);
                        SharedPref.put("pwd", userPwd);
                        SharedPref.put("auto_login", true);
                        User.sendRefreshUserBroadcast(mContext);
                        LoginActivity.this.finish();
                    }
                } catch (Exception e) {
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    //微信登录请求
    private void postWxParams(String openid) {
        // Logs in with only an openid. A success stores the same session and flags as
        // postWxParams2, but nothing that saves the account or password.
        ParameterFactory params = new ParameterFactory("OAuthLogin");
        params.putParam("openid", openid);
        params.putParam("client", 5);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson result = response.body();
                    Log.d(TAG, "请求返回  s=" + result.getS());
                    if (!result.isSuccess()) {
                        ToastUtils.showCenter(result.getMsg());
                    } else {
                        // After a WeChat login only the mode, session and auto_login flag are
                        // saved here. The openid and unionid were saved earlier by
                        // doWxLoginOrWxReg.
                        SharedPref.put("login_mode", "login_WeChat");
                        User.session = result.getData();
                        SharedPref.put("auto_login", true);
                        User.sendRefreshUserBroadcast(mContext);
                        finish();

                    }
                } catch (Exception e) {
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    //微信登录请求
    private void postWxParams2(WeChatUserInfo bean) {
        ParameterFactory params = new ParameterFactory("OAuthLogin2");
        // Sends the WeChat profile fields from the bean along with a null invitation. The reply is
        // handled in the same way as in postWxParams.
        params.putParam("invitation", null);
        params.putParam("nick", bean.getNickName());
        params.putParam("sex", bean.getSex());
        params.putParam("photo", bean.getHeadImgUrl());
        params.putParam("unionid", bean.getUnionid());
        params.putParam("openid", bean.getOpenId());
        params.putParam("client", 5);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson result = response.body();
                    Log.d(TAG, "请求返回  s=" + result.getS());
                    if (!result.isSuccess()) {
                        ToastUtils.showCenter(result.getMsg());
                    } else {
                        SharedPref.put("login_mode", "login_WeChat");
                        User.session = result.getData();
                        SharedPref.put("auto_login", true);
                        User.sendRefreshUserBroadcast(mContext);
                        finish();

                    }
                } catch (Exception e) {
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void getWxUserInfo(String code) {
        // Trades the OAuth code for the WeChat profile through doPostApp, not doPost. The loading
        // dialog shown here is closed on each failure branch; on success, closing it is left to
        // doWxLoginOrWxReg.
        ParameterFactory params = new ParameterFactory("GetWechatUser");
        params.putParam("code", code);
        params.putParam("type", "WeChatAndroid");
        LoadingDialog.show(mContext);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson result = response.body();
                    Log.d(TAG, "请求返回  " + result.toJsonString(result));
                    if (result.isSuccess()) {
                        WeChatUserInfo bean = WeChatUserInfo.objectFromData(result.getDataJson());
                        // The data JSON is parsed twice, once into the bean and once for the
                        // registered flag. optBoolean returns false when the key is missing, which
                        // sends the user to the registration screen.
                        doWxLoginOrWxReg(bean, new JSONObject(result.getDataJson()).optBoolean("registered"));
                    } else {
                        // A server-side failure shows a generic service toast, not the server's
                        // message as the other requests do.
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("服务异常");
                    }
                } catch (Exception e) {
                    LoadingDialog.dismiss();
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    /**
     * Requests a new image captcha. It is called from the image tap and automatically after a -1
     * or -2 login reply, and it never shows the loading dialog itself.
     */
    private void getVerifyCode() {
        ParameterFactory params = new ParameterFactory("GetVerifyCode");
        params.putParam("length", "");
        params.putParam("outTime", "");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson result = response.body();
                    Log.d(TAG, "请求返回[图片验证码]  " + result.toJsonString(result));
                    if (result.isSuccess()) {
                        // The reply must contain "key" and "value". If either is missing,
                        // getString throws and the catch shows the network toast, leaving
                        // verifyKey unchanged.
                        JSONObject json = new JSONObject(result.getDataJson());
                        verifyKey = json.getString("key");
                        // The value string is turned into a bitmap by BitmapUtils and drawn into
                        // the same image view that is tapped to refresh it.
                        GlideApp.with(mContext).load(BitmapUtils.stringToBitmap(json.getString("value"))).into(sendVerifyCode);
                    } else {
                        ToastUtils.showCenter(result.getMsg());
                    }
                } catch (Exception e) {
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常");
            }
        });
    }
}
