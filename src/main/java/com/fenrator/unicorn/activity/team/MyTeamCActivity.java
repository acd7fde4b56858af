/*
 * Shows the session user's team members as a paged list that can be filtered by grade, fetching
 * ten members per page from the TeamList_C call. onCreate sets up the views and starts loading
 * page 1. Pull-to-refresh, picking a grade in the spinner and scrolling to the end all go through
 * loadTeamList, which sends nextPage and grade and, on reply, stores the page counters, appends
 * rows and switches between the list and the empty view. The paging fields are shared by these
 * paths, so each reset sets them back before a new first-page request. A TeamStatistic path
 * fetches member counts first and loads the list only when either count is positive.
 */
package com.fenrator.unicorn.activity.team;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.MemberAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.MemberBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTeamCActivity extends AppCompatActivity {

    private static final String TAG = "MyTeamCActivity";

    RecyclerView recyclerView;
    private Context mContext;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    private Spinner spinner;
    /**
     * Counts stored by updateNum from the TeamStatistic reply; both stay 0 until that reply
     * arrives.
     */
    private int commonNum = 0;
    private int agentNum = 0;
    List<MemberBean> mList;
    MemberAdapter adapter;
    /**
     * Page number sent with the next list request; after each non-empty reply it becomes the
     * received page plus one.
     */
    private int nextPage = 1;
    /**
     * Page number of the last non-empty reply; resets set it to 0 so the load-more check fails
     * until a first page sets countPage.
     */
    private int currentPage = 1;
    /**
     * Total pages reported by the server; more pages are loaded only while currentPage is below
     * it.
     */
    private int countPage = 0;
    /**
     * Adapter position of the last visible row, refreshed on every scroll so the idle check can
     * tell whether the end was reached.
     */
    private int lastVisibleItem = 0;
    /**
     * Grade filter sent with both calls; empty means the 全部 entry, otherwise the spinner position
     * as text.
     */
    private String grade = "";
    // Numbers the list requests: only the latest one's reply is shown.
    private int listRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initial() and the findViewById calls below, or they find
        // no views.
        setContentView(R.layout.activity_my_team_c);
        initial();

        spinner = (Spinner) findViewById(R.id.spinner);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1 with all counters cleared; notifying the adapter right
                // after clearing keeps it from showing rows mList no longer holds.
                mList.clear();
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                lastVisibleItem = 0;
                mList.clear();
                adapter.notifyDataSetChanged();
                loadTeamList();
            }
        });

        // initSpinner runs before initRecyclerView although its listener uses mList and adapter;
        // the listener returns early at its grade check for position 0 while grade is still empty,
        // so it touches neither until another grade is picked.
        initSpinner();
        initRecyclerView();

        // The dialog is dismissed when the list request succeeds or fails.
        LoadingDialog.show(mContext);
        loadTeamList();
    }

    private void initial() {
        mContext = MyTeamCActivity.this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的团队");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    private void initRecyclerView() {
        mList = new ArrayList<MemberBean>();
        // Final so the scroll listener can read the last visible position from it.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MemberAdapter(mList);
        recyclerView.setAdapter(adapter);

        //滑标处理
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops on the last row and more pages
                // exist, e.g. countPage 3: after page 1 currentPage is 1, so page 2 is requested;
                // after page 3, 3 < 3 fails and loading stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()
                        && currentPage < countPage
                        && !swipeRefresh.isRefreshing()) {
                    // Turning the spinner on before the request makes the isRefreshing guard
                    // reject further idle events until the reply clears it, so the same page isn't
                    // requested twice.
                    swipeRefresh.setRefreshing(true);
                    loadTeamList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initSpinner() {
        ArrayList<String> spData = new ArrayList<String>();
        spData.add("全部");
        // The maxGrade extra defaults to 0, giving only 全部; with 3 the entries are 全部, 1级, 2级, 3级,
        // so each position equals its grade number.
        int count = getIntent().getIntExtra("maxGrade", 0);
        for (int i = 1; i <= count; i++) {
            spData.add(i + "级");
        }

        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(
                mContext, android.R.layout.simple_spinner_dropdown_item, spData);
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection (全部, on the first layout) is the grade onCreate is already loading.
                if (grade.equals(position == 0 ? "" : String.valueOf(position))) return;
                // Position 0 means all grades; any other position is sent as the grade itself.
                if (position == 0) {
                    grade = "";
                } else {
                    grade = String.valueOf(position);
                }
                mList.clear();
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                lastVisibleItem = 0;
                mList.clear();
                adapter.notifyDataSetChanged();

                // The refresh spinner is shown by hand because this load isn't started by a pull
                // gesture.
                swipeRefresh.setRefreshing(true);
                loadTeamList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //初始化数据
    private void initData() {
        // Starts the statistics-first load; the list request follows from updateNum only when a
        // count is positive.
        swipeRefresh.setRefreshing(true);
        mList.clear();
        nextPage = 1;
        currentPage = 0;
        countPage = 0;
        lastVisibleItem = 0;
        loadTeamStatistic();
    }

    //更新UI
    private void updateUI(final boolean flag) {

        // View visibility is changed on the UI thread so the method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // True shows the list and hides the empty text; false does the reverse.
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

    //请求完统计信息处理
    private void updateNum(int cNum, int aNum) {
        commonNum = cNum;
        agentNum = aNum;
        // With no ordinary and no agent members the list call is skipped and the empty view is
        // shown straight away.
        if (agentNum <= 0 && commonNum <= 0) {
            LoadingDialog.dismiss();
            updateUI(false);
        } else {
            // Resets paging the same way as a pull-to-refresh before loading page 1.
            nextPage = 1;
            currentPage = 0;
            countPage = 0;
            lastVisibleItem = 0;
            mList.clear();
            adapter.notifyDataSetChanged();
            loadTeamList();
        }
    }

    //更新列表数据
    private void updateListData(List<MemberBean> list) {
        // Pages are appended, so earlier rows stay above the new ones.
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void loadTeamStatistic() {
        // Asks for member counts of the selected grade.
        final ParameterFactory params = new ParameterFactory(User.session, "TeamStatistic");
        params.putParam("grade", grade);

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        swipeRefresh.setRefreshing(false);
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson resultJson = response.body();
                        Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                        if (resultJson.isSuccess()) {
                            // The data field is parsed as a JSON object with commoncount and
                            // agentcount; a missing key throws and lands in the catch below.
                            JsonObject json = new JsonParser().parse(resultJson.getDataJson()).getAsJsonObject();
                            updateNum(json.get("commoncount").getAsInt(), json.get("agentcount").getAsInt());
                        } else {
                            swipeRefresh.setRefreshing(false);
                            LoadingDialog.dismiss();
                            ToastUtils.showCenter(resultJson.getMsg());
                        }
                    }
                } catch (Exception e) {
                    swipeRefresh.setRefreshing(false);
                    LoadingDialog.dismiss();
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

    private void loadTeamList() {
        // Requests ten members of page nextPage for the selected grade.
        final ParameterFactory params = new ParameterFactory(User.session, "TeamList_C");
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("grade", grade);
        // The number is taken before enqueueing so the reply can compare it against later
        // requests.
        final int request = ++listRequest;

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // A reply overtaken by a later request (another grade or page 1) is dropped.
                if (request != listRequest) return;
                // Both the pull spinner and the dialog are cleared whichever branch follows.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson resultJson = response.body();
                        Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                        if (resultJson.isSuccess()) {
                            DataJson datas = DataJson.objectFromData(resultJson.getDataJson());
                            // A non-empty page updates the counters from the server rather than
                            // trusting nextPage, so currentPage and countPage match what was
                            // actually returned.
                            if (datas.getLength() > 0) {
                                updateUI(true);
                                currentPage = datas.getCurrentPage();
                                countPage = datas.getCountPage();
                                nextPage = currentPage + 1;
                                updateListData(MemberBean.arrayFromData(datas.getDataJson()));
                            } else if (datas.getCurrentPage() <= 1) {
                                updateUI(false);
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
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button closes the screen; every item still reports as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
