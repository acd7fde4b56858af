/*
 * Lets the user walk down a region hierarchy fetched from the server, one tab per level, and apply
 * to become the agent of a chosen region. onCreate shows a loading dialog and calls loadData once,
 * which stores the top-level list under tab 0 in mapList and shows it through changeList. Picking
 * an item that has children calls addTab, which trims deeper tabs, names the current tab after the
 * pick, stores the children under the next index and selects a new tab; the tab listener then
 * swaps the list contents. Pressing apply on an item goes through a confirm dialog to postApply,
 * which closes the screen once the server accepts.
 */
package com.fenrator.unicorn.activity.team;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.RegionAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.RegionBean;
import com.fenrator.unicorn.tool.ConfirmDialog;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：申请代理界面
 */

public class AgentApplyActivity extends AppCompatActivity {

    private static final String TAG = "AgentApplyActivity";
    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private Context mContext;
    /**
     * Region list for each tab position, keyed by tab index; the tab listener reads the entry for
     * the newly selected tab, and addTab writes the entry for the next tab before selecting it.
     */
    private SparseArray<List<RegionBean>> mapList = new SparseArray<>();
    /**
     * Index of the selected tab, kept in step by the tab listener; addTab uses it to know which
     * deeper tabs to drop and where the next level goes.
     */
    private int curTabIndex = 0; // 标签索引
    /**
     * Top-level regions from loadData, stored in mapList under the index current at load time,
     * which is 0 when the first tab is shown.
     */
    private List<RegionBean> mList = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so changeList refills it in place rather than
     * swapping the reference, or the adapter would keep showing old data.
     */
    private List<RegionBean> curList = new ArrayList<>();
    private RegionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_apply);
        // Must run before initRecyclerView and LoadingDialog.show, because it sets mContext, which
        // both use.
        initial();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initTabLayout();
        initRecyclerView();

        // Dismissed in either callback of loadData.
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
        // Returns true for every item, handled or not.
        return true;
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("申请区域代理");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initTabLayout() {
        // The first level's placeholder tab is added before the listener is attached, so TabLayout
        // selecting this first tab does not call changeList before any list exists for index 0.
        tabLayout.addTab(tabLayout.newTab().setText("请选择"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                curTabIndex = tabLayout.getSelectedTabPosition();
                // Fills the list from the selected tab's stored level. Returning to an earlier tab
                // shows that level again without a new request.
                changeList(mapList.get(curTabIndex));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext
                , OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RegionAdapter(curList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RegionAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, RegionBean bean) {
                // 刷新tab,下级
                if (bean.hasChild()) {
                    addTab(bean);
                }
            }

            @Override
            public void onApply(int position, RegionBean bean) {
                showConfirmDialog(bean);
            }
        });

    }

    /**
     * Example: tabs [Province A, City B, 请选择] with curTabIndex 1 (the user went back to tab 1 and
     * picked City C). count is 2, so tab 2 is removed. Tab 1 becomes "City C", a new "请选择" is
     * appended at index 2, mapList[2] gets C's children, and selecting tab 2 triggers the
     * listener. The listener sets curTabIndex to 2 and shows those children.
     */
    private void addTab(RegionBean bean) {
        // 清除
        int count = tabLayout.getTabCount() - 1;
        for (int i = count; i > curTabIndex; i--) {
            tabLayout.removeTabAt(i);
        }

        // 修改选中tab
        tabLayout.getTabAt(curTabIndex).setText(bean.getName());
        // 添加一项
        tabLayout.addTab(tabLayout.newTab().setText("请选择"));
        // 保存下一级数据
        mapList.put(curTabIndex + 1, bean.getChildList());

        // 刷新数据
        tabLayout.getTabAt(curTabIndex + 1).select();
    }

    private void changeList(List<RegionBean> list) {
        curList.clear();
        // Copies the elements, so later changes to curList never touch the lists stored in
        // mapList.
        curList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void showConfirmDialog(final RegionBean bean) {
        // Title, message with the region name filled into the brackets, and confirm-button text.
        ConfirmDialog dialog = ConfirmDialog.newInstance("提示", String.format("您确认要申请成为【%s】代理吗？", bean.getName()), "确认");
        dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                doApply(bean);
            }
        });
        dialog.show(this.getFragmentManager(), "ConfirmDialog");
    }

    private void doApply(RegionBean bean) {
        LoadingDialog.show(mContext);
        // The loading dialog shown here is dismissed in postApply's callbacks.
        postApply(bean.getRegionId());
    }

    private void loadData() {
        //网络请求
        ParameterFactory params = new ParameterFactory(User.session, "AgentRegionList");
        // Asynchronous Retrofit call; on Android its callbacks run on the main thread, so they may
        // touch views and adapter data directly.
        Api.getApiService()
                .doPostApp(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                                return;
                            }
                            ResultJson result = response.body();
                            // Counts as success only when the HTTP status is successful, the body
                            // is non-null, and both isSuccess and isH are true; anything else
                            // shows the server message, or a fallback when the body is null.
                            if (result != null && result.isSuccess() && result.isH()) {
                                // Appends to mList instead of replacing it.
                                mList.addAll(RegionBean.arrayFromData(result.getDataJson()));
                                mapList.put(curTabIndex, mList);
                                changeList(mList);
                            } else {
                                ToastUtils.showCenter(result == null ? "网络异常" : result.getMsg());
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

    private void postApply(int id) {
        //网络请求
        ParameterFactory params = new ParameterFactory(User.session, "AddApply");
        // Request fields: a fixed type value of 3 and the chosen region's id.
        params.putParam("type", 3);
        params.putParam("regionId", id);
        Api.getApiService()
                .doPostApp(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                                return;
                            }
                            ResultJson result = response.body();
                            if (result != null && result.isSuccess() && result.isH()) {
                                // Falls back to a fixed "submitted" text when the server sends no
                                // message.
                                if (TextUtils.isEmpty(result.getMsg())) {
                                    ToastUtils.showCenter("已提交申请");
                                } else {
                                    ToastUtils.showCenter(result.getMsg());
                                }
                                // The screen closes only on success; on failure it stays open so
                                // the user can pick again.
                                finish();
                            } else {
                                ToastUtils.showCenter(result == null ? "系统异常" : result.getMsg());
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
}
