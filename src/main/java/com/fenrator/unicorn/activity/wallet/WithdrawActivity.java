/*
 * Drives a withdrawal screen. On create it loads the user's first bound card from the server into
 * aliPayAccount, shows the balance from User.amount, and enables the submit button only once the
 * verification code is long enough. Submitting runs verifyParams, then a pay-password dialog whose
 * callback stores the password and calls postParams; that sends account, amount, code and password
 * in one request and, on success, shows a dialog that finishes the activity. Sending an SMS code
 * starts a MyCountDownTimer that locks the send control. The seconds left are kept in the shared
 * field second, written to ACache in onDestroy and read back in onCreate to resume the countdown.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.fenrator.unicorn.tool.HintDialog;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.MoneyInputFilter;
import com.fenrator.unicorn.tool.PayPasswordDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现页
 */
public class WithdrawActivity extends AppCompatActivity {

    private static final String TAG = "WithdrawActivity";
    private Context mContext;
    private EditText etVerifyCode;
    private TextView sendVerifyCode;

    private TextView tvAliPayAccount;
    private TextView tvRealName;

    private EditText etMoney;
    private TextView tvTotalMoney;
    private Button btnAllMoney;
    private Button btnWithdraw;

    private TextView tvHint;
    private TextView actionRecord;
    // 倒计时用
    private MyCountDownTimer downTimer;
    /**
     * String copy of User.amount taken once in onCreate; verifyParams compares the entered amount
     * against this copy, not against User.amount at submit time.
     */
    private String totalMoney = "";
    /**
     * Counts send taps for this activity instance only; each tap lengthens the countdown, so the
     * third tap gives 3 × 60 s = 180 s.
     */
    private int sendCount = 0;
    /**
     * Whole seconds left, as last reported by onTick; it stays "0" until the first tick. onDestroy
     * parses it to decide whether to persist the countdown.
     */
    private String second = "0";

    /**
     * Filled at different times: aliPayAccount by loadData, money and verifyCode by verifyParams,
     * and payPassword by the password dialog. postParams reads all four.
     */
    private String aliPayAccount,verifyCode,money,payPassword;
    private ACache mCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // initial looks up the toolbar, so it must run after setContentView has inflated the
        // layout.
        initial();

        // mContext is assigned inside initial, so the cache can only be obtained after that call.
        mCache = ACache.get(mContext);

        tvHint = (TextView) findViewById(R.id.lbl_hint_code);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        sendVerifyCode = (TextView) findViewById(R.id.action_send_verify_code);
        tvAliPayAccount = (TextView) findViewById(R.id.tv_aliPayAccount);
        tvRealName = (TextView) findViewById(R.id.tv_realName);
        etMoney = (EditText) findViewById(R.id.et_money);
        tvTotalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        btnAllMoney = (Button) findViewById(R.id.btn_allMoney);
        btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
        actionRecord = (TextView) findViewById(R.id.action_record);

        InputFilter[] filters = {new MoneyInputFilter()};
        etMoney.setFilters(filters);    // 金额输入过滤

