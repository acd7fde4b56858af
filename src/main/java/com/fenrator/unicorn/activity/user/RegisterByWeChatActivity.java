/*
 * Ties a WeChat-authorized user to a phone number. The WeChatUserInfo passed in the "bean" extra
 * supplies the nickname, sex, avatar, unionid and openid, while the form supplies the phone number
 * and an optional invite code. verifyParams fills userName and inviteCode, and postParams then
 * reads them; the confirm button runs the two in that order. postParams sends everything as an
 * "OAuthSMSSend" request and, on success, opens RegisterTwoByWeChatActivity with the openid and
 * closes itself.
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

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.model.WeChatUserInfo;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterByWeChatActivity extends AppCompatActivity {

    private static final String TAG = "RegisterByWeChatActivit";

    private Context mContext;

    private EditText etUserName;

    private EditText etInviteCode;

    private Button btnConfirm;

    private String userName;

    private String inviteCode;

    /**
     * Profile data from the WeChat authorization step, read from the intent in onCreate and copied
     * into the request fields.
     */
    private WeChatUserInfo bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_wechat);

        mContext = this;

        StatusBarCompat.setStatusBarColor(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("绑定手机");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        etUserName = (EditText) findViewById(R.id.et_userName);

        etInviteCode = (EditText) findViewById(R.id.et_inviteCode);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyParams()) {
                    postParams();
                }
            }
        });

        // The caller supplies the profile under the "bean" key; without it the user is told to
        // authorize again and the screen closes.
        Serializable obj = getIntent().getSerializableExtra("bean");

        if (obj != null) {
            bean = (WeChatUserInfo) obj;
        } else {
            ToastUtils.showCenter("操作失败，请重新授权");
            finish();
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

    /***
     * 验证输入内容
     **/
    private boolean verifyParams() {
        boolean verifyResult = false;
        userName = etUserName.getText().toString().trim();

        // Checks only that the trimmed number is non-empty and exactly 11 characters long, so
        // "1381234567", with 10 characters, is rejected.
        if (TextUtils.isEmpty(userName) || !(userName.length() == 11)) {
            ToastUtils.showCenter("手机号码不正确！");
        } else {
            inviteCode = etInviteCode.getText().toString().trim();
            // A blank invite code is sent as null rather than an empty string.
            if (TextUtils.isEmpty(inviteCode)) {
                inviteCode = null;
            }
            verifyResult = true;
        }

        return verifyResult;
    }

    /***
     * 将输入内容request
     **/
    private void postParams() {

        // Built from the method name alone, with no session value.
        ParameterFactory params = new ParameterFactory("OAuthSMSSend");
        params.putParam("invitation", inviteCode); //邀请码
        params.putParam("nick", bean.getNickName());
        params.putParam("sex", bean.getSex()); //性别
        params.putParam("photo", bean.getHeadImgUrl());
        params.putParam("unionid", bean.getUnionid());
        params.putParam("type", "WeChatAndroid");
        params.putParam("account", userName);
        params.putParam("openid", bean.getOpenId());

        // Stays visible until one of the callbacks below dismisses it.
        LoadingDialog.show(mContext);
        Api.getApiService()
                .doPost(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        // Dismissed before any branch, so the dialog closes even when an exception
                        // is caught.
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                            } else {
                                ResultJson json = response.body();
                                Log.d(TAG, "请求返回  " + json.toJsonString(json));
                                // A 2xx reply can still carry a server-side failure, and its
                                // message is shown as is.
                                if (!json.isSuccess()) {
                                    ToastUtils.showCenter(json.getMsg());
                                } else {

                                    Intent intent = new Intent(mContext, RegisterTwoByWeChatActivity.class);
                                    // Only the openid is put on this intent; neither the phone
                                    // number nor the other profile fields are passed on here.
                                    intent.putExtra("openid", bean.getOpenId());
                                    startActivity(intent);
                                    // Closing here keeps the back button on the next step from
                                    // returning to this form.
                                    RegisterByWeChatActivity.this.finish();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the body, for example from toJsonString,
                            // gets the same toast as a bad HTTP status.
                            ToastUtils.showCenter("网络异常，请重试");
                            Log.e(TAG, e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultJson> call, Throwable t) {
                        // Transport failures such as no connection or a timeout end here, with a
                        // shorter toast than the HTTP-error branch.
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("网络异常");
                    }
                });
    }
}
