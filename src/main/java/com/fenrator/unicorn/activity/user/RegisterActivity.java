/*
 * Collects a phone number, a password with its confirmation, and an optional invite code, checks
 * them locally, then sends a "RegisterSMSSend" request. On a successful reply it opens
 * RegisterTwoActivity with the phone number and closes itself. verifyParams and postParams share
 * state through the userName, userPwd, confirmPwd and inviteCode fields. verifyParams fills these
 * fields and postParams reads them, so postParams runs only after verifyParams returns true. The
 * login link and the toolbar up arrow both just finish the activity.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = "RegisterActivity";


    private Context mContext;

    private EditText etUserName;

    private EditText etUserPwd;

    private EditText etConfirmPwd;

    private EditText etInviteCode;

    private Button btnConfirm;

    private TextView actionLogin;

    /**
     * Set by verifyParams, then read both for the request and for the extra handed to the next
     * screen.
     */
    private String userName;

    private String userPwd;

    private String confirmPwd;

    /**
     * Null when the field is left blank, otherwise the trimmed text.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mContext = this;

        StatusBarCompat.setStatusBarColor(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("注册");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        etUserName = (EditText) findViewById(R.id.et_userName);
        etUserPwd = (EditText) findViewById(R.id.et_userPassword);
        etConfirmPwd = (EditText) findViewById(R.id.et_userConfirmPassword);
        etInviteCode = (EditText) findViewById(R.id.et_inviteCode);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        actionLogin = (TextView) findViewById(R.id.action_login);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure, validation shows its own toast, so nothing more happens when it
                // returns false.
                if (verifyParams()) {
                    postParams();
                }
            }
        });

        actionLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to whatever opened it; no login screen is started
                // here.
                finish();
            }
        });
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

    /***
     * 验证输入内容
     **/
    private boolean verifyParams() {
        // Stays false unless every nested check passes, and the checks stop at the first failure,
        // so at most one toast appears.
        boolean verifyResult = false;
        userName = etUserName.getText().toString().trim();
        // The trimmed number must pass StringUtils.isNumericValid and be exactly 11 characters
        // long, so "1381234567", with 10 digits, is rejected.
        if (!(StringUtils.isNumericValid(userName)) || !(userName.length() == 11)) {
            ToastUtils.showCenter("手机号码不正确");
        }
        else {
            userPwd = etUserPwd.getText().toString().trim();
            //密码位数不在6到12位
            if (!StringUtils.isLoginPwdValid(userPwd)) {
                ToastUtils.showCenter("请输入6位至12位长度的密码");
            } else {
                confirmPwd = etConfirmPwd.getText().toString().trim();
                // Both values are trimmed before comparing, so "abc123 " and "abc123" count as
                // equal.
                if (!userPwd.equals(confirmPwd)) {
                    ToastUtils.showCenter("两次输入的密码不一样");
                } else {

                    inviteCode = etInviteCode.getText().toString().trim();
                    // An empty invite field becomes null, so putParam receives null rather than an
                    // empty string.
                    if (TextUtils.isEmpty(inviteCode)) {
                        inviteCode = null;
                    }
                    verifyResult = true;
                }
            }
        }
        return verifyResult;
    }


    /***
     * 将输入内容request
     **/
    private void postParams() {

        // Unlike the message-content request, this factory gets only the method name and no
        // session.
        ParameterFactory params = new ParameterFactory("RegisterSMSSend");
        params.putParam("data", "");
        params.putParam("invitation", inviteCode);
        params.putParam("account", userName);
        params.putParam("password", userPwd);
        params.putParam("type", 0);
        // The dialog stays up until one of the two callbacks below dismisses it.
        LoadingDialog.show(mContext);
        Api.getApiService()
                .doPost(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        // Dismissed first, so every branch below, including the exception path,
                        // leaves the dialog closed.
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                            } else {
                                ResultJson json = response.body();
                                Log.d(TAG, "请求返回  " + json.toJsonString(json));
                                if (!json.isSuccess()) {
                                    ToastUtils.showCenter(json.getMsg());
                                } else {

                                    // The validated phone number goes to the second step under the
                                    // "account" extra.
                                    Intent intent = new Intent(mContext, RegisterTwoActivity.class);
                                    intent.putExtra("account", userName);
                                    startActivity(intent);
                                    // Finishing here removes the form from the back stack, so
                                    // pressing back on the next step skips it.
                                    RegisterActivity.this.finish();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the body, for example from toJsonString,
                            // ends here with the same toast as a bad HTTP status.
                            ToastUtils.showCenter("网络异常，请重试");
                            Log.e(TAG, e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultJson> call, Throwable t) {
                        LoadingDialog.dismiss();
                        // Transport failures such as no connection or a timeout end here, with a
                        // shorter toast than the HTTP-error branch.
                        ToastUtils.showCenter("网络异常");
                    }
                });
    }
}