        // 验证码长度大于3就允许提交
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than 3 characters are needed, so a 4-character code is the first to enable
                // the button. This only sets the button state; verifyParams still validates the
                // code before anything is sent.
                if (s.length() > 3) {
                    btnWithdraw.setFocusable(true);
                    btnWithdraw.setEnabled(true);
                    btnWithdraw.setClickable(true);
                    btnWithdraw.setBackgroundResource(R.drawable.btn_selector);
                } else {
                    btnWithdraw.setFocusable(false);
                    btnWithdraw.setEnabled(false);
                    btnWithdraw.setClickable(false);
                    btnWithdraw.setBackgroundResource(R.drawable.btn_selector_11);
                }
            }
        });

        // 发送验证码
        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isMobilePhoneValid(User.phone)) {
                    ToastUtils.showCenter("手机号码不正确");
                } else {
                    sendCount++;
                    // 倒计时时长随发送次数递增，每次加60秒
                    downTimer = new MyCountDownTimer(1000 * 60 * sendCount, 1000);
                    downTimer.start();
                    sendSMS();
                }
            }
        });

        // 全部提现
        btnAllMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMoney.setText(String.format("%s", User.amount));
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyParams()) {
                    showInputPayPwdDialog();
                }
            }
        });

        actionRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WithdrawActivity.this, WithdrawRecordActivity.class));
            }
        });

        totalMoney = String.valueOf(User.amount);
        // "%2.2f" always prints two decimals, so a balance of 12.5 shows as "12.50".
        tvTotalMoney.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%2.2f", User.amount));
        tvHint.setText(String.format("短信验证码接收手机号：%s", StringUtils.hideMobilePhone4(User.phone)));

        // 恢复上次未结束的倒计时
        String savedSeconds = mCache.getAsString("second3");
        if (savedSeconds != null) {
            // "secondStop3" is written together with "second3" in onDestroy, and both are stored
            // with the same third argument.
            long stop = Long.parseLong(mCache.getAsString("secondStop3"));
            long curMillis = System.currentTimeMillis();
            int diff = Integer.parseInt(String.valueOf((curMillis - stop) / 1000));
            int remainingMillis = (Integer.parseInt(savedSeconds) - diff) * 1000;
            downTimer = new MyCountDownTimer(remainingMillis, 1000);
            downTimer.start();
        }
        // The loading dialog opened here is dismissed in both callbacks of loadData.
        LoadingDialog.show(mContext);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downTimer != null) {
            // Cancelling stops further ticks, so the timer does not keep updating the views of a
            // destroyed activity.
            downTimer.cancel();
            // Only countdowns with at least 20 s left are saved; a shorter one is not restored,
            // and the send control starts enabled on the next visit.
            if (Integer.parseInt(second) >= 20) {
                mCache.put("second3", second, Integer.parseInt(second));
                mCache.put("secondStop3", String.valueOf(System.currentTimeMillis()), Integer.parseInt(second));
            }
        }
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("提现");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    // 验证提交参数
    private boolean verifyParams() {
        // Checks run in a fixed order and stop at the first failure, each showing one toast. money
        // and verifyCode are only assigned when their check is reached, and postParams later sends
        // these stored values.
        boolean canPost = false;
        if (TextUtils.isEmpty(aliPayAccount)) {
            ToastUtils.showCenter("提现账号不能为空");
        } else {
            money = etMoney.getText().toString().trim();
            if (!StringUtils.isMoneyValid(money)) {
                ToastUtils.showCenter("请输入提现金额");
            } else if (Double.parseDouble(money) <= 0) {
                ToastUtils.showCenter("提现金额必须大于零");
            } else if (Double.parseDouble(money) > Double.parseDouble(totalMoney)) {
                ToastUtils.showCenter("提现金额不能大于余额：" + totalMoney);
            } else {
                verifyCode = etVerifyCode.getText().toString().trim();
                if (!StringUtils.isVerifyCodeValid(verifyCode)) {
                    ToastUtils.showCenter("请输入验证码");
                } else {
                    canPost = true;
                }
            }
        }
        return canPost;
    }

    /**
     * 输入支付密码窗口
     */
    private void showInputPayPwdDialog() {
        PayPasswordDialog dialog = PayPasswordDialog.newInstance();
        dialog.setOnInputFinishListener(new PayPasswordDialog.OnInputFinishListener() {
            @Override
            public void onInputFinish(String payPwd) {
                // The password is kept in a field because postParams takes no arguments and reads
                // it from there.
                payPassword = payPwd;
                postParams();
            }
        });
        dialog.show(getFragmentManager(), "PayPasswordDialog");
    }

    /**
     * 弹出提示
     */
    private void showHintDialog() {
        HintDialog dialog = HintDialog.newInstance("提现申请成功", "申请已提交，提现金额将在一个工作日内到账，感谢您使用星点","关闭");
        dialog.setOnClickListener(new HintDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                // Confirming the success dialog closes this screen and returns to the previous
                // one.
                WithdrawActivity.this.finish();
            }
        });
        dialog.show(getFragmentManager(), "ConfirmDialog");
    }

    /**
     * 加载支付宝账号
     */
    private void loadData() {
        // Asks for the user's card list with type 2. Only the first entry is used, and its "card"
        // value becomes the withdrawal account.
        ParameterFactory params = new ParameterFactory(User.session, "GetCard_list");
        params.putParam("type",2);
        Api.getApiService().doPostCollect(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson res = response.body();
                        Log.d(TAG, "请求返回  " + res.toJsonString(res));
                        if (res.isSuccess()) {
                            JSONArray json = new JSONArray(res.getDataJson());
                            // With an empty list aliPayAccount stays unset. The text watcher can
                            // still re-enable the button once the code is longer than 3
                            // characters, but verifyParams then stops at the empty-account check.
                            if (json.length()>0){
                                JSONObject firstCard = json.getJSONObject(0);
                                aliPayAccount = firstCard.optString("card");
                                tvAliPayAccount.setText(aliPayAccount);
                                tvRealName.setText(firstCard.optString("name"));
                            } else {
                                btnWithdraw.setEnabled(false);
                                btnWithdraw.setClickable(false);
                                ToastUtils.showCenter("请先去绑定支付宝");
                            }
                        } else {
                            // A non-success result disables the button and shows the server's
                            // message.
                            btnWithdraw.setEnabled(false);
                            btnWithdraw.setClickable(false);
                            ToastUtils.showCenter(res.getMsg());
                        }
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
     * 发送验证码
     */
    private void sendSMS() {
        // No loading dialog is shown for this request. The user only sees feedback on failure,
        // because a successful send produces no toast.
        ParameterFactory params = new ParameterFactory(User.session, "WithdrawSMSSend");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson res = response.body();
                        if (null == res || !res.isSuccess()) {
                            // A null body gets a fixed message, since there is no server message
                            // to show.
                            ToastUtils.showCenter(res == null ? "系统异常" : res.getMsg());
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
     * 提现申请 参数：card、amount、code
     */
    private void postParams() {
        // Dismissed in both callbacks below, so a failed request still releases the screen.
        LoadingDialog.show(mContext);
        ParameterFactory params = new ParameterFactory(User.session, "ExtractApply");
        params.putParam("card", aliPayAccount);
        params.putParam("amount", money);
        params.putParam("code",verifyCode);
        params.putParam("payPassword", payPassword);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson res = response.body();
                        // Only a non-null, successful body leads to the success dialog. Every
                        // other body takes the else branch, where its message is shown.
                        if (null != res && res.isSuccess()) {
                            WithdrawActivity.this.showHintDialog();
                        } else {
                            ToastUtils.showCenter(res.getMsg());
                        }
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

    class MyCountDownTimer extends CountDownTimer {

        /**
         * The constructor already locks the send control, so both fresh sends and countdowns
         * restored in onCreate disable it before the first tick.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            sendVerifyCode.setFocusable(false);
            sendVerifyCode.setEnabled(false);
            sendVerifyCode.setClickable(false);
            sendVerifyCode.setTextColor(Color.GRAY);
            sendVerifyCode.setBackgroundResource(R.drawable.btn_dis_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59 999 ms left shows as "59s". The value also feeds
            // the persistence check in onDestroy.
            second = String.valueOf(millisUntilFinished / 1000);
            sendVerifyCode.setText(second + "s");
            sendVerifyCode.setTextColor(Color.GRAY);
        }

        @Override
        public void onFinish() {
            // Unlocks the send control; the next tap adds 60 s more than the last countdown,
            // because sendCount keeps growing.
            sendVerifyCode.setText("重新发送");
            sendVerifyCode.setTextColor(Color.WHITE);
            sendVerifyCode.setFocusable(true);
            sendVerifyCode.setEnabled(true);
            sendVerifyCode.setClickable(true);
            sendVerifyCode.setBackgroundResource(R.drawable.btn_selector);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initial, closes this screen instead of navigating
        // anywhere else.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
