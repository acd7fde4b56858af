/*
 * Shows the rule and hint text for one deposit record and lets the user ask for the deposit back.
 * The launching Intent supplies the record id and its state. onCreate sets the apply button's
 * label and enabled flag from that state, shows a loading dialog and fetches the text with the
 * AgentUpgradeRole action. Tapping the button opens a confirm dialog, and confirming sends an
 * AddApply request carrying the record id; a successful reply closes the screen. The loading
 * dialog is shown before each request and dismissed by its callbacks on every outcome.
 */
package com.fenrator.unicorn.activity.team;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.ConfirmDialog;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositDetailsActivity extends AppCompatActivity {
    private static final String TAG = "DepositDetailsActivity";
    /**
     * Intent extra keys under which callers put the record's type, id and state before starting
     * this screen.
     */
    public static final String PARAM_TYPE="type";
    public static final String PARAM_GID="gid";
    public static final String PARAM_STATE="state";
    private Context mContext;
    /**
     * Filled by refresh from the first successful reply; until then it holds these initial values.
     */
    private double deposit=0;   //当前保证金
    private int developCount=100;   //开发用户个数
    private TextView tvRule,tvHint; //规则、提示
    private int type;   //类型
    private String gid;   //保证金记录id
    private int state;   //状态

    private Button btnApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_details);

        // Must run before the state checks below, because it is where type, gid and state are read
        // from the Intent.
        initial();
        tvRule=(TextView) findViewById(R.id.tv_rule);
        btnApply=(Button) findViewById(R.id.btn_apply);
        tvHint=(TextView) findViewById(R.id.tv_hint);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        // State 2, also the default when the extra is missing, offers the refund. States 3 and 4
        // show a fixed label and disable the button. Any other value keeps the layout's label and
        // leaves the button active.
        if (state==2){
            btnApply.setText("申请退回保证金");
        }else if (state==3){
            btnApply.setText("退回中");
            btnApply.setEnabled(false);
            btnApply.setClickable(false);
        }else if (state==4) {
            btnApply.setText("已退回保证金");
            btnApply.setEnabled(false);
            btnApply.setClickable(false);
        }
        // onResume does not reload, so the text is fetched once per creation of this screen.
        LoadingDialog.show(mContext);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void initial(){
        mContext=this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        // Missing extras fall back to type 1 and state 2; gid has no default and is null when
        // absent.
        type=getIntent().getIntExtra(PARAM_TYPE,1);
        gid=getIntent().getStringExtra(PARAM_GID);
        state=getIntent().getIntExtra(PARAM_STATE,2);
        toolbar.setTitle("保证金详情");
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 刷新界面
     * @param rule 规则
     * @param count 当前开发用户个数
     */
    private void refresh(String rule,int count,String hint,double money){
        // The rule text is rendered as HTML, so tags in the server text become formatting; the
        // hint is set as plain text.
        tvRule.setText(Html.fromHtml(rule));
        developCount=count;
        deposit=money;
        tvHint.setText(hint);
    }



    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // Only the confirm callback calls doApply, so nothing is sent until the user confirms.
        final ConfirmDialog dialog = ConfirmDialog.newInstance("提示", "您确认要申请退回保证金吗？", "确认");
        dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                doApply();
            }
        });
        dialog.show(getFragmentManager(), "ConfirmDialog");
    }


    /**
     * 进行申请
     */
    private void doApply(){
        // The dialog is shown before the request so postApply's callbacks always have one to
        // dismiss.
        LoadingDialog.show(mContext);
        postApply();
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // Requests the text with type fixed at 100.
        ParameterFactory factory = new ParameterFactory(User.session, "AgentUpgradeRole");
        factory.putParam("type",100);
        Api.getApiService().doPostApp(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson resultJson = response.body();
                    // Success needs a non-null body with both isSuccess and isH true; a null body
                    // takes the else branch and shows a system error toast instead of throwing.
                    if (resultJson != null && resultJson.isSuccess() && resultJson.isH()) {
                        JSONObject ret = new JSONObject(resultJson.getDataJson());
                        // opt getters fill absent keys: no rule gives the placeholder text, no
                        // developCount gives 0, no developrole gives an empty hint and no deposit
                        // gives 0.
                        refresh(ret.optString("rule","暂无"),ret.optInt("developCount",0),ret.optString("developrole",""),ret.optDouble("deposit",0));
                    } else {
                        ToastUtils.showCenter(resultJson == null ? "系统异常" : resultJson.getMsg());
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


    /**
     * 提交申请
     */
    private void postApply() {
        // Sends the id read from the Intent as depositGId, with the same fixed type 100 as
        // loadData.
        ParameterFactory factory = new ParameterFactory(User.session, "AddApply");
        factory.putParam("type",100);
        factory.putParam("depositGId",gid);
        Api.getApiService().doPostApp(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson resultJson = response.body();
                    if (resultJson != null && resultJson.isSuccess() && resultJson.isH()) {
                        // Prefers the server's message; TextUtils.isEmpty is true for null or
                        // empty, which falls back to a local confirmation text.
                        if (TextUtils.isEmpty(resultJson.getMsg())){
                            ToastUtils.showCenter("已提交申请");
                        }else {
                            ToastUtils.showCenter(resultJson.getMsg());
                        }
                        // The screen closes only on success; every failure path leaves it open
                        // with the button still enabled, so the user can confirm again.
                        finish();
                    } else {
                        ToastUtils.showCenter(resultJson == null ? "系统异常" : resultJson.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // The screen stays open after a transport failure.
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });

    }


}
