/*
 * Shows the signed-in user's membership tier among three levels and lets them pay to upgrade. On
 * creation it fetches experience thresholds (loadData) and upgrade fees (loadFeeData) at the same
 * time, and setInfo marks the tier matching User.roleCode. An upgrade tap stores the chosen path
 * in type and shows a fee dialog. Confirming requests an order string (loadPayOrder), hands it to
 * Alipay on a worker thread, and receives the result back on the main thread through MyHandle. A
 * successful payment runs updateSession and then loadRoleInfo, which replaces User.roleCode and
 * reloads both data sets so the screen shows the new tier.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.pay.alipay.PayResult;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.MemberUpgradeDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会员等级
 */

public class MemberRankActivity extends AppCompatActivity {

    private static final String TAG     = "MemberRankActivity";
    /**
     * Message.what tag for the Alipay result, posted by the pay thread in openAliPay and matched
     * in MyHandle.handleMessage.
     */
    private static final int    SDK_PAY_FLAG = 1;

    private ImageView ivFirst;
    private ImageView ivSecond;
    private ImageView ivThird;

    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvThird;

    private TextView tvExs;
    private TextView tvDesc;

    private Button btnUpgrade1;
    private Button btnUpgrade2;

    /**
     * Experience thresholds per tier, filled by loadData from the gradeList entries named
     * User_Common, User_Agent and User_Partner; they stay 0.0 until that response arrives.
     */
    private double firstExs;
    private double secondExs;
    private double thirdExs;

    private Context mContext;

    /**
     * Stays true until the first successful AgentFeeList response and is never set back to true;
     * while it is true, an upgrade tap refetches fees instead of opening the dialog.
     */
    private boolean isLoadFee = true;
    /**
     * Upgrade prices read from AgentFeeList, keyed by the same names used for type; they stay 0.0
     * until loaded.
     */
    private double memberToPartner;
    private double memberToProxy;
    private double proxyToPartner;

    /**
     * Upgrade path from the last button tap, sent as the "type" parameter by loadPayOrder; it is
     * set before the dialog opens, so confirming always pays for the path just tapped.
     */
    private String type;

