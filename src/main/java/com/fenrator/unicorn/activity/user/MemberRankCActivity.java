/*
 * Shows membership grades with their fees in a list, lets the user pick a grade from a spinner,
 * and runs a paid upgrade to that grade. On creation it loads a grade description (loadData) and
 * the fee list (loadFeeData) from the server; the fee list fills mList, which the list adapter
 * shows and the spinner reads by index. The upgrade button opens a confirm dialog whose confirm
 * asks the server for an order string (loadPayOrder), hands it to the Alipay SDK on a worker
 * thread, and gets the result back on the main thread through MyHandle. A success status then runs
 * updateSession, whose success runs loadRoleInfo, which stores the new role and reloads both the
 * description and the fee list.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.MemberRankAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.MemberRank;
import com.fenrator.unicorn.pay.alipay.PayResult;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.MemberUpgradeDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会员等级升级
 */
public class MemberRankCActivity extends AppCompatActivity {
    private static final String TAG = "MemberRankActivity";

    /**
     * Set in initial() before any view work, then used for the layout manager, divider, dialogs
     * and the refresh broadcast.
     */
    private Context mContext;
    Spinner spinner;
    RecyclerView recyclerView;

    private TextView tvFirst, tvSecond, tvThird;
    private ImageView ivFirst, ivSecond, ivThird;
    private TextView tvExs;
    private TextView tvDesc;
    private Button btnUpgrade;

    /**
     * Fee entries from the AgentFeeList reply; entry i belongs to spinner position i + 1. It is
     * cleared and refilled in place, never reassigned, and the adapter is notified after each
     * refill.
     */
    List<MemberRank> mList;
    MemberRankAdapter adapter;

