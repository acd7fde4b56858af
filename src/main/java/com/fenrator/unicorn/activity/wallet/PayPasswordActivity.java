/*
 * Screen that sets a withdrawal password after SMS verification. The send link starts a
 * MyCountDownTimer that locks the link and shows the seconds left, then calls sendSMS. The confirm
 * button runs verifyParams and, only if it passes, doResetPwd, which reads the trimmed values
 * verifyParams stored in fields. The countdown's latest value lives in the field second, which
 * onDestroy writes to ACache with a timestamp and onCreate reads back to resume the lock on a new
 * instance. A successful reset sets the shared User.isSetPayPwd flag, which also picks the toolbar
 * title, and closes the screen.
 */
package com.fenrator.unicorn.activity.wallet;

import android.content.Context;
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
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.ACache;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayPasswordActivity extends AppCompatActivity {

    private static final String TAG = "PayPasswordActivity";
    public static final String ACTION_RESET_PWD = "resetPwd";
    public static final String ACTION_FIND_PWD = "findPwd";

    private Button btnConfirm;
    private EditText etUserName, etPayPwd, etConfirmPwd, etVerifyCode;
    private TextView sendVerifyCode;

    private String userName, payPwd, confirmPwd, verifyCode;
    private Context mContext;

    private ACache mCache;
    private MyCountDownTimer downTimer;
    /**
     * Counts send clicks for this activity instance only; it is not cached, so a reopened screen
     * starts again from zero.
     */
    private int sendCount = 0;
    /**
     * Seconds left on the running countdown as text, written only by onTick; the initial "0" means
     * nothing is saved in onDestroy before the first tick.
     */
    private String second = "0";
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_password);
        StatusBarCompat.setStatusBarColor(this);
        mContext = this;
        mCache = ACache.get(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        etUserName = (EditText) findViewById(R.id.et_userName);
        etPayPwd = (EditText) findViewById(R.id.et_payPassword);
        etConfirmPwd = (EditText) findViewById(R.id.et_confirmPassword);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        sendVerifyCode = (TextView) findViewById(R.id.action_send_verify_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        action = getIntent().getStringExtra("action");
        if (actionBar != null) {
            // The title follows the shared flag rather than the intent extra; doResetPwd sets this
            // flag to true on success.
            if (User.isSetPayPwd) {
                actionBar.setTitle("重置提现密码");
            } else {
                actionBar.setTitle(getString(R.string.activity_title_pay_pwd));
            }
        }

        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented before use, so the first click gives 60000 ms and the third gives
                // 180000 ms.
                sendCount ++;
                // each further send extends the countdown by one more minute
                downTimer = new MyCountDownTimer(60 * 1000 * sendCount  , 1000);
                downTimer.start();
                // The countdown is started before the request, so the link stays locked even when
                // sending fails.
                sendSMS();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyParams()) {
                    doResetPwd();
                }
            }
        });

        // A countdown saved by onDestroy is resumed here. Example: 45 seconds were saved and the
        // screen reopens 10 seconds later, so the timer restarts at (45 - 10) * 1000 = 35000 ms.
        // Both keys are written together in onDestroy, so "secondStop4" is read without its own
        // null check.
        String savedSeconds = mCache.getAsString("second4");
        if (savedSeconds != null) {
            long stop = Long.parseLong(mCache.getAsString("secondStop4"));
            long curMillis = System.currentTimeMillis();
            // Elapsed milliseconds are divided with truncation, e.g. 10900 ms counts as 10
            // seconds.
            int diff = Integer.parseInt(String.valueOf((curMillis - stop) / 1000));
            int remainingMillis = (Integer.parseInt(savedSeconds) - diff) * 1000;
            downTimer = new MyCountDownTimer(remainingMillis, 1000);
            downTimer.start();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen without saving anything beyond what
                // onDestroy stores.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downTimer != null) {
            downTimer.cancel();
            // Only a countdown with at least 20 seconds left is saved, so a short remainder is
            // dropped and the link is enabled on the next open. The same seconds count is passed
            // as the third argument to both puts.
            if (Integer.parseInt(second) >= 20) {
                mCache.put("second4", second, Integer.parseInt(second));
                mCache.put("secondStop4", String.valueOf(System.currentTimeMillis()), Integer.parseInt(second));
            }
        }
    }

    /**
     * Checks run in order code, password, confirmation; the first failure shows a centered toast
     * and returns false. The trimmed values are kept in fields because doResetPwd sends verifyCode
     * and payPwd from there, so it must only run after this returns true.
     */
    private boolean verifyParams() {
        verifyCode = etVerifyCode.getText().toString().trim();
        if (!StringUtils.isVerifyCodeValid(verifyCode)) {
            ToastUtils.showCenter("请输入4~6位长度的验证码");
            return false;
        }

        payPwd = etPayPwd.getText().toString().trim();
        if (!StringUtils.isPayPwdValid(payPwd)) {
            ToastUtils.showCenter("请输入6位长度的密码");
            return false;
        }
        confirmPwd = etConfirmPwd.getText().toString().trim();
        // The confirmation must match the trimmed password exactly.
        if (!confirmPwd.equals(payPwd)) {
            ToastUtils.showCenter("两次输入的密码不一样");
            return false;
        }
        return true;
    }

    private void sendSMS() {
        // The request carries the current session and an action name; no phone number is sent from
        // this screen.
        ParameterFactory params = new ParameterFactory(User.session, "SetPayPasswordSMSSend");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    // Three outcomes: a 2xx reply with a success body shows the server message or
                    // a default; a 2xx reply with a failed or empty body shows its message or a
                    // system-error text; any other status shows a retry text.
                    if (response.isSuccessful()) {
                        ResultJson resultJson = response.body();
                        Log.d(TAG, "请求返回  " + (resultJson == null ? null : resultJson.toJsonString(resultJson)));
                        if (resultJson != null && resultJson.isSuccess()) {
                            if (!TextUtils.isEmpty(resultJson.getMsg())) {
                                ToastUtils.showCenter(resultJson.getMsg());
                            } else {
                                ToastUtils.showCenter("短信已发送成功");
                            }
                        } else {
                            ToastUtils.showCenter(resultJson == null ? "系统异常" : resultJson.getMsg());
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
            public void onFailure(Call<ResultJson> call, Throwable t) {
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    private void doResetPwd() {
        ParameterFactory params = new ParameterFactory(User.session, "SetPayPasswordSMSComplete");
        params.putParam("type", 0);
        params.putParam("code", verifyCode);
        params.putParam("newpas", payPwd);

        // The loading dialog is shown before the call and dismissed first in both callbacks, so it
        // closes whatever the outcome.
        LoadingDialog.show(mContext);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        ResultJson resultJson = response.body();
                        if (resultJson != null && resultJson.isSuccess()) {
                            if (!TextUtils.isEmpty(resultJson.getMsg())) {
                                ToastUtils.showCenter(resultJson.getMsg());
                            } else {
                                ToastUtils.showCenter("提现密码设置成功");
                            }
                            // Setting the shared flag makes later openings show the reset title;
                            // the activity then finishes, which runs onDestroy and may cache the
                            // countdown.
                            User.isSetPayPwd = true;
                            PayPasswordActivity.this.finish();
                        } else {
                            ToastUtils.showCenter(resultJson.getMsg());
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
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    /**
     * Inner, not static, because it updates the enclosing send link and the second field.
     */
    class MyCountDownTimer extends CountDownTimer{

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
            // Locking happens in the constructor, so both the click path and the restore path in
            // onCreate disable the link before start is called.
            sendVerifyCode.setFocusable(false);
            sendVerifyCode.setEnabled(false);
            sendVerifyCode.setClickable(false);
            sendVerifyCode.setTextColor(Color.GRAY);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, truncated, e.g. 59400 ms becomes "59".
            second = String.valueOf(millisUntilFinished / 1000);
            sendVerifyCode.setText(second + "秒后可重新发送");
            SpannableString spannableString = new SpannableString(sendVerifyCode.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            // The span covers only the leading digits: for "59" it colors characters 0 to 2,
            // leaving the following text in the gray set by the constructor.
            spannableString.setSpan(colorSpan, 0, second.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sendVerifyCode.setText(spannableString);
        }

        @Override
        public void onFinish() {
            // Undoes every change made in the constructor so the link can be clicked again; the
            // next click builds a new, longer timer.
            sendVerifyCode.setText("重新发送");
            sendVerifyCode.setTextColor(Color.parseColor("#FF4081"));
            sendVerifyCode.setFocusable(true);
            sendVerifyCode.setEnabled(true);
            sendVerifyCode.setClickable(true);
        }
    }
}