    /**
     * Built while the activity is instantiated on the main thread, so handleMessage runs there,
     * letting the pay thread's result show toasts and start network calls.
     */
    private MyHandle myHandle = new MyHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_rank);
        // Must run before loadData because loadData passes mContext to LoadingDialog.show.
        initial();

        ivFirst = (ImageView) findViewById(R.id.iv_first);
        ivSecond = (ImageView) findViewById(R.id.iv_second);
        ivThird = (ImageView) findViewById(R.id.iv_third);

        tvFirst = (TextView) findViewById(R.id.tv_first);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        tvThird = (TextView) findViewById(R.id.tv_third);

        tvExs = (TextView) findViewById(R.id.tv_exs);
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        btnUpgrade1 = (Button) findViewById(R.id.btn_upgrade_1);
        btnUpgrade2 = (Button) findViewById(R.id.btn_upgrade_2);

        btnUpgrade1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button's meaning depends on the current role: a common member upgrades
                // to agent, an agent to partner; for any other roleCode the tap does nothing.
                if ("User_Common".equals(User.roleCode)) {
                    type = "MemberToProxy";
                    showUpgradeDialog("代理商", memberToProxy);
                }

                if ("User_Agent".equals(User.roleCode)) {
                    type = "ProxyToPartner";
                    showUpgradeDialog("合伙人", proxyToPartner);
                }
            }
        });

        // setInfo shows this button only to common members; it jumps straight to partner.
        btnUpgrade2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "MemberToPartner";
                showUpgradeDialog("合伙人", memberToPartner);
            }
        });

        // Both requests run concurrently and may finish in either order; a tap that arrives before
        // the fees do is covered by isLoadFee in showUpgradeDialog.
        loadData();

        loadFeeData();
    }

    private void initial() {
        mContext = MemberRankActivity.this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("会员等级");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Called only after loadData has filled the thresholds. All three indicators are first reset
     * to the unselected image and color, then the one for User.roleCode is highlighted. If
     * roleCode matches none of the three codes, only the reset applies, and tvExs and the buttons
     * keep their earlier state.
     */
    private void setInfo() {
        ivFirst.setImageResource(R.drawable.circle_indicator_u);
        ivSecond.setImageResource(R.drawable.circle_indicator_u);
        ivThird.setImageResource(R.drawable.circle_indicator_u);

        tvFirst.setTextColor(Color.parseColor("#FE9CAA"));
        tvSecond.setTextColor(Color.parseColor("#FE9CAA"));
        tvThird.setTextColor(Color.parseColor("#FE9CAA"));

        if ("User_Common".equals(User.roleCode)) {
            ivFirst.setImageResource(R.drawable.circle_indicator_s);
            tvFirst.setTextColor(Color.parseColor("#FFFFFF"));
            // The difference is a double, so it prints with a decimal, e.g. secondExs 500 and
            // experience 120 gives 380.0.
            tvExs.setText("升级为代理商还需经验：" + (secondExs - User.experience));
            btnUpgrade1.setVisibility(View.VISIBLE);
            btnUpgrade2.setVisibility(View.VISIBLE);
        }

        if ("User_Agent".equals(User.roleCode)) {
            ivSecond.setImageResource(R.drawable.circle_indicator_s);
            tvSecond.setTextColor(Color.parseColor("#FFFFFF"));
            // Example: thirdExs 1000 and experience 250 shows 750.0 as the remaining experience.
            tvExs.setText("升级为合伙人还需经验：" + (thirdExs - User.experience));
            btnUpgrade1.setVisibility(View.VISIBLE);
            // An agent reuses the first button for the partner upgrade, so its label changes and
            // the direct member-to-partner button is hidden.
            btnUpgrade1.setText("立即升合伙人");
            btnUpgrade2.setVisibility(View.GONE);
        }

        if ("User_Partner".equals(User.roleCode)) {
            ivThird.setImageResource(R.drawable.circle_indicator_s);
            tvThird.setTextColor(Color.parseColor("#FFFFFF"));
            tvExs.setText("您当前级别已是最高级别");
            btnUpgrade1.setVisibility(View.GONE);
            btnUpgrade2.setVisibility(View.GONE);
        }
    }

    /**
     * If fees are not loaded yet, the tap only starts another fee request, and the user must tap
     * again after it succeeds. Otherwise the fee is boxed and printed with %s, so 99 becomes
     * "￥99.0". Confirming the dialog starts payment using the type set just before this call.
     */
    private void showUpgradeDialog(String name, double fee) {
        if (isLoadFee) {
            loadFeeData();
        } else {
            MemberUpgradeDialog dialog = MemberUpgradeDialog.newInstance(name, String.format("￥%s", fee));
            dialog.show(getFragmentManager(), "MemberUpgradeDialog");
            dialog.setOnClickListener(new MemberUpgradeDialog.OnConfirmListener() {
                @Override
                public void OnConfirmClick(View view) {
                    loadPayOrder();
                }
            });
        }
    }

    /**
     * Runs payV2 on a new thread and posts the returned result map to myHandle, so the page only
     * reacts once the payment flow has finished.
     */
    private void openAliPay(final String orderInfo) {
        // 必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MemberRankActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                myHandle.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The object is the Map built by payV2 in openAliPay; PayResult reads its
                    // resultStatus.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        ToastUtils.showCenter("支付成功");
                        // Starts the chain that refreshes the user's role and reloads this page.
                        updateSession();
                    } else {
                        ToastUtils.showCenter("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * 更新身份信息
     */
    private void updateSession() {
        ParameterFactory parameterFactory = new ParameterFactory(User.session, "UpdateMember");
        Api.getApiService().doPost(parameterFactory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson resultJson = response.body();
                        Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                        if (resultJson.isSuccess()) {
                            // The broadcast goes out before loadRoleInfo, so other listeners
                            // refresh while this page fetches the new role.
                            User.sendRefreshUserBroadcast(mContext);
                            loadRoleInfo();
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtils.showCenter(resultJson.getMsg());
                        }
                    }
                } catch (Exception e) {
                    LoadingDialog.dismiss();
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
     * 获取用户身份
     */
    private void loadRoleInfo() {
        ParameterFactory parameterFactory = new ParameterFactory(User.session, "GetRoleRemark");
        Api.getApiService().doPost(parameterFactory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson resultJson = response.body();
                        Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                        if (resultJson.isSuccess()) {
                            // The data is expected to be a JSON array. Only the first element is
                            // used, and a missing "role" key sets roleCode to an empty string. An
                            // empty array leaves roleCode and the screen unchanged.
                            JSONArray array = new JSONArray(resultJson.getDataJson());
                            if (array.length() > 0) {
                                User.roleCode = array.getJSONObject(0).optString("role", "");
                                // Reloading both sets re-runs setInfo for the new role and updates
                                // the fees for the buttons that are now shown.
                                loadData();
                                loadFeeData();
                            }
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtils.showCenter(resultJson.getMsg());
                        }
                    }
                } catch (Exception e) {
                    LoadingDialog.dismiss();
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
     * Fetches the grade thresholds and description without a session, then renders the tiers with
     * setInfo. The loading dialog is dismissed as soon as any response arrives, before parsing
     * starts.
     */
    private void loadData() {
        LoadingDialog.show(mContext);
        ParameterFactory parameterFactory = new ParameterFactory("GetGradeCode");
        Api.getApiService().doPostApp(parameterFactory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson resultJson = response.body();
                        Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                        if (resultJson.isSuccess()) {
                            JSONObject object = new JSONObject(resultJson.getDataJson());
                            JSONArray array = object.getJSONArray("gradeList");
                            // Entries with unknown names are skipped, and for a repeated name the
                            // last value wins. An entry without "name" or "value" throws a
                            // JSONException, which the catch below turns into a toast, and setInfo
                            // is not reached.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                if ("User_Common".equals(obj.getString("name"))) {
                                    firstExs = obj.getDouble("value");
                                }

                                if ("User_Agent".equals(obj.getString("name"))) {
                                    secondExs = obj.getDouble("value");
                                }

                                if ("User_Partner".equals(obj.getString("name"))) {
                                    thirdExs = obj.getDouble("value");
                                }
                            }
                            // A missing description shows an empty text rather than failing.
                            tvDesc.setText(object.optString("gradeDescript", ""));
                            setInfo();
                        } else {
                            ToastUtils.showCenter(resultJson.getMsg());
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
     * Loads the three upgrade prices for the session user and shows no loading dialog. isLoadFee
     * is cleared as soon as the result reports success, before parsing; if parsing then throws,
     * the fee fields keep their previous values.
     */
    private void loadFeeData() {
        ParameterFactory parameterFactory = new ParameterFactory(User.session, "AgentFeeList");
        Api.getApiService().doPostApp(parameterFactory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson resultJson = response.body();
                        Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                        if (resultJson.isSuccess()) {
                            isLoadFee = false;
                            JSONArray array = new JSONArray(resultJson.getDataJson());
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // optString returns an empty string for a missing name, so
                                    // that entry matches none of the three keys, but a matching
                                    // entry without "value" throws.
                                    if ("MemberToPartner".equals(object.optString("name"))) {
                                        memberToPartner = object.getDouble("value");
                                    }

                                    if ("MemberToProxy".equals(object.optString("name"))) {
                                        memberToProxy = object.getDouble("value");
                                    }

                                    if ("ProxyToPartner".equals(object.optString("name"))) {
                                        proxyToPartner = object.getDouble("value");
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showCenter(resultJson.getMsg());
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
     * Requests an Alipay order for the stored type, with clientType fixed at 0. On success the
     * response's data string is passed unchanged to openAliPay as the order info.
     */
    private void loadPayOrder() {
        LoadingDialog.show(mContext);
        ParameterFactory parameterFactory = new ParameterFactory(User.session, "AlipayAgencyFee");
        parameterFactory.putParam("type", type);
        parameterFactory.putParam("clientType", 0);
        Api.getApiService().doPostApp(parameterFactory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Dismissed before parsing so the dialog closes even if the body handling throws.
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson resultJson = response.body();
                        if (resultJson.isSuccess()) {
                            openAliPay(resultJson.getData());
                        } else {
                            ToastUtils.showCenter(resultJson.getMsg());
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
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in initial, simply closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
