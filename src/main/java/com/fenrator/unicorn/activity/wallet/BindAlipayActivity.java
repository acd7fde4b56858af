/*
 * Lets the user register an Alipay account for their wallet: they enter a real name and account,
 * request an SMS code, then submit both with the code to the server, and the screen can also show
 * and unbind the account already on record. onCreate wires the views and listeners, resumes any
 * saved resend countdown, and calls loadData, which fills or hides the account row from the
 * server's card list. Binding and unbinding both call loadData again on success, so the row always
 * comes from the server. The resend countdown is shared state: the timer writes the remaining
 * seconds into second, and onDestroy stores that value with a timestamp in ACache so a new
 * instance of the screen can continue it.
 */
package com.fenrator.unicorn.activity.wallet;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.BindPhoneActivity;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.ACache;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindAlipayActivity extends AppCompatActivity {
    private static final String TAG = "BindAlipayActivity";

    private Context mContext;
    private EditText etRealName, etAliPayAccount, etVerifyCode;
    private TextView tvHint, tvPhone;
    private TextView tvAliPayAccount, tvNickName;
    private String realName, aliPayAccount, verifyCode;
    private Button btnConfirm;
    private TextView sendVerifyCode;
    private RelativeLayout aliPayLayout;
    /**
     * The running resend countdown, replaced on each send or resume and cancelled in onDestroy; it
     * stays null if no countdown was ever started.
     */
    private MyCountDownTimer downTimer;
    /**
     * Number of codes requested in this instance, never reset, so each countdown is longer: the
     * first lasts 60 s, the second 120 s, the third 180 s.
     */
    private int sendCount = 0;
    /**
     * Remaining whole seconds from the last onTick, kept as text; it starts at "0" so onDestroy
     * can parse it and skip saving when no tick has run.
     */
    private String second = "0";
    private ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        // Must run before ACache.get, because initial is what sets mContext.
        initial();
        mCache = ACache.get(mContext);

        aliPayLayout = (RelativeLayout) findViewById(R.id.alipayLayout);
        tvAliPayAccount = (TextView) findViewById(R.id.tv_alipay);
        tvNickName = (TextView) findViewById(R.id.tv_nickName);
        etRealName = (EditText) findViewById(R.id.et_realName);
        etAliPayAccount = (EditText) findViewById(R.id.et_alipay_account);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        sendVerifyCode = (TextView) findViewById(R.id.action_send_verify_code);
        tvHint = (TextView) findViewById(R.id.lbl_hint_code);
        tvPhone = (TextView) findViewById(R.id.lbl_hint_phone);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no phone on record a code cannot be sent, so the user is sent to bind one
                // first.
                if (TextUtils.isEmpty(User.phone)) {
                    ToastUtils.showCenter("请先去绑定手机号码");
                    Intent intent = new Intent(mContext, BindPhoneActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    // Only the name and account are checked here; the code field can still be
                    // empty when a code is requested.
                    if (verifyParams(false)) {
                        sendCount++;
                        // The countdown starts before the request and runs whatever the outcome,
                        // so a failed send still locks the button for the full period.
                        downTimer = new MyCountDownTimer(60000 * sendCount, 1000);
                        downTimer.start();
                        sendSMS();
                    }
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opened here is closed in bindAliPay's callbacks on every
                // path.
                if (verifyParams(true)) {
                    LoadingDialog.show(mContext);
                    bindAliPay();
                }
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BindPhoneActivity.class);
                // BindPhoneActivity is told whether to bind a first phone or change the current
                // one, depending on whether User.phone is empty.
                if (TextUtils.isEmpty(User.phone)) {
                    intent.putExtra("action_type", "action_bind_phone");
                } else {
                    intent.putExtra("action_type", "action_change_phone");
                }
                startActivity(intent);
            }
        });
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSheet();
            }
        });
        tvHint.setText("短信验证码接收手机号：");
        tvPhone.setText(StringUtils.hideMobilePhone4(User.phone));

        // Resume a countdown saved when the screen was last left
        String savedSeconds = mCache.getAsString("second2");
        // A value is found only when onDestroy stored one, that is, when at least 20 seconds were
        // left on leaving.
        if (savedSeconds != null) {

            // Time, in milliseconds, at which the previous screen stored the count.
            long stop = Long.parseLong(mCache.getAsString("secondStop2"));
            long curMillis = System.currentTimeMillis();
            // Seconds since the previous screen closed; for example a count of 45 saved 10 s ago
            // gives diff 10, so sec becomes 35 and the timer runs 35000 ms.
            int diff = Integer.parseInt(String.valueOf((curMillis - stop) / 1000));
            int sec = Integer.parseInt(savedSeconds) - diff;
            // If more time has passed than was saved, sec is zero or negative, and CountDownTimer
            // then calls onFinish right away, which re-enables the button.
            sec = sec * 1000;
            downTimer = new MyCountDownTimer(sec, 1000);
            downTimer.start();
        }
        // Closed by loadData's callbacks, which dismiss it on success, failure and exception.
        LoadingDialog.show(mContext);
        loadData();
    }

    /**
     * Sets mContext for the rest of the class and shows the toolbar's up arrow, which
     * onOptionsItemSelected turns into finish().
     */
    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("登记支付宝");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showSheet() {

        // The sheet has one action button, so any onOtherButtonClick means unbind; cancelling or
        // touching outside does nothing.
        ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("解绑支付宝账号")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        LoadingDialog.show(mContext);
                        unbindAliPay();
                    }
                }).show();
        setTheme(R.style.ActionSheetStyleiOS7);
    }

    /**
     * This also stores the trimmed values in realName, aliPayAccount and verifyCode, which
     * bindAliPay sends. The checks run in field order, and the first failure shows its toast and
     * stops. The code is checked only withCode: sending the code needs just the name and account.
     */
    private boolean verifyParams(boolean withCode) {
        realName = etRealName.getText().toString().trim();
        if (!StringUtils.isChineseValid(realName)) {
            ToastUtils.showCenter("请输入真实姓名");
            return false;
        }
        aliPayAccount = etAliPayAccount.getText().toString().trim();
        if (!StringUtils.isAliPayAccountValid(aliPayAccount)) {
            ToastUtils.showCenter("请输入支付宝账户");
            return false;
        }
        // The code is read and stored even when withCode is false, so verifyCode always matches
        // the field's current text.
        verifyCode = etVerifyCode.getText().toString().trim();
        if (withCode && !StringUtils.isVerifyCodeValid(verifyCode)) {
            ToastUtils.showCenter("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Sends only the session and the action name, with no name, account or phone, and shows no
     * loading dialog, so nothing here needs to be dismissed.
     */
    private void sendSMS() {
        ParameterFactory params = new ParameterFactory(User.session, "SetAliPayAccountSMSSend");
        Api.getApiService().doPostCollect(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                                return;
                            }
                            ResultJson json = response.body();
                            // On success the server's message is shown when it has one, and
                            // otherwise a default confirmation is shown.
                            if (json != null && json.isSuccess()) {
                                if (TextUtils.isEmpty(json.getMsg())) {
                                    ToastUtils.showCenter("短信已发送成功");
                                } else {
                                    ToastUtils.showCenter(json.getMsg());
                                }
                            } else {
                                // A missing body gets a generic text, and otherwise the server's
                                // own error message is shown.
                                ToastUtils.showCenter(json == null ? "系统异常" : json.getMsg());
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
     * Sends the values last stored by verifyParams(true); type "2" matches the type loadData asks
     * for, so a successful bind shows up in the reloaded row.
     */
    private void bindAliPay() {
        ParameterFactory params = new ParameterFactory(User.session, "AddCard");
        params.putParam("name", realName);
        params.putParam("card", aliPayAccount);
        params.putParam("type", "2");
        params.putParam("code", verifyCode);
        Api.getApiService().doPostCollect(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        // Dismissed first, so the dialog closes on every branch below, including
                        // the exception path.
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                                return;
                            }
                            ResultJson json = response.body();
                            // A null body throws here, and the catch then shows the generic error
                            // toast instead of a result.
                            Log.d(TAG, "请求返回  " + json.toJsonString(json));
                            if (json.isSuccess()) {
                                // Reloads the list so the account row shows what the server now
                                // holds; loadData also dismisses a dialog, which is already closed
                                // by this point.
                                loadData();
                                if (TextUtils.isEmpty(json.getMsg())) {
                                    ToastUtils.showCenter("支付宝设置成功");
                                } else {
                                    ToastUtils.showCenter(json.getMsg());
                                }
                            } else {
                                ToastUtils.showCenter(json.getMsg());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            e.printStackTrace();
                            ToastUtils.showCenter("抱歉，出现异常");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultJson> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("网络异常，请重试");
                    }
                });
    }

    /**
     * The account to remove is read from the row's text, which loadData filled from the first
     * entry of the list.
     */
    private void unbindAliPay() {
        ParameterFactory params = new ParameterFactory(User.session, "Delcard");
        params.putParam("card", tvAliPayAccount.getText().toString());
        Api.getApiService().doPostCollect(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                                return;
                            }
                            ResultJson json = response.body();
                            Log.d(TAG, "请求返回  " + json.toJsonString(json));
                            if (json.isSuccess()) {
                                // After a successful unbind the reload normally returns an empty
                                // list, which hides the row.
                                loadData();
                                if (TextUtils.isEmpty(json.getMsg())) {
                                    ToastUtils.showCenter("支付宝解绑成功");
                                } else {
                                    ToastUtils.showCenter(json.getMsg());
                                }
                            } else {
                                ToastUtils.showCenter(json.getMsg());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            e.printStackTrace();
                            ToastUtils.showCenter("抱歉，出现异常");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultJson> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("网络异常，请重试");
                    }
                });
    }

    /**
     * Fetches type 2 cards and shows only the first entry's card and name; an empty array hides
     * the row. It is called from onCreate, bindAliPay and unbindAliPay, and it dismisses the
     * loading dialog each of them opened.
     */
    private void loadData() {
        ParameterFactory params = new ParameterFactory(User.session, "GetCard_list");
        params.putParam("type", 2);
        Api.getApiService().doPostCollect(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                                return;
                            }
                            ResultJson json = response.body();
                            Log.d(TAG, "请求返回  " + json.toJsonString(json));
                            if (json.isSuccess()) {
                                // The data must be a JSON array; anything else throws into the
                                // catch, which leaves the row unchanged.
                                JSONArray array = new JSONArray(json.getDataJson());
                                if (array.length() > 0) {
                                    JSONObject obj = array.getJSONObject(0);
                                    aliPayLayout.setVisibility(View.VISIBLE);
                                    tvAliPayAccount.setText(obj.optString("card"));
                                    tvNickName.setText(obj.optString("name"));
                                } else {
                                    aliPayLayout.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtils.showCenter(json.getMsg());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            e.printStackTrace();
                            ToastUtils.showCenter("抱歉，出现异常");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultJson> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("网络异常，请重试");
                    }
                });
    }

    /**
     * Inner class, so it drives the activity's sendVerifyCode view and writes the activity's
     * second field that onDestroy reads.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The button is locked when the timer is built, not at its first tick, so it is
            // already disabled before start() is called.
            sendVerifyCode.setFocusable(false);
            sendVerifyCode.setEnabled(false);
            sendVerifyCode.setClickable(false);
            sendVerifyCode.setTextColor(Color.GRAY);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59999 ms left gives "59".
            second = String.valueOf(millisUntilFinished / 1000);
            sendVerifyCode.setText(second + "秒后可重新发送");
            SpannableString spannableString = new SpannableString(sendVerifyCode.getText());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // Colours only the digits: for "59秒后可重新发送" the span covers indices 0 to 2, the text
            // "59".
            spannableString.setSpan(redSpan, 0, second.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sendVerifyCode.setText(spannableString);
        }

        @Override
        public void onFinish() {
            // Undoes everything the constructor did, so the button can send again.
            sendVerifyCode.setText("重新发送");
            sendVerifyCode.setTextColor(Color.parseColor("#FF4081"));
            sendVerifyCode.setFocusable(true);
            sendVerifyCode.setEnabled(true);
            sendVerifyCode.setClickable(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initial, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a screen that started or resumed a countdown has anything to save.
        if (downTimer != null) {
            downTimer.cancel();
            // Keep the remaining countdown so it survives reopening the screen
            if (Integer.parseInt(second) >= 20) {
                // Both entries are written together with the same third argument, the remaining
                // seconds, because onCreate reads them as a pair.
                mCache.put("second2", second, Integer.parseInt(second));
                mCache.put("secondStop2", String.valueOf(System.currentTimeMillis()),
                        Integer.parseInt(second));
            }
        }
    }
}
