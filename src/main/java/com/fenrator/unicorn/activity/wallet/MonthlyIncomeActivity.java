/*
 * Shows the user's income as one list: a header row per year with that year's total, then a row
 * per month. Screen setup builds the list, then loadData posts an "IncomeStatistic" request. The
 * callback turns each year's statistics into a header row plus month rows in mList, which the
 * adapter, the click handler and the scroll listener all share. A floating bar above the list
 * shows the year total of the first visible row, and is pushed up as the next year header scrolls
 * into it. Tapping a row opens MonthlyIncomeDetailActivity for that row's year and month.
 */
package com.fenrator.unicorn.activity.wallet;

import android.content.Context;
import android.content.Intent;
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
import com.fenrator.unicorn.adapter.MonthlyIncomeAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.IncomeStatisticBean;
import com.fenrator.unicorn.model.MonthlyIncomeBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class MonthlyIncomeActivity extends AppCompatActivity {

    private static final String TAG = "MonthlyIncomeActivity";

    SwipeRefreshLayout swipeRefresh;//下拉刷新
    TextView emptyView;//空白提示页面

    RecyclerView recyclerView;//月收入列表
    RelativeLayout suspensionBar;//悬浮bar

    TextView tvTotalMoney;

    MonthlyIncomeAdapter adapter;
    LinearLayoutManager linearLayoutManager;//布局管理器
    /**
     * Read from the bar in onScrollStateChanged, so it stays 0 until the first scroll state
     * change, and until then a header only pushes the bar once its top reaches 0.
     */
    int mSuspensionHeight;//悬浮bar高度
    /**
     * Adapter position of the first visible row, whose totalMoney the bar shows; it starts at 0 to
     * match the first row after a load.
     */
    int mCurrentPosition = 0;


    /**
     * Flattened rows in display order, one group row per year followed by its month rows; the
     * adapter, click handler, scroll listener and updateSuspensionBar all index into it.
     */
    List<MonthlyIncomeBean> mList;

    List<MonthlyIncomeBean> groupList = new ArrayList<>();
    int mCurrentGroup = 0;
    private Context mContext;
    /**
     * Parsed per-year statistics; loadData appends to it rather than replacing it, so a refresh
     * must clear it first.
     */
    private List<IncomeStatisticBean> incomeList;
    private String years;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_income);
        // Runs after setContentView because it looks up the toolbar in the inflated layout.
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

                // Both lists are cleared because the response handler appends to them; notifying
                // at once keeps the adapter from binding positions that no longer exist while the
                // request runs.
                mList.clear();
                incomeList.clear();
                adapter.notifyDataSetChanged();

                loadData();

            }
        });

        // Must run before loadData and before any refresh, since it creates mList, incomeList and
        // the adapter that the callback fills.
        initRecyclerView();


        //获取 2017年至今的年数
        years = getYears();

        // The dialog covers only the first load; pull-to-refresh shows the spinner instead, and
        // both callbacks dismiss the dialog either way.
        LoadingDialog.show(mContext);

        loadData();

    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("月收入");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView() {
        incomeList = new ArrayList<>();
        mList = new ArrayList<>();
        /***************************** 实现RecyclerView的悬浮刷新 start ***********************/
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MonthlyIncomeAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MonthlyIncomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mList directly, and the extras come from the row's own year
                // and month, so a row with year Y and month M passes "Y年M月" plus both numbers.
                MonthlyIncomeBean bean = mList.get(position);
                Intent intent = new Intent(mContext, MonthlyIncomeDetailActivity.class);
                intent.putExtra(MonthlyIncomeDetailActivity.PARAM_MONTH, bean.getYear() + "年" + bean.getMonth() + "月");
                intent.putExtra(MonthlyIncomeDetailActivity.PARAM_YEAR, bean.getYear());
                intent.putExtra(MonthlyIncomeDetailActivity.PARAM_MONTH_NUM, bean.getMonth());
                startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 记录悬浮栏高度
                mSuspensionHeight = suspensionBar.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With one row or none there is no following header to push the bar.
                if (mList.size() <= 1)
                    return;
                // 下一项为年分组标题时，把悬浮栏往上顶
                if (adapter.getItemViewType(mCurrentPosition + 1) == MonthlyIncomeAdapter.ITEM_VIEW_TYPE_GROUP) {
                    View view = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                    if (view != null) {
                        if (view.getTop() <= mSuspensionHeight) {
                            suspensionBar.setY(-(mSuspensionHeight - view.getTop()));
                        } else {
                            suspensionBar.setY(0);
                        }
                    }
                }

                // When the first visible row changes, the offset is reset and the bar takes that
                // row's year total; every row carries its year's total text, so a month row gives
                // the same text as its header.
                if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    suspensionBar.setY(0);
                    updateSuspensionBar();
                }
            }
        });
        /***************************** 实现RecyclerView的悬浮刷新 end *************************/

    }

    /**
     * @return 从2017年到当前年份的年数
     */
    private String getYears() {
        // Counts years inclusively from 2017, so 2017 itself gives 1.
        int currYear = Calendar.getInstance().get(Calendar.YEAR);//当前年
        int yearCount = currYear - 2017 + 1;


        return String.valueOf(yearCount);
    }

    private int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private void updateSuspensionBar() {
        // Expects mList to hold an index at mCurrentPosition; after a fresh load that is row 0, a
        // year header.
        tvTotalMoney.setText(mList.get(mCurrentPosition).getTotalMoney());
    }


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

            }
        });
    }

    private void loadData() {
        ParameterFactory params = new ParameterFactory(User.session, "IncomeStatistic");
        // 年份从0开始，2017年为0
        params.putParam("years", getYear() - 2017);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new retrofit2.Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Spinner and dialog are stopped for every response, before any check on its
                // content.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson json = response.body();
                    // A null body fails here and ends in the catch block below.
                    Log.d(TAG, "请求返回  "+json.toJsonString(json));
                    if (json.isSuccess()) {
                        //返回值封装
                        incomeList.addAll(IncomeStatisticBean.arrayFromData(json.getDataJson()));
                        if (incomeList.size() > 0) {
                            //显示列表
                            updateUI(true);
                            //拼接分组 子项标题等
                            for (IncomeStatisticBean item : incomeList) {
                                //添加年分组
                                MonthlyIncomeBean yearRow = new MonthlyIncomeBean();
                                // A header row's title and totalMoney are the same text; %2.2f
                                // prints two decimals, so a year total of 1234.5 shows as
                                // "￥1234.50".
                                yearRow.setTitle(String.format(Locale.SIMPLIFIED_CHINESE,"%s年（总收入￥%2.2f）",
                                        item.getYearNum(), item.getYearTotal()));
                                yearRow.setTotalMoney(String.format(Locale.SIMPLIFIED_CHINESE,"%s年（总收入￥%2.2f）",
                                        item.getYearNum(), item.getYearTotal()));
                                yearRow.setItemType(MonthlyIncomeAdapter.ITEM_VIEW_TYPE_GROUP);
                                mList.add(yearRow);
                                //添加子项
                                if (item.getMonthList() != null) {
                                    for (int i = 0; i < item.getMonthList().size(); i++) {
                                        MonthlyIncomeBean monthRow = new MonthlyIncomeBean();
                                        monthRow.setYear(item.getYearNum());//重复存储年份，方便展示悬浮栏数据刷新
                                        monthRow.setMonth(item.getMonthList().get(i).getMonthNum());
                                        monthRow.setTitle(String.format("%s月收入", item.getMonthList().get(i).getMonthNum()));
                                        monthRow.setMoney(String.format(Locale.SIMPLIFIED_CHINESE,"￥%2.2f", item.getMonthList().get(i).getMonthTotal()));
                                        // Each month row repeats its year's total text so the bar
                                        // shows the right year when a month row is first visible.
                                        monthRow.setTotalMoney(String.format(Locale.SIMPLIFIED_CHINESE,"%s年（总收入￥%2.2f）",item.getYearNum(),item.getYearTotal()));
                                        monthRow.setItemType(MonthlyIncomeAdapter.ITEM_VIEW_TYPE_CHILD);
                                        mList.add(monthRow);
                                    }
                                }

                            }
                            //刷新悬浮栏
                            updateSuspensionBar();
                            adapter.notifyDataSetChanged();
                        } else {
                            //无收入 展示空白页面
                            updateUI(false);
                        }

                    } else {
                        //返回提醒错误信息
                        ToastUtils.showCenter(json.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception while building rows is logged and reported with a generic
                    // toast; rows added before it stay in the list.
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
        // Up finishes the screen and the search item only toasts its title; both return true as
        // handled, and any other item goes to the superclass.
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
