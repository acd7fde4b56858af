/*
 * Shows the member's level and avatar, lists purchasable levels in a spinner, and runs an Alipay
 * payment for the picked level. Two requests start on create: loadData fills the spinner labels
 * from the grade list, and loadFeeData fills mList with fee entries. Spinner position p is read as
 * mList index p-1, so both server lists must come in matching order. A button tap opens a confirm
 * dialog, and confirming requests a signed order whose payment runs off the main thread and
 * reports back through MyHandle. A successful payment chains updateSession, then loadRoleInfo,
 * then both loads again, so the level label and paid flags refresh.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.GlideApp;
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

public class MemberRankDActivity extends AppCompatActivity {

    private static final String TAG = "MemberRankDActivity";

    private Context mContext;
    /**
     * True until the first successful fee-list load; while it is true, an upgrade tap only retries
     * that load instead of opening the dialog.
     */
    private boolean isLoadFee = true;
    private TextView tvDesc, userLevel;
    private ImageView userIcon;
    private Button btnUpgrade;
    private Spinner spinner;
    /**
     * Spinner labels; index 0 is always the placeholder, so label i belongs to mList entry i-1.
     */
    private ArrayList<String> spData;
    private ArrayAdapter<String> adapter;
    /**
     * Level name of the last tapped entry, set on each button tap and sent as the order type by
     * loadPayOrder.
     */
    private String type;
    /**
     * Fee entries from loadFeeData, replaced as a whole on each successful load and never appended
     * to.
     */
    List<MemberRank> mList;
    /**
     * An index into mList, not a spinner position: spinner position 3 stores 2 here.
     */
    private int currentPosition;
    /**
     * Built with the activity on the main thread, so handleMessage runs there and may update views
     * and show toasts.
     */
    private MyHandle myHandle = new MyHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_rank_d);

        initial();
        userIcon = findViewById(R.id.user_icon);
        userLevel = findViewById(R.id.user_level);
        spinner = findViewById(R.id.spinner);
        tvDesc = findViewById(R.id.tv_desc);
        btnUpgrade = findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the entry last chosen in the spinner listener or re-checked by loadFeeData;
                // the clickable flag those set is what keeps taps away while no payable level is
                // picked.
                MemberRank bean = mList.get(currentPosition);
                type = bean.getName();
                showUpgradeDialog(bean.getRemark(), bean.getValue());
            }
        });
        // User.level and User.userIcon are shared globals; loadRoleInfo rewrites the level label
        // after a payment.
        userLevel.setText(User.level);
        GlideApp.with(mContext)
                .load(User.userIcon)
                .error(R.mipmap.ic_user_default)
                .into(userIcon);
        // Must exist before initSpinner, because the spinner listener reads mList.size().
        mList = new ArrayList<>();
        initSpinner();
        //加载数据
        loadData();
        // The two requests run independently and may return in either order; loadFeeData re-checks
        // the current selection, so a fee list that arrives late still enables the button.
        loadFeeData();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("会员等级");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initSpinner(){
        spData = new ArrayList<>();
        spData.add("选择等级");
        // Starts with only the placeholder; loadData appends the level labels after it.
        adapter = new ArrayAdapter<>(mContext,android.R.layout.simple_spinner_dropdown_item,spData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With the placeholder selected, or a level whose fee entry has not loaded, the
                // button stays disabled until a real level is chosen.
                if(position!=0 && position<=mList.size()){
                    // Position 2 with three fee entries reads mList.get(1) and stores 1 in
                    // currentPosition.
                    MemberRank bean = mList.get(position-1);
                    currentPosition = position-1;
                    // An already-paid level disables the button so the same level cannot be bought
                    // twice from here.
                    if(bean.isIspaid()){
                        ToastUtils.showCenter("已加盟过该等级");
                        btnUpgrade.setClickable(false);
                        btnUpgrade.setFocusable(false);
                    }else{
                        btnUpgrade.setClickable(true);
                        btnUpgrade.setFocusable(true);
                    }
                }else{
                    btnUpgrade.setClickable(false);
                    btnUpgrade.setFocusable(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showUpgradeDialog(String name, double fee) {
        // A tap made before the fee list has loaded only re-requests it and shows nothing; the
        // user has to tap again.
        if (isLoadFee) {
            loadFeeData();
        } else {
            // The name argument receives the entry's remark, and the fee is printed through
            // Double.toString, so 199.0 becomes "￥199.0".
            MemberUpgradeDialog dialog = MemberUpgradeDialog.newInstance(name, String.format("￥%s", fee));
            dialog.show(getFragmentManager(), "MemberUpgradeDialog");
            dialog.setOnClickListener(new MemberUpgradeDialog.OnConfirmListener() {
                @Override
                public void OnConfirmClick(View view) {
                    // Confirming is the only path to loadPayOrder and so to the payment.
                    loadPayOrder();
                }
            });
        }

    }

    private static final int SDK_PAY_FLAG = 1;

    private void openAliPay(final String orderInfo) {

        // payV2 blocks until the payment screen returns, so it runs on its own thread and hands
        // the result map to myHandle instead of touching the UI.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MemberRankDActivity.this);
                // 调用支付接口，获取支付结果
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

    class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showCenter("支付成功");
                        // Only a success status starts the session update; any other status just
                        // shows the failure toast.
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

    private void updateSession() {
        // Session-bound request that updates the membership on the server; on success it
        // broadcasts a user refresh and chains loadRoleInfo.
        ParameterFactory params = new ParameterFactory(User.session, "UpdateMember");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            User.sendRefreshUserBroadcast(mContext);
                            loadRoleInfo();
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtils.showCenter(json.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常，请重试");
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
        ParameterFactory params = new ParameterFactory(User.session, "GetRoleRemark");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            // Only the first element is read; an empty array leaves the role, the
                            // label and both lists unchanged.
                            JSONArray array = new JSONArray(json.getDataJson());
                            if(array.length()>0){
                                JSONObject obj = array.getJSONObject(0);
                                // Falls back to the defaults when a field is missing, so a partial
                                // answer still updates the label.
                                User.roleCode = obj.optString("role","0");
                                User.level = obj.optString("remark","新用户");
                                userLevel.setText(User.level);
                                // Reloading both lists brings in the new paid flags, so the level
                                // just bought becomes disabled in the spinner listener.
                                loadData();
                                loadFeeData();
                            }
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtils.showCenter(json.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常，请重试");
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
        // Shown here and dismissed at the start of both callbacks, so it closes on every outcome.
        LoadingDialog.show(mContext);
        // This request carries no session, unlike the fee list.
        ParameterFactory params = new ParameterFactory("GetGradeCode");
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            JSONObject data = new JSONObject(json.getDataJson());
                            tvDesc.setText(data.optString("gradeDescript",""));
                            JSONArray array = data.getJSONArray("gradeList");
                            // keep only the placeholder entry before reloading
                            spData.subList(1, spData.size()).clear();
                            // Starts at 1, so the first grade entry gets no label: a gradeList of
                            // 4 gives the placeholder plus 3 labels.
                            for(int i=1;i<array.length();i++){
                                spData.add(array.getJSONObject(i).getString("remark"));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常，请重试");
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
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            // Only a success clears the flag; any failure leaves it true, so the
                            // next upgrade tap retries the load.
                            isLoadFee = false;
                            mList.clear();
                            mList.addAll(MemberRank.arrayFromData(json.getDataJson()));
                            // The level already picked is judged again against the new entries,
                            // as the spinner listener does, without its toast.
                            int picked = spinner.getSelectedItemPosition();
                            // Clamped so the placeholder at 0 stores 0, not -1.
                            currentPosition = Math.max(picked - 1, 0);
                            // The checks short-circuit, so get(picked-1) runs only for a real,
                            // loaded position: picked 2 with three entries, entry 1 unpaid, gives
                            // clickable.
                            btnUpgrade.setClickable(picked != 0 && picked <= mList.size() && !mList.get(picked - 1).isIspaid());
                            btnUpgrade.setFocusable(btnUpgrade.isClickable());
                        } else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常，请重试");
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
        // Asks for a signed order for the level in type, which the button tap set just before the
        // dialog opened.
        ParameterFactory params = new ParameterFactory(User.session, "AlipayAgencyFee");
        params.putParam("type", type);
        params.putParam("clientType", 0);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        if (json.isSuccess()) {
                            // The returned data string is the order info handed to payV2.
                            openAliPay(json.getData());
                        } else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常，请重试");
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
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
