/*
 * Lets the user request an SMS verification code for an 11-digit phone number and then submit that
 * code with a new password. The "action" intent extra picks the title, and in reset mode it locks
 * the phone field to the signed-in number. Tapping the send link validates the number, starts a
 * cooldown timer and posts SetPasswordSMSSend; the confirm button validates all three fields, then
 * posts SetPasswordSMSComplete and closes the screen on success. The timer keeps the remaining
 * seconds in second, which onDestroy saves to ACache with a stop time so that the next instance's
 * onCreate can resume the cooldown.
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

public class ResetPasswordActivity extends AppCompatActivity {

    private static final String TAG = "ResetPasswordActivity";

    /**
     * Values of the "action" extra that onCreate compares against to choose the find or reset
     * mode.
     */
    public static final String ACTION_FIND_PWD = "findPwd";

    public static final String ACTION_RESET_PWD = "resetPwd";

    private Context mContext;

    private ACache mCache;

    private EditText etUserName;

    private EditText etUserPwd;

    private EditText etVerifyCode;

    private TextView sendVerifyCode;

    private Button btnConfirm;

    /**
     * Counts sends in this instance and is never reset, so each send lengthens the cooldown by one
     * minute: the first lasts 60 s, the third 180 s.
     */
    private int sendCount=0;

    /**
     * Holds only the most recently created timer, which is the one onDestroy cancels.
     */
    private MyCountDownTimer downTimer;

    private String userName;

    private String userPwd;

    private String verifyCode;
    /**
     * Remaining cooldown as a decimal string of whole seconds, written by onTick. It starts at "0"
     * so that onDestroy's parse succeeds even if no tick has run.
     */
    private String second = "0";

    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        StatusBarCompat.setStatusBarColor(this);

        mContext=this;
        mCache=ACache.get(mContext);
        Toolbar toolbar=findViewById(R.id.toolbar);
        etUserName=findViewById(R.id.et_userName);
        etUserPwd=findViewById(R.id.et_userPassword);
        etVerifyCode=findViewById(R.id.et_verifyCode);
        sendVerifyCode=findViewById(R.id.action_send_verify_code);
        btnConfirm=findViewById(R.id.btn_confirm);

        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        action=getIntent().getStringExtra("action");
        // The title and the phone-field lock both sit inside this check, so neither happens when
        // no action bar was installed.
        if (actionBar!=null){
            if (ACTION_FIND_PWD.equals(action)){
                actionBar.setTitle(getString(R.string.activity_title_find_pwd));
            }
            if (ACTION_RESET_PWD.equals(action)){
                actionBar.setTitle(getString(R.string.activity_title_reset_pwd));
                // Reset mode fills in the current user's phone and turns off focus and clicks so
                // the number can't be edited.
                etUserName.setText(User.phone);
                etUserName.setFocusable(false);
                etUserName.setFocusableInTouchMode(false);
                etUserName.setClickable(false);
            }
        }

        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName=etUserName.getText().toString().trim();
                // A valid number must pass the numeric check and have exactly 11 characters.
                if (!StringUtils.isNumericValid(userName) || userName.length()!=11){
                    ToastUtils.showCenter("手机号码不正确");
                }else {
                    sendCount++;
                    // Example: on the second send this builds a 120000 ms timer ticking every 1000
                    // ms. The constructor disables the link right away.
                    downTimer=new MyCountDownTimer(60*1000*sendCount,1000);
                    downTimer.start();
                    // The cooldown starts before the request, so it runs even if the SMS call
                    // fails.
                    sendSMS();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyParams()){
                    doResetPwd();
                }
            }
        });
        // Resumes a cooldown left over from an earlier instance, less the seconds since it was
        // saved. The value is only written from second, which is always a whole decimal count of
        // seconds, together with its stop time.
        String savedSeconds = mCache.getAsString("second");
        if (savedSeconds != null) {
            // The stop time is written in the same onDestroy call as the seconds and holds epoch
            // milliseconds.
            long stop = Long.parseLong(mCache.getAsString("secondStop"));
            // Example: 45 seconds saved and 10 s elapsed gives (45 − 10) × 1000 = 35000 ms. If
            // more time has passed than was saved, the result is zero or negative.
            int remainingMillis = (Integer.parseInt(savedSeconds) - (int) ((System.currentTimeMillis() - stop) / 1000))*1000;
            downTimer = new MyCountDownTimer(remainingMillis, 1000);
            downTimer.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downTimer!=null){
            // Cancelling stops onTick, so second keeps the value it had at destruction.
            downTimer.cancel();
            // Only cooldowns with at least 20 s left are saved. After onFinish, second holds its
            // last small tick value, so nothing is written.
            if (Integer.parseInt(second) >= 20){
                mCache.put("second",second, Integer.parseInt(second));
                mCache.put("secondStop",String.valueOf(System.currentTimeMillis()), Integer.parseInt(second));
            }
        }
    }

    /**
     * Checks phone, code and password in that order and stops with a toast at the first bad field.
     * It stores the trimmed values that doResetPwd sends, so it must run first.
     */
    private boolean verifyParams(){
        userName=etUserName.getText().toString().trim();
        if (!StringUtils.isNumericValid(userName)  || userName.length()!=11){
            ToastUtils.showCenter("手机号码不正确");
            return false;
        }
        verifyCode=etVerifyCode.getText().toString().trim();
        if (!StringUtils.isVerifyCodeValid(verifyCode)){
            ToastUtils.showCenter("请输入4~6位长度的验证码");
            return false;
        }
        userPwd=etUserPwd.getText().toString().trim();
        if (!StringUtils.isLoginPwdValid(userPwd)){
            ToastUtils.showCenter("请输入6位至12位长度的密码");
            return false;
        }
        return true;
    }

    /**
     * 发送短信验证码
     */
    private void sendSMS(){
        // Sends the userName captured by the send-link handler. Success is silent, and only an
        // HTTP error, a server refusal or an exception shows a toast.
        ParameterFactory params=new ParameterFactory("SetPasswordSMSSend");
        params.putParam("account",userName);
        params.putParam("type",0);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()){
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson resultJson=response.body();
                    // If the body is null, the call here throws and falls into the catch, which
                    // shows the generic network toast.
                    Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));

                    if (!resultJson.isSuccess()){
                        ToastUtils.showCenter(resultJson.getMsg());
                    }
                }catch (Exception e){
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG,e.toString());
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
     * 重置密码
     */
    private void doResetPwd(){
        // Uses the account, code and password fields that verifyParams has just filled.
        ParameterFactory params=new ParameterFactory("SetPasswordSMSComplete");
        params.putParam("account",userName);
        params.putParam("type",0);
        params.putParam("code",verifyCode);
        params.putParam("newpas",userPwd);
        // The loading dialog is dismissed first in both callbacks, so each outcome closes it.
        LoadingDialog.show(mContext);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()){
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson resultJson=response.body();
                    Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                    // The server message is shown whether or not it succeeded; only success closes
                    // the screen.
                    ToastUtils.showCenter(resultJson.getMsg());
                    if (resultJson.isSuccess()){
                        finish();
                    }
                }catch (Exception e){
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG,e.toString());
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
     * Inner class that drives the send link's label and enabled state directly, and writes the
     * outer second field on each tick.
     */
    class MyCountDownTimer extends CountDownTimer{

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            sendVerifyCode.setFocusable(false);
            sendVerifyCode.setEnabled(false);
            sendVerifyCode.setClickable(false);
            sendVerifyCode.setTextColor(Color.GRAY);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors, so 59999 ms remaining shows as 59.
            second=String.valueOf(millisUntilFinished/1000);
            sendVerifyCode.setText(second+"秒后可重新发送");
            SpannableString spannableString = new SpannableString(sendVerifyCode.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            // Colours only the digits red, e.g. positions 0 to 2 for "59", leaving the rest of the
            // label gray.
            spannableString.setSpan(span, 0, second.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            sendVerifyCode.setText(spannableString);
        }

        @Override
        public void onFinish() {
            // Re-enables the link with its accent colour so a new send can start a longer timer.
            sendVerifyCode.setText("重新发送");
            sendVerifyCode.setTextColor(Color.parseColor("#FF4081"));
            sendVerifyCode.setFocusable(true);
            sendVerifyCode.setEnabled(true);
            sendVerifyCode.setClickable(true);
        }
    }
}
