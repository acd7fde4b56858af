/*
 * Shows the wallet screen and keeps its balance current. onCreate builds the toolbar through
 * initial, binds the balance and Alipay labels and sends five buttons to onClick, which opens one
 * screen per button. Each onResume first shows the cached User.amount, then starts two independent
 * Retrofit posts. loadBalance rewrites User.amount and User.isSetPayPwd from the session's user
 * info and redraws the balance. loadAlipay fills the Alipay label. Retrofit on Android delivers
 * these callbacks on the main thread, so they may touch the views directly.
 */
package com.fenrator.unicorn.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.UserInfo;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的钱包: the balance (fetched again on every visit, so a withdrawal shows at once), the bound
 * Alipay account, and the ways to withdraw, the withdrawal records, the fund details, the monthly
 * income and the Alipay account.
 */
public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MyWalletActivity";
    private Context mContext;
    private TextView tvBalance;
    private TextView tvAlipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // initial sets mContext, which onClick needs to build its intents, and installs the
        // toolbar as the action bar so the home arrow reaches onOptionsItemSelected.
        initial();
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvAlipay = (TextView) findViewById(R.id.tv_alipay);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.action_withdraw_record).setOnClickListener(this);
        findViewById(R.id.action_fund_details).setOnClickListener(this);
        findViewById(R.id.action_monthly_income).setOnClickListener(this);
        findViewById(R.id.action_alipay).setOnClickListener(this);
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的钱包");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is only enabled when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached value is shown at once so the label is not stale while the request runs;
        // "%2.2f" keeps two decimals, e.g. 3.5 becomes "3.50", and the fixed locale keeps '.' as
        // the decimal separator.
        tvBalance.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%2.2f", User.amount));
        // Both loads sit in onResume rather than onCreate, so coming back from any screen opened
        // by onClick, such as the withdrawal screen, fetches the balance and account again.
        loadBalance();
        loadAlipay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw:
                startActivity(new Intent(mContext, WithdrawActivity.class));
                break;
            case R.id.action_withdraw_record:
                startActivity(new Intent(mContext, WithdrawRecordActivity.class));
                break;
            case R.id.action_fund_details:
                startActivity(new Intent(mContext, FundDetailsActivity.class));
                break;
            case R.id.action_monthly_income:
                startActivity(new Intent(mContext, MonthlyIncomeActivity.class));
                break;
            case R.id.action_alipay:
                startActivity(new Intent(mContext, BindAlipayActivity.class));
                break;
        }
    }

    /**
     * 余额: from the user's info, which also refreshes User.amount for the withdrawal screen.
     */
    private void loadBalance() {
        // Builds the GetSession call from the stored session; the reply carries the user's info.
        ParameterFactory params = new ParameterFactory(User.session, "GetSession");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    // An HTTP error status gets the same toast as a transport failure in
                    // onFailure.
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        // A null body, or data that UserInfo cannot parse, throws; the catch below
                        // turns either into a generic toast instead of a crash.
                        if (json.isSuccess()) {
                            // getD() is turned back into a JSON string because
                            // UserInfo.objectFromData parses from text.
                            UserInfo userInfo = UserInfo.objectFromData(new Gson().toJson(json.getD()));
                            // The global User is updated before the label, so other screens that
                            // read User.amount see the new value.
                            User.amount = userInfo.getAmount();
                            User.isSetPayPwd = userInfo.isPayPassword();
                            tvBalance.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%2.2f", User.amount));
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
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    /**
     * 支付宝账号: the first Alipay card, or 未登记.
     */
    private void loadAlipay() {
        ParameterFactory params = new ParameterFactory(User.session, "GetCard_list");
        params.putParam("type", 2);
        Api.getApiService().doPostCollect(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    // Any failure here is silent and the label keeps its previous text, or the
                    // layout's text on the first load.
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        JSONArray array = new JSONArray(response.body().getDataJson());
                        // An empty array shows 未登记; otherwise the first entry's "card" value, or
                        // "" if that entry has no such key, because optString does not throw.
                        tvAlipay.setText(array.length() > 0 ? array.getJSONObject(0).optString("card") : "未登记");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            // Network failures are ignored, so the Alipay label keeps whatever it showed before.
            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in initial; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