    /**
     * Tags the message posted by the payment thread; MyHandle acts on no other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built while the activity is constructed on the main thread, so its no-argument Handler
     * constructor binds it to the main looper and handleMessage runs there.
     */
    private MyHandle myHandle = new MyHandle();
    /**
     * True until the first successful fee list reply; while true, the upgrade button reloads fees
     * instead of showing the dialog.
     */
    private boolean isLoadFee = true;
    /**
     * Name of the grade chosen when the button was clicked; it is sent as the "type" parameter by
     * loadPayOrder.
     */
    private String type;
    /**
     * Index into mList of the grade to buy, kept in step with the spinner by its listener and by
     * loadFeeData.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_rank_c);
        // Runs before the other views are looked up; it finds and installs the toolbar itself.
        initial();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        spinner = (Spinner) findViewById(R.id.spinner);

        ivFirst = (ImageView) findViewById(R.id.iv_first);
        ivSecond = (ImageView) findViewById(R.id.iv_second);
        ivThird = (ImageView) findViewById(R.id.iv_third);
        tvFirst = (TextView) findViewById(R.id.tv_first);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        tvThird = (TextView) findViewById(R.id.tv_third);
        tvExs = (TextView) findViewById(R.id.tv_exs);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        btnUpgrade = (Button) findViewById(R.id.btn_upgrade);

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击升级按钮
                MemberRank bean = mList.get(currentPosition);
                type = bean.getName();
                showUpgradeDialog(bean.getRemark(), bean.getValue());
            }
        });

        // Order matters: initRecyclerView creates mList before the spinner listener or any network
        // callback can read it.
        initRecyclerView();
        initSpinner();
        loadData();
        loadFeeData();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("会员等级");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    private void initRecyclerView() {
        mList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MemberRankAdapter(mList);
        recyclerView.setAdapter(adapter);
    }

    private void initSpinner() {
        ArrayList<String> spData = new ArrayList<>();
        spData.add("选择等级");
        // The grade count comes from the starting intent, defaulting to 0, which leaves only the
        // placeholder; for example maxGrade 3 yields "选择等级", "1级", "2级", "3级".
        int count = getIntent().getIntExtra("maxGrade",0);
        for (int i = 1; i <= count; i++) {
            spData.add(i + "级");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, spData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "选择等级" placeholder; spinner position n selects mList entry n -
                // 1, so the button is disabled for the placeholder and for a grade whose fee entry
                // has not loaded.
                if (position != 0 && position <= mList.size()) {
                    MemberRank bean = mList.get(position - 1);
                    currentPosition = position - 1;
                    // An already paid grade keeps the button off and says so; any other loaded
                    // grade turns it on.
                    if (bean.isIspaid()) {
                        ToastUtils.showCenter("已加盟过该等级");
                        btnUpgrade.setClickable(false);
                        btnUpgrade.setFocusable(false);
                    } else {
                        btnUpgrade.setClickable(true);
                        btnUpgrade.setFocusable(true);
                    }
                } else {
                    btnUpgrade.setClickable(false);
                    btnUpgrade.setFocusable(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //升级会员
    private void showUpgradeDialog(String name, double fee) {
        // Without a fee list the click only starts another load, and the user has to click again
        // once it has succeeded.
        if (isLoadFee) {
            loadFeeData();
        } else {
            // %s formats the double as Java prints it, so a fee of 199 shows as "￥199.0".
            MemberUpgradeDialog dialog = MemberUpgradeDialog.newInstance(name, String.format("￥%s", fee));
            dialog.show(getFragmentManager(), "MemberUpgradeDialog");
            dialog.setOnClickListener(new MemberUpgradeDialog.OnConfirmListener() {
                @Override
                public void OnConfirmClick(View view) {
                    // type was set by the click handler before the dialog opened, so the order
                    // request names the grade shown.
                    loadPayOrder();
                }
            });
        }
    }


    private void openAliPay(final String orderParam) {
        final String orderInfo = orderParam;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, which is why it runs on its own
                // thread; the result map is handed to myHandle so toasts and follow-up requests
                // happen on the main thread.
                PayTask alipay = new PayTask(MemberRankCActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                myHandle.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void updateSession() {
        // Sent with the current session after a successful payment.
        ParameterFactory params = new ParameterFactory(User.session, "UpdateMember");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            // On success the user data refresh is broadcast and the chain goes on
                            // to loadRoleInfo; only the failure paths dismiss the loading dialog
                            // here.
                            User.sendRefreshUserBroadcast(mContext);
                            loadRoleInfo();
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtils.showCenter(json.getMsg());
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

    private void loadRoleInfo() {
        final ParameterFactory params = new ParameterFactory(User.session, "GetRoleRemark");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            // The data is a JSON array of which only the first object is read; an
                            // empty array leaves the role and both lists as they were.
                            JSONArray array = new JSONArray(json.getDataJson());
                            if (array.length() > 0) {
                                JSONObject obj = array.getJSONObject(0);
                                // A missing "role" key stores an empty string rather than failing.
                                User.roleCode = obj.optString("role", "");
                                // Both loads run again, so the description and the paid flags
                                // reflect the role after the upgrade.
                                loadData();
                                loadFeeData();
                            }
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtils.showCenter(json.getMsg());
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

    private void loadData() {
        LoadingDialog.show(mContext);
        // Built without the session, unlike the other requests here.
        ParameterFactory params = new ParameterFactory("GetGradeCode");
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Dismissed before parsing, so the dialog closes on every response, including
                // those that end in the catch block.
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            JSONObject obj = new JSONObject(json.getDataJson());
                            // A missing "gradeDescript" key clears the text to empty.
                            tvDesc.setText(obj.optString("gradeDescript", ""));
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

    private void loadFeeData() {
        ParameterFactory params = new ParameterFactory(User.session, "AgentFeeList");
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            // Only a success reply clears the flag; failures leave it set, so the
                            // next button click retries the load.
                            isLoadFee = false;
                            mList.clear();
                            mList.addAll(MemberRank.arrayFromData(json.getDataJson()));
                            adapter.notifyDataSetChanged();
                            // The grade already picked is judged again against the new entries,
                            // as the spinner listener does, without its toast.
                            int picked = spinner.getSelectedItemPosition();
                            // Worked cases with three entries: picked 0 gives currentPosition 0
                            // and the button off; picked 2 gives currentPosition 1 and the button
                            // on unless entry 1 is paid; picked 4 fails the size check, which also
                            // stops get(3) from running.
                            currentPosition = Math.max(picked - 1, 0);
                            btnUpgrade.setClickable(picked != 0 && picked <= mList.size() && !mList.get(picked - 1).isIspaid());
                            // Focusability follows clickability, matching the pairs set in the
                            // spinner listener.
                            btnUpgrade.setFocusable(btnUpgrade.isClickable());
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


    private void loadPayOrder() {
        LoadingDialog.show(mContext);
        ParameterFactory params = new ParameterFactory(User.session, "AlipayAgencyFee");
        // The grade name chosen at click time tells the server which fee to bill; clientType is
        // sent as 0.
        params.putParam("type", type);
        params.putParam("clientType", 0);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        if (json.isSuccess()) {
                            // The reply's data string is passed unchanged to the SDK as the order
                            // information.
                            openAliPay(json.getData());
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
        boolean result;
        int id = item.getItemId();
        // The home button is the up arrow enabled in initial(); it closes this screen.
        if (id == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Non-static inner class so it can call updateSession on this activity.
     */
    class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2; the cast is unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        ToastUtils.showCenter("支付成功");
                        // Only a success status starts the updateSession, loadRoleInfo, reload
                        // chain; any other status just shows the failure toast.
                        updateSession();
                    } else {
                        ToastUtils.showCenter("支付失败");
                    }
                    break;
                }
            }
        }
    }
}
