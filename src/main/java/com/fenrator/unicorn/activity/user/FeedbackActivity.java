/*
 * Collects feedback text, checks its trimmed length and submits it as an IssuePush request,
 * closing the screen once the server accepts it. The button handler runs verifyParams first,
 * because it stores the trimmed text in the content field that postParams then sends. A logged-in
 * user's account is attached; otherwise the account parameter is put as null.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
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
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AppCompatActivity {
    private static final String TAG = "FeedbackActivity";
    private Context mContext;
    /**
     * Holds the trimmed input from the last verifyParams call; postParams sends this, not the raw
     * text in the box.
     */
    String content;
    EditText etContent;
    Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initial();
        etContent = (EditText) findViewById(R.id.et_content);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyParams()) {
                    postParams();
                }
            }
        });

    }


    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("意见反馈");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private boolean verifyParams() {
        boolean right = false;

        content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showCenter("请输入反馈信息");
        } else if (content.length() < 6 || content.length() > 200) {
            ToastUtils.showCenter("文字长度：6~200字");

        } else
            right = true;
        return right;
    }

    private void postParams() {
        LoadingDialog.show(mContext);
        // Built without a session argument, unlike requests made with User.session, and the type
        // is always 0.
        ParameterFactory params = new ParameterFactory("IssuePush");
        params.putParam("type", 0);
        params.putParam("content", content);
        if (User.isLogin)
            params.putParam("account", User.account);
        else
            params.putParam("account", null);

        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Both callbacks dismiss the loading dialog first, so every outcome closes it.
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        // A null body throws here, inside the try, so it ends in the catch and
                        // shows the generic error toast rather than a server message.
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            ToastUtils.showCenter("感谢您提交的宝贵意见");
                            finish();
                        } else {
                            ToastUtils.showCenter(json.getMsg());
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar up arrow, enabled in initial, closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
