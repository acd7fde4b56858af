/*
 * Shows the user's team members in an ordinary tab and an agent tab, each labeled with its member
 * count, with paged loading and a grade filter chosen from the toolbar menu. Loading runs in two
 * stages. First, loadTeamStatistic fetches both counts. Then updateNum either shows the empty
 * view, when both counts are zero, or resets paging and calls loadTeamList for page 1 of the
 * selected role. Further pages are appended when scrolling stops on the last row. The tab
 * listener, pull to refresh and the grade menu each reset the paging fields and the shared list
 * before reloading. A request counter lets only the newest list reply change the screen.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class MyTeamActivity extends AppCompatActivity {

    private static final String TAG = "MyTeamActivity";
    /**
     * The two role values sent as userrole; memberRole only ever holds one of them.
     */
    private final static String USER_TYPE_COMMON = "User_Common";
    private final static String USER_TYPE_AGENT = "User_Agent";

    private Context mContext;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    private RadioGroup radioGroup;
    private RadioButton rbCommon;
    private RadioButton rbAgent;

    List<MemberBean> mList;
    MemberAdapter adapter;

    /**
     * Counts from the last statistic reply, shown in the tab labels.
     */
    private int commonNum = 0;
    private int agentNum = 0;

    /**
     * Page number sent with the next TeamList request. Every reset sets it to 1, and each
     * non-empty reply sets it to currentPage + 1.
     */
    private int nextPage = 1;
    /**
     * Last page the server reported, and its total page count. Scroll loading continues only while
     * currentPage < countPage, so resetting both to 0 stops it until a page arrives.
     */
    private int currentPage = 1;
    private int countPage = 0;
    /**
     * Adapter position of the last visible row, refreshed on every scroll event and read when
     * scrolling stops.
     */
    private int lastVisibleItem = 0;
    // Numbers the list requests: only the latest one's reply is shown.
    private int listRequest = 0;

    private String memberRole = USER_TYPE_COMMON;

    //等級
    private String grade = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);

        initial();

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rbCommon = (RadioButton) findViewById(R.id.rb_ordinaryMember);
        rbAgent = (RadioButton) findViewById(R.id.rb_agentMember);
        swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs resets paging and empties the list, then requests page 1 of the
                // new role; the tab counts are not reloaded.
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                lastVisibleItem = 0;

                if (checkedId == R.id.rb_ordinaryMember) {
                    memberRole = USER_TYPE_COMMON;
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    // Showing the spinner also keeps the scroll listener from starting another
                    // page load until this reply arrives.
                    swipeRefresh.setRefreshing(true);
                    loadTeamList();
                } else {
                    memberRole = USER_TYPE_AGENT;
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(true);
                    loadTeamList();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads only the current role's list from page 1; the tab labels
                // keep their last counts.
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

        initRecyclerView();
        LoadingDialog.show(mContext);
        // Only the counts are requested here; their reply starts the first list load through
        // updateNum.
        loadTeamStatistic();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的团队");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView() {
        mList = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MemberAdapter(mList);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 rows, a last visible position of 9 gives 9 + 1 == 10. If
                // currentPage is 1 and countPage is 3, page 2 (nextPage) is requested. The
                // isRefreshing check stops a second load from starting while one is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (currentPage < countPage) {
                        if (!swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                            loadTeamList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见的itemPosition
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Runs after a grade change. It clears the list and paging, then reloads the counts, and their
     * reply in turn reloads the list for the new grade.
     */
    private void initData() {
        swipeRefresh.setRefreshing(true);
        mList.clear();
        nextPage = 1;
        currentPage = 0;
        countPage = 0;
        lastVisibleItem = 0;
        adapter.notifyDataSetChanged();
        loadTeamStatistic();
    }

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
     * Example: counts 0 and 0 end loading and show the empty view without any list request. Counts
     * 5 and 0 reset paging and load page 1 of the selected role, even when that role's count is
     * the zero one.
     */
    private void updateNum(int cNum, int aNum) {
        commonNum = cNum;
        agentNum = aNum;
        rbCommon.setText(String.format("普通会员(%d)", commonNum));
        rbAgent.setText(String.format("代理会员(%d)", agentNum));

        if (agentNum <= 0 && commonNum <= 0) {
            LoadingDialog.dismiss();
            swipeRefresh.setRefreshing(false);
            updateUI(false);
        } else {
            nextPage = 1;
            currentPage = 0;
            countPage = 0;
            lastVisibleItem = 0;
            mList.clear();
            adapter.notifyDataSetChanged();
            loadTeamList();
        }
    }

    /**
     * Appends one page to the shared list. memberRole only holds one of the two constants, so
     * exactly one branch runs.
     */
    private void updateListData(List<MemberBean> list) {
        if (USER_TYPE_COMMON.equals(memberRole)) {
            mList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        if (USER_TYPE_AGENT.equals(memberRole)) {
            mList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求团队成员数量
     */
    private void loadTeamStatistic() {
        ParameterFactory params = new ParameterFactory(User.session, "TeamStatistic");
        // The counts are filtered by the same grade, so the tab labels match the filtered list.
        params.putParam("grade", grade);

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        // Each error path dismisses the dialog and spinner itself, because
                        // updateNum, which would lead to a list reply that clears them, is never
                        // reached.
                        swipeRefresh.setRefreshing(false);
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson result = response.body();
                        Log.d(TAG, "请求返回  " + result.toJsonString(result));
                        if (result.isSuccess()) {
                            // The data field is parsed as a JSON object. If commoncount or
                            // agentcount is missing, get returns null, and the exception that
                            // follows is handled by the catch below.
                            JsonObject obj = new JsonParser().parse(result.getDataJson()).getAsJsonObject();
                            updateNum(obj.get("commoncount").getAsInt(), obj.get("agentcount").getAsInt());
                        } else {
                            swipeRefresh.setRefreshing(false);
                            LoadingDialog.dismiss();
                            ToastUtils.showCenter(result.getMsg());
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
        ParameterFactory params = new ParameterFactory(User.session, "TeamList");
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("userrole", memberRole);
        params.putParam("grade", grade);
        // The pre-increment gives each call a higher number than any earlier call; the callback
        // compares it with the field to spot newer requests.
        final int request = ++listRequest;

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // A reply overtaken by a later request (another role, grade or page 1) is dropped.
                if (request != listRequest) return;
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson result = response.body();
                        Log.d(TAG, "请求返回  " + result.toJsonString(result));
                        if (result.isSuccess()) {
                            DataJson data = DataJson.objectFromData(result.getDataJson());
                            // A non-empty page takes its paging from the reply. For example,
                            // currentPage 2 and countPage 3 give nextPage 3, so one more page can
                            // load on scroll.
                            if (data.getLength() > 0) {
                                updateUI(true);
                                currentPage = data.getCurrentPage();
                                countPage = data.getCountPage();
                                nextPage = currentPage + 1;
                                updateListData(MemberBean.arrayFromData(data.getDataJson()));
                            } else {
                                // An empty reply shows the empty view only on the first page; an
                                // empty later page leaves the rows already shown.
                                if (data.getCurrentPage() <= 1) {
                                    updateUI(false);
                                }
                            }
                        } else {
                            ToastUtils.showCenter(result.getMsg());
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
                // A failed list request clears the loading indicators and shows a network toast.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the grade filter menu whose item ids are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.toolbar_screening, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (USER_TYPE_COMMON.equals(memberRole)) {
        }
        if (USER_TYPE_AGENT.equals(memberRole)) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            switch (id) {
                case R.id.action_grade_0:
                    // action_grade_0 sends an empty grade and the other items send "1" to "4".
                    // Each choice then calls initData to reload counts and list.
                    grade = "";
                    initData();
                    break;
                case R.id.action_grade_1:
                    grade = "1";
                    initData();
                    break;
                case R.id.action_grade_2:
                    grade = "2";
                    initData();
                    break;
                case R.id.action_grade_3:
                    grade = "3";
                    initData();
                    break;
                case R.id.action_grade_4:
                    grade = "4";
                    initData();
                    break;
            }
        }

        // Returns true for every item, including ids not listed above.
        return true;
    }
}
