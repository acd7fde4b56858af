/*
 * Lets a logged-in user bind or change the account phone number in two server steps: a send-code
 * request for the entered number, then a completion request carrying the SMS code. Sending starts
 * a countdown that disables the send link. The remaining seconds live in the shared field second,
 * which onDestroy stores in ACache and onCreate reads back, so the cooldown continues when the
 * screen is reopened. On success the new number is written to User.phone and the screen finishes,
 * first opening the Alipay binding screen when the intent's type extra is 1.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.wallet.BindAlipayActivity;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.ACache;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneActivity extends AppCompatActivity {

    //跳转到修改手机号码页面传值跳转的key与值
    public static final String ACTION_TYPE = "action_type";
    public static final String ACTION_CHANGE_PHONE = "action_change_phone";
    public static final String ACTION_BIND_PHONE = "action_bind_phone";

    private EditText etUserPhone;
    private EditText etVerifyCode;
    private TextView sendVerifyCode;
    private Button btnConfirm;

    private Context mContext;
    private String userPhone;
    private String verifyCode;

    private MyCountDownTimer downTimer;
    /**
     * Counts the codes requested while this screen is open; each send multiplies the cooldown
     * length by it.
     */
    private int sendCount = 0;
    /**
     * Seconds left on the running countdown, as text, updated on each tick and read by onDestroy;
     * it stays "0" until the first tick.
     */
    private String second = "0";
    private ACache mCache;
    private static final String TAG = "BindPhoneActivity";
    // 判断当前是从BindAlipayActivity页面进入到BindPhoneActivity的
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        mContext = this;
        initial();
        mCache = ACache.get(mContext);
        etUserPhone = (EditText) findViewById(R.id.et_userPhone);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        sendVerifyCode = (TextView) findViewById(R.id.action_send_verify_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        // 获取当前进来的type值
        type = getIntent().getIntExtra("type",0);

        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userPhone = etUserPhone.getText().toString().trim();
                // This is the same phone check as verifyParams: the input must be non-empty,
                // numeric per StringUtils and exactly 11 characters long.
                if (TextUtils.isEmpty(userPhone) || !StringUtils.isNumericValid(userPhone) || userPhone.length() != 11) {
                    ToastUtils.showCenter("手机号码不正确");
                } else if (userPhone.equals(User.phone)) {
                    ToastUtils.showCenter("新手机号码跟旧手机号码一致");
                } else {
                    sendCount++;
                    // The cooldown grows with each send on this screen: the first lasts 60000 ms,
                    // the second 120000 ms and the third 180000 ms.
                    downTimer = new MyCountDownTimer(1000 * 60 * sendCount, 1000);
                    // The timer starts before the request is made, so the countdown runs whatever
                    // the request's outcome.
                    downTimer.start();
                    sendSMS();
                }

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // verifyParams shows its own toast when it rejects the input, so nothing else is
                // needed when it returns false.
                if (verifyParams()) {
                    verifySMS();
                }
            }
        });

        // This restores a cooldown that onDestroy saved. For example, if 45 s were left and the
        // screen reopens 10 s later, elapsedSeconds is 10 and the timer runs (45 - 10) * 1000 =
        // 35000 ms.
        String savedSeconds = mCache.getAsString("second1");
        if (null != savedSeconds) {
            // secondStop1 holds the wall-clock millis at which onDestroy saved the cooldown. It is
            // read only when second1 exists, because onDestroy writes both together.
            long stop = Long.parseLong(mCache.getAsString("secondStop1"));
            long start = System.currentTimeMillis();
            int elapsedSeconds = Integer.parseInt(String.valueOf((start - stop) / 1000));
            int remainingMillis = (Integer.parseInt(savedSeconds) - elapsedSeconds) * 1000;
            downTimer = new MyCountDownTimer(remainingMillis, 1000);
            downTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (downTimer != null) {
            downTimer.cancel();
            // Only a cooldown with at least 20 seconds left is written back to the cache; shorter
            // ones are not saved.
            if (Integer.parseInt(second) >= 20) {
                mCache.put("second1", second, Integer.parseInt(second));
                mCache.put("secondStop1", String.valueOf(System.currentTimeMillis()), Integer.parseInt(second));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initial() {

        mContext = this;
        // 改变状态栏的颜色
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Any other or missing action type leaves the toolbar title unset here.
        String actionType = getIntent().getStringExtra(ACTION_TYPE);
        if (ACTION_BIND_PHONE.equals(actionType)) {
            toolbar.setTitle("绑定手机号码");
        } else if (ACTION_CHANGE_PHONE.equals(actionType)) {
            toolbar.setTitle("更换手机号码");
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * @return 校验用户输入数据合法性
     */
    private boolean verifyParams() {

        // Returns true only when the phone passes the same 11-digit check used for sending and the
        // code passes StringUtils.isVerifyCodeValid. Each rejection shows one toast and then falls
        // through to return false.
        userPhone = etUserPhone.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone) || !StringUtils.isNumericValid(userPhone) || userPhone.length() != 11) {
            // 对手机号是否合法进行判断
            ToastUtils.showCenter("手机号码不正确！");
        } else {
            verifyCode = etVerifyCode.getText().toString().trim();
            if (!StringUtils.isVerifyCodeValid(verifyCode)) {
                // 对短信验证码的合法性进行判断
                ToastUtils.showCenter("请输入4~6位长度的验证码！");
            } else {

                return true;
            }
        }
        return false;
    }

    /**
     * Sending a SMS verify code。
     */
    private void sendSMS() {

        // The request names the SetPhoneSMSSend action with the current session and carries the
        // entered phone number.
        ParameterFactory params = new ParameterFactory(User.session, "SetPhoneSMSSend");
        params.putParam("phone", userPhone);

        Api.getApiService().doPost(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {

                        try {
                            // A non-successful HTTP status and an exception while reading the body
                            // both show the same retry toast. onFailure handles requests that got
                            // no response at all.
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                            } else {

                                ResultJson resultJson = response.body();
                                Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                                // A successful send shows no message; only the server's message
                                // for a rejected send is displayed.
                                if (!resultJson.isSuccess()) {
                                    ToastUtils.showCenter(resultJson.getMsg());
                                }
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

    private void verifySMS() {

        // Completion sends only the code under the session; the phone number goes with the send
        // request alone.
        ParameterFactory params = new ParameterFactory(User.session, "SetPhoneSMSComplete");
        params.putParam("code", verifyCode);

        Api.getApiService().doPost(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {

                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                            } else {

                                ResultJson resultJson = response.body();
                                Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                                if (resultJson.isSuccess()) {
                                    ToastUtils.showCenter("成功设置手机号码");

                                    // Updating User.phone makes a later send in this class reject
                                    // the same number as unchanged.
                                    User.phone = userPhone;
                                    // type comes from the intent's int extra "type" and defaults
                                    // to 0; only the value 1 leads on to BindAlipayActivity.
                                    if(type == 1){
                                        // 设置完之后直接跳转到绑定支付宝页面
                                        startActivity(new Intent(getBaseContext(),BindAlipayActivity.class));
                                    }
                                    // finish runs in both cases, so going back from the opened
                                    // Alipay screen skips this one.
                                    finish();
                                } else {
                                    ToastUtils.showCenter(resultJson.getMsg());
                                }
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

    /**
     * Countdown that keeps the send link disabled for its whole run and re-enables it on finish,
     * writing the outer second field on every tick.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
            // The link is locked in the constructor, so it becomes disabled as soon as a timer is
            // built, before start is called.
            sendVerifyCode.setFocusable(false);
            sendVerifyCode.setEnabled(false);
            sendVerifyCode.setClickable(false);
            sendVerifyCode.setTextColor(Color.GRAY);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value, so 45999 ms left shows as 45.
            second = String.valueOf(millisUntilFinished / 1000);
            sendVerifyCode.setText(second + "秒后可重新发送");
            SpannableString spannableString = new SpannableString(sendVerifyCode.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            // The red span covers only the digits: when second is "45", characters 0 to 2 are
            // colored and the rest of the label is not.
            spannableString.setSpan(span, 0, second.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sendVerifyCode.setText(spannableString);
        }

        @Override
        public void onFinish() {
            // onFinish does not reset second, which keeps the last tick's value; enabling the link
            // here undoes the locking done in the constructor.
            sendVerifyCode.setText("重新发送");
            sendVerifyCode.setTextColor(Color.parseColor("#FF4081"));
            sendVerifyCode.setFocusable(true);
            sendVerifyCode.setEnabled(true);
            sendVerifyCode.setClickable(true);
        }
    }
}
