/*
 * Lets the user set a commission percentage for the level passed in the "level" extra. The confirm
 * button runs verifyParams, which reads the trimmed input into the percentage field and rejects
 * text failing StringUtils.isNumericValid or above 100. Only then does postParams send
 * CommissionSet with that level and text. A successful reply shows the server message or a default
 * and closes the screen; failures keep it open with a toast.
 */
package com.fenrator.unicorn.activity.team;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommissionSettingActivity extends AppCompatActivity {

    TextView tvLevel;
    EditText etPercentage;
    Button btnConfirm;

    private Context mContext;
    String percentage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_setting);
        initial();
        tvLevel = (TextView) findViewById(R.id.tv_level);
        etPercentage = (EditText) findViewById(R.id.et_percentage);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // The label is the raw extra followed by a full-width colon; postParams sends the same
        // extra again.
        String level = String.format("%s：",getIntent().getStringExtra("level"));
        tvLevel.setText(level);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation has to run first, since it is what stores the trimmed text in
                // percentage for postParams to send.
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
        toolbar.setTitle("佣金设置");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 验证参数
     */
    private boolean verifyParams() {
        percentage = etPercentage.getText().toString().trim();
        if (!StringUtils.isNumericValid(percentage)) {
            ToastUtils.showCenter("请输入0~100的数");
        } else if (Integer.parseInt(percentage) > 100) {
            ToastUtils.showCenter("请输入0~100的数");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Saves the rate of this level with CommissionSet on the same endpoint as CommissionSetList.
     */
    private void postParams(){
        // Shown for the duration of the request and dismissed first in both callbacks.
        LoadingDialog.show(mContext);
        ParameterFactory factory = new ParameterFactory(User.session, "CommissionSet");
        factory.putParam("level", getIntent().getStringExtra("level"));
        factory.putParam("percentage", percentage);
        Api.getApiService().doPostBack(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                if (!response.isSuccessful()) {
                    ToastUtils.showCenter("网络异常，请重试");
                    return;
                }
                ResultJson resultJson = response.body();
                if (resultJson != null && resultJson.isSuccess()) {
                    // Success prefers the server message, falling back to a default when it is
                    // empty, then closes the screen; a failed result keeps the screen open so the
                    // user can edit and retry.
                    ToastUtils.showCenter(TextUtils.isEmpty(resultJson.getMsg()) ? "设置成功" : resultJson.getMsg());
                    finish();
                } else {
                    ToastUtils.showCenter(resultJson == null ? "系统异常" : resultJson.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }
}
