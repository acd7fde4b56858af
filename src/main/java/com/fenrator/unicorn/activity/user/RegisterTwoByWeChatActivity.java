/*
 * Second step of registering through a WeChat login. The screen gets the WeChat openid from an
 * intent extra, takes an SMS verification code, and posts openid and code as an OAuthSMSComplete
 * request. On success it stores the openid and a WeChat login mode in SharedPref, sends the WeChat
 * login broadcast through User, and closes. A countdown guards the resend link: the timer's
 * constructor disables the link and its onFinish enables it. Each resend restarts the countdown
 * with a longer length and posts OAuthRegisterSMSRepeat.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.SharedPref;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterTwoByWeChatActivity extends AppCompatActivity {
    private final static String TAG = "RegisterTwoByWeChatActi";

    /**
     * Intent extra key for the WeChat openid; onCreate reads it into wxOpenid.
     */
    public static final String PARAM_OPENID = "openid";

    private Context mContext;
    private EditText etVerifyCode;
    private TextView sendVerifyCode;
    private Button btnConfirm;

    /**
     * Only the latest timer is referenced, so onDestroy can cancel only that one.
     */
    private MyCountDownTimer downTimer;
    /**
     * Multiplies the 60 000 ms base: the entry countdown runs 60 s, the first resend 120 s, the
     * second 180 s.
     */
    private int sendCount = 0;
    /**
     * Whole seconds left as text; onTick uses its length to decide how many leading characters
     * turn red.
     */
    private String second = "0";

    private String wxOpenid;
    /**
     * Filled by verifyParams and read by postParams, which is only called when verifyParams
     * returns true.
     */
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shares activity_register_two with the mobile registration screen, so the same view ids
        // are looked up below.
        setContentView(R.layout.activity_register_two);

        // Must follow setContentView because it finds the toolbar in that layout.
        initial();

        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        sendVerifyCode = (TextView) findViewById(R.id.action_send_verify_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        //发送验证码
        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCount++;
                // Clicks only arrive after the previous timer finished and re-enabled the link, so
                // replacing downTimer drops no running countdown.
                downTimer = new MyCountDownTimer(60000 * sendCount, 1000);
                downTimer.start();

                // Sent after the countdown starts; a failed request does not stop or shorten the
                // wait.
                sendSMS();
            }
        });

        //确认
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证验证码
                if (verifyParams()){
                    postParams();
                }
            }
        });


        // The timer constructor changes sendVerifyCode, so it must run after the view lookups
        // above; sendCount becomes 1, giving a 60 000 ms wait.
        sendCount++;
        downTimer = new MyCountDownTimer(60000 * sendCount, 1000);
        downTimer.start();

        // A missing extra yields null, which is passed as openid to both requests.
        wxOpenid = getIntent().getStringExtra(PARAM_OPENID);
    }

    private void initial() {
        mContext = this;

        StatusBarCompat.setStatusBarColor(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("短信验证");

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Makes the up arrow visible; onOptionsItemSelected handles its android.R.id.home
            // click.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    //验证参数
    private boolean verifyParams(){
        verifyCode = etVerifyCode.getText().toString().trim();

        // The rule is kept in StringUtils; the toast tells the user 4 to 6 characters are
        // expected.
        if (!StringUtils.isVerifyCodeValid(verifyCode)) {
            ToastUtils.showCenter("请输入4~6位长度的验证码！");
            return false;
        }

        return true;
    }

    //确认并注册
    private void postParams() {

        // The type is sent as the text "WeChatAndroid" together with openid and code, not as the
        // number used on the mobile screen.
        ParameterFactory params = new ParameterFactory("OAuthSMSComplete");
        params.putParam("type", "WeChatAndroid");
        params.putParam("openid", wxOpenid);
        params.putParam("code", verifyCode);

        //显示加载框
        LoadingDialog.show(mContext);

        // The loading dialog shown just before is dismissed in both callbacks.
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                //隐藏加载框
                LoadingDialog.dismiss();

                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }

                    // A null body() makes the following toJsonString call throw, which the catch
                    // turns into the network-error toast.
                    ResultJson resultJson = response.body();
                    Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));

                    if (resultJson.isSuccess()) {

                        //保存openid至sharedPreferences
                        SharedPref.put("wx_openid", wxOpenid);
                        // Both values are stored before the broadcast is sent, so they are already
                        // in SharedPref when it goes out.
                        SharedPref.put("login_mode", "login_WeChat");

                        //发送微信登录广播
                        User.sendWxLoginBroadcast(mContext);

                        //关闭页面
                        finish();
                    } else {
                        // Server-side rejection: the server's message is shown and the screen
                        // stays open for another try.
                        ToastUtils.showCenter(resultJson.getMsg());
                    }

                } catch (Exception e) {
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                //隐藏加载框
                LoadingDialog.dismiss();

                ToastUtils.showCenter("网络异常");
            }
        });
    }

    //重新发送短信
    private void sendSMS() {

        // Only the openid is sent; there is no loading dialog, and success is silent while
        // failures show a toast.
        ParameterFactory params = new ParameterFactory("OAuthRegisterSMSRepeat");
        params.putParam("openid", wxOpenid);

        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }

                    ResultJson resultJson = response.body();
                    Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));

                    if (!resultJson.isSuccess()) {
                        ToastUtils.showCenter(resultJson.getMsg());
                    }

                } catch (Exception e) {
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    //点击事件，点击返回箭头时触发
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Non-static inner class so it can update sendVerifyCode and second of the activity.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Disabled at construction time, so a new timer locks the link even before start().
            sendVerifyCode.setFocusable(false);
            sendVerifyCode.setEnabled(false);
            sendVerifyCode.setClickable(false);
            sendVerifyCode.setTextColor(Color.GRAY);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer seconds: 119 800 ms left gives "119", which makes a three-character red
            // span.
            second = String.valueOf(millisUntilFinished / 1000);

            sendVerifyCode.setText(second + "秒后可重新发送");

            // Builds the span over the text just set, whose first characters are the digits.
            SpannableString spannableString = new SpannableString(sendVerifyCode.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            // For "59秒后可重新发送" only the characters at indices 0 and 1 turn red; the rest stays gray
            // from the constructor.
            spannableString.setSpan(span, 0, second.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sendVerifyCode.setText(spannableString);
        }

        @Override
        public void onFinish() {
            // The countdown is over: the resend label returns and the link takes clicks again.
            sendVerifyCode.setText("重新发送");
            sendVerifyCode.setTextColor(Color.parseColor("#FF4081"));//255,64,129
            sendVerifyCode.setFocusable(true);
            sendVerifyCode.setEnabled(true);
            sendVerifyCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the running countdown so it no longer updates views after the activity is gone.
        if(downTimer != null){
            downTimer.cancel();
        }
    }

}
