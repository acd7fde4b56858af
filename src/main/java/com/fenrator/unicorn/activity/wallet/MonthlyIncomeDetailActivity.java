/*
 * Lists the income entries of one month, chosen by the year and month passed from the monthly
 * list, and sums them for the floating bar. Screen setup reads the extras, builds the list, and
 * then loadData posts a "FundDetails" request. On success the callback rebuilds mList from the
 * returned entries, sets the bar text from their sum, and switches between the list and the empty
 * view. Pull-to-refresh repeats the same request.
 */
package com.fenrator.unicorn.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.MonthlyIncomeDetailAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.FundDetailBean;
import com.fenrator.unicorn.model.MonthlyIncomeBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the income entries of one month (FundDetails of PARAM_YEAR and PARAM_MONTH_NUM, type "1"
 * income), with a floating bar built from the text passed in under PARAM_MONTH and their total.
 */
public class MonthlyIncomeDetailActivity extends AppCompatActivity {
    /**
     * Intent extra keys; PARAM_MONTH carries the display text that prefixes the bar, and the other
     * two carry the numbers sent to the server.
     */
    public static final String PARAM_MONTH = "month";
    public static final String PARAM_YEAR = "year";
    public static final String PARAM_MONTH_NUM = "monthNum";
    private static final String TAG = "MonthlyIncomeDetailActi";

    SwipeRefreshLayout swipeRefresh;//下拉刷新
    TextView emptyView;//空白提示页面

    RecyclerView recyclerView;//月收入明细列表
    RelativeLayout suspensionBar;//悬浮bar

    TextView tvTotalMoney;

    MonthlyIncomeDetailAdapter adapter;
    LinearLayoutManager linearLayoutManager;//布局管理器
    int mSuspensionHeight;//悬浮bar高度
    int mCurrentPosition = 0;

    /**
     * Rows of the month's entries, cleared and refilled on each successful load.
     */
    List<MonthlyIncomeBean> mList;

    String monthTitle;//传入的月份
    int year, month;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_income_detail);
        // Must precede initRecyclerView, which uses mContext, and loadData, which sends year and
        // month.
        initial();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        suspensionBar = (RelativeLayout) findViewById(R.id.suspensionBar);
        tvTotalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        //下拉刷新监听
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // No clearing here, because loadData clears mList itself once a response parses,
                // so a failed refresh keeps the rows already shown.
                loadData();

            }
        });

        initRecyclerView();
        // The dialog covers only the first load; refreshes rely on the spinner, and both callbacks
        // dismiss the dialog.
        LoadingDialog.show(mContext);
        loadData();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("月收入明细");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        monthTitle = getIntent().getStringExtra(PARAM_MONTH);
        // A missing extra becomes 0 and is sent as "0".
        year = getIntent().getIntExtra(PARAM_YEAR, 0);
        month = getIntent().getIntExtra(PARAM_MONTH_NUM, 0);
    }

    void initRecyclerView() {

        mList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MonthlyIncomeDetailAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MonthlyIncomeDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row only shows that row's formatted amount.
                ToastUtils.showCenter(mList.get(position).getMoney());
            }
        });
    }

    /**
     * 更新悬浮栏数据; scrolling does not change it in this screen.
     */
    private void updateSuspensionBar(double total) {
        // With monthTitle "X" and a total of 20 the bar reads "X（总收入￥20.00）".
        tvTotalMoney.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%s（总收入￥%2.2f）", monthTitle, total));
    }

    /**
     * true shows the list and the bar, false the empty view. The refresh spinner always stops here.
     */
    private void updateUI(final boolean showList) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showList) {
                    //显示列表
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    suspensionBar.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    suspensionBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * The month's income, all on one page (pageSize 100); a reload replaces the rows.
     */
    private void loadData() {
        ParameterFactory params = new ParameterFactory(User.session, "FundDetails");
        params.putParam("pageSize", 100);
        params.putParam("currentPage", 1);
        params.putParam("type", "1");
        // Year and month go out as strings, not numbers.
        params.putParam("year", String.valueOf(year));
        params.putParam("month", String.valueOf(month));
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // The dialog is dismissed on every response; the spinner is stopped in each branch
                // below, through updateUI on success and directly on the others.
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        swipeRefresh.setRefreshing(false);
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson json = response.body();
                    if (json.isSuccess()) {
                        // The payload is a JSON object whose "DataList" field is a string holding
                        // another object, and that object's data is the entry array.
                        DataJson dataJson = DataJson.objectFromData(new JSONObject(json.getDataJson()).getString("DataList"));
                        // Cleared only after DataList parses, so a payload without it leaves the
                        // old rows in place.
                        mList.clear();
                        // The sum uses raw amounts before formatting: entries of 12.5 and 7.5
                        // total 20, shown as "20.00"; with no entries the bar gets 0.00 though it
                        // is then hidden.
                        double total = 0;
                        for (FundDetailBean item : FundDetailBean.arrayFromData(dataJson.getDataJson())) {
                            MonthlyIncomeBean bean = new MonthlyIncomeBean();
                            bean.setTitle(item.getTitle());
                            bean.setMoney(String.format(Locale.SIMPLIFIED_CHINESE, "￥%2.2f", item.getMoney()));
                            bean.setTime(item.getTime());
                            bean.setItemType(MonthlyIncomeDetailAdapter.ITEM_VIEW_TYPE_CHILD);
                            mList.add(bean);
                            total += item.getMoney();
                        }
                        updateSuspensionBar(total);
                        adapter.notifyDataSetChanged();
                        // An empty month switches to the empty view; this call also stops the
                        // spinner.
                        updateUI(!mList.isEmpty());
                    } else {
                        swipeRefresh.setRefreshing(false);
                        ToastUtils.showCenter(json.getMsg());
                    }
                } catch (Exception e) {
                    // Exceptions such as a null body or a missing DataList field are logged and
                    // reported with a generic toast.
                    swipeRefresh.setRefreshing(false);
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes the screen and the search item only toasts its title; both count as handled,
        // and other items go to the superclass.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_search) {
            ToastUtils.showCenter(item.getTitle());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
