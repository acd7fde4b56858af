/*
 * Shows a paged list of browsing records for the current session. Each load posts a "CollectList"
 * request with page size 10, the fixed type and nextPage, then appends the returned CouponBeans to
 * mList. Pull-to-refresh resets the paging fields and clears the list before reloading. Scrolling
 * to the last row while idle loads the next page, but only while currentPage < countPage and no
 * request is shown as running. Tapping a row opens CouponDetailActivity with that bean.
 */
package com.fenrator.unicorn.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.GoodsAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryActivity extends AppCompatActivity {
    private static final String TAG = "HistoryActivity";
    private Context mContext;
    private int listMode = 2;
    /**
     * Sent as the "type" parameter on every request.
     */
    private String type = "2";
    /**
     * Page number asked for by the next load. It is reset to 1 on refresh and set to currentPage +
     * 1 after each non-empty response.
     */
    private int nextPage = 1;
    /**
     * currentPage and countPage come from the server. Both stay 0 until the first non-empty page
     * arrives, so scroll loading cannot start before then.
     */
    private int currentPage = 0;
    private int countPage = 0;

    /**
     * 数据显示
     */
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    GoodsAdapter adapter;
    TextView emptyView;
    List<CouponBean> mList;
    /**
     * Position of the last visible row, refreshed on every scroll event and read when scrolling
     * stops.
     */
    private int lastVisibleItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // initial sets mContext, which initRecyclerView needs when it builds the layout manager,
        // divider and adapter, so it must run first.
        initial();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //初始化数据
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                // Without this clear, the reloaded pages would be appended after the old rows. The
                // notify keeps the adapter from drawing rows that are gone.
                mList.clear();
                adapter.notifyDataSetChanged();
                loadCouponData();
            }
        });
        // Creates mList and adapter, which the refresh listener above uses. That listener only
        // fires on a user gesture after onCreate has finished.
        initRecyclerView();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);//设置沉浸式标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("浏览记录");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    void initRecyclerView() {
        // This list is handed to the adapter and is later appended to by loadCouponData and
        // cleared by refresh.
        mList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GoodsAdapter(mContext, mList, "coupon");
        adapter.setItemViewType(1);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True when the last row is on screen. For example, with 10 items and last
                    // visible position 9, 9 + 1 == 10.
                    if ((lastVisibleItem + 1) == adapter.getItemCount()) {
                        // isRefreshing serves as the busy flag. Setting it before the request
                        // stops a second scroll from starting another load until a callback clears
                        // it.
                        if (currentPage < countPage && !swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                            loadCouponData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取可视的最后一个Item的位置
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        //RecyclerView的Item点击事件
        adapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(mContext, CouponDetailActivity.class);
                // position indexes mList directly because the adapter was built on that list.
                it.putExtra("coupon_bean", mList.get(position));
                startActivity(it);
            }
        });
        // Dialog for the first load only. Both callbacks dismiss it.
        LoadingDialog.show(mContext);
        loadCouponData();
    }

    /**
     * true shows the list and hides the empty text; false does the reverse. The work is posted to
     * the UI thread.
     */
    private void updateUI(final boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 加载浏览记录数据
     */
    private void loadCouponData() {
        ParameterFactory params = new ParameterFactory(User.session, "CollectList");
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("type", type);
        Api.getApiService().doPostCollect(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Both callbacks clear the spinner first, which releases the scroll guard whatever
                // the outcome.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {//返回状态码不为2xx时
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        if (json.isSuccess()) {
                            DataJson dataJson = DataJson.objectFromData(json.getDataJson());
                            if (dataJson.getLength() > 0) {
                                updateUI(true);
                                //更新数据
                                currentPage = dataJson.getCurrentPage();
                                countPage = dataJson.getCountPage();
                                // Example: a response with currentPage 2 and countPage 5 sets
                                // nextPage to 3. Loading continues until currentPage reaches 5.
                                nextPage = currentPage + 1;
                                mList.addAll(CouponBean.arrayFromData(dataJson.getDataJson()));
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page after the first leaves the rows already shown.
                                // Only an empty first page switches to the empty view.
                                if (dataJson.getCurrentPage() <= 1) {
                                    updateUI(false);
                                }
                            }
                        } else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing the body is logged and reported with
                    // a toast.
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
        boolean flag = true;
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }
}
