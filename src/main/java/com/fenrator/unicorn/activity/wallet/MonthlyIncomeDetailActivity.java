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
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.MonthlyIncomeDetailAdapter;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.model.MonthlyIncomeBean;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the entries for one month, with a floating bar built from the text passed in under
 * PARAM_MONTH.
 */
public class MonthlyIncomeDetailActivity extends AppCompatActivity {
    public static final String PARAM_MONTH = "month";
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

    List<MonthlyIncomeBean> mList;

    String totalMoney;//传入的月份

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_income_detail);
        // Must precede initRecyclerView, which uses mContext and, through updateSuspensionBar,
        // totalMoney.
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

                loadData();

            }
        });

        initRecyclerView();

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

        // This is null if the extra is absent; string concatenation then puts "null" at the start
        // of the bar text.
        totalMoney = getIntent().getStringExtra(PARAM_MONTH);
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
                // position indexes mList directly, so mList and the adapter must hold the same
                // rows in the same order.
                ToastUtils.showCenter(mList.get(position).getMoney());
            }
        });

        //示例数据
        for (int i = 1; i < 10; i++) {
            MonthlyIncomeBean bean = new MonthlyIncomeBean();
            bean.setTitle("佣金收入");
            bean.setMoney("￥122.33");
            bean.setTime("2017-12-12 12:12:23");
            bean.setItemType(2);
            bean.setTotalMoney("2017年（总收入￥2233.44）");
            mList.add(bean);
        }

        // The bar is set once here, after the list is filled; scrolling does not change it in this
        // screen.
        updateSuspensionBar();

    }

    /**
     * 更新悬浮栏数据
     */
    private void updateSuspensionBar() {
        tvTotalMoney.setText(totalMoney + "（总收入￥2233.44）");
    }

    /**
     * Each call flips the state: if the empty view is showing, the list is shown, and otherwise
     * the empty view is shown. Repeated refreshes therefore alternate between the two. The refresh
     * spinner always stops here.
     */
    private void updateUI() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (emptyView.getVisibility() == View.VISIBLE) {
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

    private void loadData() {

        // The wait runs on a worker thread so it does not block the UI; updateUI switches back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // If interrupted, the wait ends early and updateUI still runs.
                    e.printStackTrace();
                }

                updateUI();

            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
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
