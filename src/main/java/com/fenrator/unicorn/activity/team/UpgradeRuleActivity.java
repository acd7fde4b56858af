/*
 * Shows the rules for one of three upgrade tiers, picked by the integer "type" intent extra (1, 2
 * or 3), and routes the apply button by that tier. Rule text, tier hint, deposit and developCount
 * come from the server on every resume and are stored by refresh() for doApply() to read. Every
 * tier first needs a bound phone number. Type 1 shows the deposit, fetches an order string from
 * the server, runs the Alipay pay task on a worker thread, and MyHandle receives the result on the
 * main thread. Type 2 submits an application after confirmation, and type 3 hands off to
 * AgentApplyActivity.
 */
package com.fenrator.unicorn.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.BindPhoneActivity;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.pay.alipay.PayResult;
import com.fenrator.unicorn.tool.ConfirmDialog;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.MemberUpgradeDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpgradeRuleActivity extends AppCompatActivity {
    /**
     * This key is read from the launching Intent and is also the parameter name used to send the
     * tier to the server in loadData() and postApply().
     */
    public final static String PARAM_TYPE = "type";
    private static final String TAG = "UpgradeRuleActivity";
    /**
     * The pay thread tags its message with this value, and MyHandle only acts on messages that
     * carry it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Context mContext;
    private TextView tvRule,tvHint;
    private int type;//1-合伙人，2-高级合伙人，3-区域代理
    private Button btnApply;
    /**
     * Stays 0 until loadData() succeeds, so a deposit dialog opened before the first response
     * shows ￥0.00.
     */
    private double deposit=0D;
    /**
     * Starts at 100 rather than 0. A type-2 apply tapped before the first successful load gets the
     * "not enough members" toast instead of the confirm dialog.
     */
    private int developCount = 100;

    /**
     * The Handler is built as the field initialises, during activity construction on the main
     * thread, so it binds to the main looper. handleMessage can therefore touch views and call
     * finish().
     */
    private MyHandle myHandle = new MyHandle();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_rule);
        // initial() must run before the button text below, because it sets type from the Intent. A
        // type outside 1–3 leaves both the title and the button text unchanged.
        initial();

        tvRule = (TextView) findViewById(R.id.tv_rule);
        btnApply = (Button)findViewById(R.id.btn_apply);
        tvHint = (TextView)findViewById(R.id.tv_hint);

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doApply();
            }
        });
        if (type == 1) btnApply.setText("立即申请成为合伙人");
        else if (type == 2) btnApply.setText("立即升级");
        else if (type == 3) btnApply.setText("我要申请做代理");
        // This dialog is closed by either callback of the loadData() request that onResume()
        // starts.
        LoadingDialog.show(mContext);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so returning from BindPhoneActivity or
        // the payment screen re-fetches the rule data.
        loadData();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returning true for every item marks all menu selections as handled, not just the home
        // arrow.
        return true; // 默认返回true；
    }
    private void initial(){
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A missing extra falls back to tier 1.
        type = getIntent().getIntExtra(PARAM_TYPE, 1);
        if (type==1){
            toolbar.setTitle("申请合伙人");
        }else if (type==2){
            toolbar.setTitle("申请高级合伙人");
        }else if (type==3){
            toolbar.setTitle("申请区域代理");
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    //rule,developCount,developrole,deposit
    private void refresh(String rule,int developCount,String developRole,double deposit){
        // The rule string is parsed as HTML, so the server can send tags to format it.
        tvRule.setText(Html.fromHtml(rule));
        this.developCount = developCount;
        this.deposit = deposit;
        tvHint.setText(developRole);
    }

    private void doApply(){
        // A null or empty phone blocks every tier and offers binding instead.
        if (User.phone == null || "".equals(User.phone)){
            showConfirmDialog1();
            return;
        }
        if (type == 1) //合伙人
            showUpgradeDialog();
        else if (type == 2){
            // Only a server-sent count of zero or less opens the confirm dialog. For example, 3
            // shows the toast and 0 proceeds. If the key is missing from the response, loadData()
            // stores 0, which also proceeds.
            if (developCount > 0){
                ToastUtils.showCenter("发展的会员数还不够升级");
            }else{
                showConfirmDialog();
            }
        }else if (type == 3){ //区域代理
            startActivity(new Intent(mContext, AgentApplyActivity.class));
            // Closing this screen means Back from the agent form does not return here.
            finish();
        }
    }
    /***
     * 弹出绑定
     *
     * */
    private void showConfirmDialog1() {
        ConfirmDialog dialog = ConfirmDialog.newInstance("", "请先绑定手机号码", "绑定");
        // Attaching the listener after show() still works, because the click can only come later
        // from the user.
        dialog.show(getFragmentManager(), "ConfirmDialog");
        dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                startActivity(new Intent(getBaseContext(), BindPhoneActivity.class));
            }
        });
    }
    /**弹出对话框确认升级*/
    private void showConfirmDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance("提示", "您确认要升级吗？", "确认");
        dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                postApply();
            }
        });
        dialog.show(getFragmentManager(), "ConfirmDialog");
    }
    private void showUpgradeDialog(){
        // "%2.2f" always prints two decimals, so 199.5 becomes "￥199.50". The width of 2 never
        // pads, because the result already has at least four characters.
        MemberUpgradeDialog dialog = MemberUpgradeDialog.newInstance("合伙人",String.format(Locale.SIMPLIFIED_CHINESE,"￥%2.2f",deposit));
        dialog.show(getFragmentManager(),"MemberUpgradeDialog");
        dialog.setOnClickListener(new MemberUpgradeDialog.OnConfirmListener() {
            @Override
            public void OnConfirmClick(View view) {
                loadPayOrder();
            }
        });
    }
    /**
     * orderInfo is the order string returned by the AlipayAgencyFeeG request.
     */
    private void openAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(UpgradeRuleActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on a new thread.
                // The second argument asks the SDK to show its own loading UI.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map travels to the main thread through myHandle, because this code is
                // running on the worker thread.
                myHandle.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void loadData(){
        ParameterFactory params = new ParameterFactory(User.session,"AgentUpgradeRole");
        // Sending the tier lets the server return the rule set for that tier only.
        params.putParam(PARAM_TYPE,type);

        Api.getApiService()
                .doPostApp(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        LoadingDialog.dismiss();
                        try{
                            if (!response.isSuccessful()){
                                ToastUtils.showCenter("网络异常，请重试");
                            }else{
                                ResultJson json = response.body();
                                // The data is parsed only when the body is non-null and both
                                // status checks pass. Any other case shows a toast and leaves the
                                // previous values in place.
                                if (json != null && json.isSuccess() && json.isH()){
                                    // Missing keys fall back to defaults: rule "暂无", developCount
                                    // 0, role "" and deposit 0.
                                    JSONObject obj = new JSONObject(json.getDataJson());
                                    refresh(obj.optString("rule","暂无"),
                                            obj.optInt("developCount",0),
                                            obj.optString("developrole",""),
                                            obj.optDouble("deposit",0D));

                                }else{
                                    // A null body gets a generic network message, otherwise the
                                    // server's own message is shown.
                                    ToastUtils.showCenter((json==null? "网络异常":json.getMsg()));
                                }
                            }
                        }catch (Exception e){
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
    private void postApply(){
        LoadingDialog.show(mContext);
        // The loading dialog opened above is closed by whichever callback fires.
        ParameterFactory params = new ParameterFactory(User.session,"AddApply");
        params.putParam(PARAM_TYPE,type);

        Api.getApiService().doPostApp(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()){
                                ToastUtils.showCenter("网络异常，请重试");
                            }else {
                                ResultJson json = response.body();
                                if (json != null && json.isSuccess() && json.isH()) {
                                    // The server's message is shown when present, otherwise a
                                    // default "submitted" toast. In both cases the screen closes
                                    // afterwards.
                                    if (TextUtils.isEmpty(json.getMsg()))
                                        ToastUtils.showCenter("已提交申请");
                                    else
                                        ToastUtils.showCenter(json.getMsg());
                                    finish();
                                } else {
                                    ToastUtils.showCenter((json == null ? "系统异常" : json.getMsg()));
                                }
                            }
                        } catch (Exception e) {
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
    private void loadPayOrder() {
        LoadingDialog.show(mContext);
        /**
         * 加入 clientType 0-Android
         */

        ParameterFactory params = new ParameterFactory(User.session, "AlipayAgencyFeeG");
        // The parameter is sent as the integer 0.
        params.putParam("clientType", 0);

        Api.getApiService().doPostApp(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                            } else {
                                ResultJson json = response.body();
                                // On success the data string is used as the Alipay orderInfo
                                // without further parsing.
                                if (json.isSuccess()) {
                                    openAliPay(json.getData());
                                } else {
                                    ToastUtils.showCenter(json.getMsg());
                                }
                            }

                        } catch (Exception e) {
                            // Besides the stack trace, the exception text is also logged under
                            // TAG.
                            Log.e(TAG,e.toString());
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

    class MyHandle extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The unchecked cast holds because openAliPay's runnable is the only sender of
                    // SDK_PAY_FLAG, and it always sets obj to the payV2 result map.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The screen closes on success, and the toast tells the user the upgrade
                        // itself is still pending.
                        ToastUtils.showLong("支付成功，请耐心等待升级结果");
                        finish();
                    } else {
                        // Every status other than "9000" is treated as a failure and keeps the
                        // screen open so the user can retry.
                        ToastUtils.showCenter("支付失败");
                    }
                    break;
                }
            }
        }
    }
}
