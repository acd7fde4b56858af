/*
 * Shows a team as a paged member list with a grade filter and a header of totals, all fetched from
 * the app API through Retrofit. onCreate builds the toolbar, spinner and list, then starts the
 * totals request and the first page request. After that, pulling to refresh, picking a grade or
 * scrolling to the end calls loadTeamList again. Those handlers share the paging fields and mList:
 * a reset sets nextPage back to 1 and clears the list, and each list reply advances the paging
 * fields and appends its page. listRequest tags each list request so that a reply arriving after a
 * newer request is ignored.
 */
package com.fenrator.unicorn.activity.team;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTeamDActivity extends AppCompatActivity {
    private static final String TAG = "MyTeamDActivity";
    private Context mContext;

    /**
     * Page number sent with the next list request; after a reply it is one past the page the
     * server returned.
     */
    private int nextPage = 1;
    /**
     * Last page the server reported returning; resets set it to 0 so that no page counts as
     * loaded.
     */
    private int currentPage = 1;
    /**
     * Total page count from the server. With currentPage it decides whether scrolling to the end
     * fetches more, so its reset value of 0 blocks load-more until a reply arrives.
     */
    private int countPage = 0;
    /**
     * Adapter position of the last visible row, updated on every scroll.
     */
    private int lastVisibleItem = 0;
    /**
     * Grade filter sent to both the list and totals requests: an empty string for the "全部" entry,
     * otherwise the spinner position as text.
     */
    private String grade = "";
    // Numbers the list requests: only the latest one's reply is shown.
    private int listRequest = 0;
    private TextView tvTotal;
    private Spinner spinner;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    RecyclerView recyclerView;
    /**
     * Lets the spinner listener ignore its first call, since onCreate already starts the
     * unfiltered load.
     */
    private boolean firstSelectionSkipped = false;
    MemberAdapter adapter;
    List<MemberBean> mList;
    private ArrayList<String> spData;
    private ArrayAdapter<String> spAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_d);
        initial();
        tvTotal = (TextView) findViewById(R.id.tv_total);
        spinner = (Spinner) findViewById(R.id.spinner);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //可下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and resets paging so the request fetches page 1; the adapter is
                // told before the request so the list empties at once.
                mList.clear();
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                lastVisibleItem = 0;
                adapter.notifyDataSetChanged();
                loadTeamList();
            }
        });
        // mList and adapter only exist once initRecyclerView has run, and both the refresh handler
        // and the spinner handler use them.
        initSpinner();
        initRecyclerView();
        // The dialog is dismissed by the list request's reply or failure, not by the totals
        // request.
        LoadingDialog.show(mContext);
        loadTeamStatistic_D();
        loadTeamList();
    }

    /**
     * Sets mContext, which the spinner, list and dialog code read, so it has to run before them.
     */
    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的团队");
        //设置ActionBar
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView() {
        mList = new ArrayList<>();
        //布局显示样式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);
        //添加分割线RecyclerViewDivider
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //设置扩展适配器
        adapter = new MemberAdapter(mList);
        recyclerView.setAdapter(adapter);

        //设置点击事件
        adapter.setOnItemClickListener(new MemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MemberBean bean) {
                // Opens the member's order list, passing the member's title under the key
                // "account".
                Intent intent = new Intent(mContext, ChildOrderActivity.class);
                intent.putExtra("nick",bean.getNick());
                intent.putExtra("account",bean.getTitle());
                startActivity(intent);
            }
        });
        //滑动到最后一项时自动加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops on the last row, more pages remain
                // and no load is in progress. Example: with 10 rows, lastVisibleItem 9,
                // currentPage 1 and countPage 3, this requests page 2. The refresh indicator also
                // guards against sending a second request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()&&currentPage < countPage&&!swipeRefresh.isRefreshing()) {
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
        spData = new ArrayList<>();
        spData.add("全部");
        // Builds "全部" plus one "N级" entry per grade up to maxGrade; a missing extra gives 0 and
        // leaves only "全部". Example: maxGrade 3 gives four entries at positions 0 to 3.
        int count = getIntent().getIntExtra("maxGrade", 0);
        for (int i = 1; i <= count; i++) {
            spData.add(i + "级");
        }
        spAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, spData);
        //设置spinner的下拉框样式
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first call comes from the initial selection and is skipped
                if (firstSelectionSkipped) {
                    // The position equals the grade number because entry i is "i级", so picking
                    // "2级" at position 2 sends grade "2".
                    grade = position == 0 ? "" : String.valueOf(position);
                    mList.clear();
                    nextPage = 1;
                    currentPage = 0;
                    countPage = 0;
                    lastVisibleItem = 0;
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(true);
                    // Both the totals and the first page are reloaded for the new grade; the list
                    // reply turns the refresh indicator off.
                    loadTeamStatistic_D();
                    loadTeamList();
                } else
                    firstSelectionSkipped = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initData() {
        // Same paging reset as the refresh and spinner handlers, with the refresh indicator turned
        // on.
        swipeRefresh.setRefreshing(true);
        mList.clear();
        nextPage = 1;
        currentPage = 0;
        countPage = 0;
        lastVisibleItem = 0;
    }

    /**
     * true shows the list and hides the empty text, false does the reverse; the switch is posted
     * to the UI thread.
     */
    private void updateUI(boolean flag) {
        runOnUiThread(new Runnable(){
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

    private void updateListData(List<MemberBean> list) {
        // Appends, so each reply adds its rows after those of earlier pages.
        mList.addAll(list);
        adapter.notifyDataSetChanged();

    }

    private void loadTeamList() {
        ParameterFactory params = new ParameterFactory(User.session, "TeamList_D");
        // Asks for 10 rows of page nextPage with the current grade filter.
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("grade", grade);
        params.putParam("isvalid", null);
        // Each call takes a new number, and the reply handler compares it with the latest number
        // so that a stale reply changes nothing.
        final int request = ++listRequest;
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // A reply overtaken by a later request (another grade or page 1) is dropped.
                if (request != listRequest) return;

                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson json = response.body();

                    Log.d(TAG, "请求返回  " + json.toJsonString(json));
                    if (json.isSuccess()) {
                        DataJson dataJson = DataJson.objectFromData(json.getDataJson());
                        if (dataJson.getLength() > 0) {
                            updateUI(true);
                            // Paging follows the server's own page numbers: after page 2 of 5,
                            // nextPage becomes 3 and load-more stays enabled.
                            currentPage = dataJson.getCurrentPage();
                            countPage = dataJson.getCountPage();
                            nextPage = currentPage + 1;
                            updateListData(MemberBean.arrayFromData(dataJson.getDataJson()));

                        } else {
                            // An empty page 1 (or 0) means there are no members, so the empty text
                            // replaces the list; an empty later page leaves the rows already
                            // shown.
                            if (dataJson.getCurrentPage() <= 1) {
                                updateUI(false);
                            }
                        }

                    } else {
                        ToastUtils.showCenter(json.getMsg());
                    }
                } catch (Exception e) {
                    // Errors while reading the body, such as malformed JSON, are logged and shown
                    // as a generic message.
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }


            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // A transport failure hides both indicators and leaves the list and paging as they
                // were.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });

    }

    private void loadLevelData() {
        // Requests the grade list without a session.
        ParameterFactory params = new ParameterFactory("GetGradeCode");

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson json = response.body();

                    Log.d(TAG, "请求返回  " + json.toJsonString(json));
                    if (json.isSuccess()) {
                        JSONObject jsonObject = new JSONObject(json.getDataJson());
                        JSONArray array = jsonObject.getJSONArray("gradeList");
                        // Starts at index 1, so the first entry of gradeList is not added; each
                        // later entry's remark is appended after the entries already in the
                        // spinner.
                        for (int i = 1; i < array.length(); i++) {
                            spData.add(array.getJSONObject(i).getString("remark"));
                        }
                        spAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showCenter(json.getMsg());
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

    private void loadTeamStatistic_D() {
        ParameterFactory params = new ParameterFactory(User.session, "TeamStatistic_D");
        params.putParam("grade", grade);
        params.putParam("isvalid", null);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson json = response.body();

                    Log.d(TAG, "请求返回[团队人数]  " + json.toJsonString(json));
                    if (json.isSuccess()) {
                        JSONObject jsonObject = new JSONObject(json.getDataJson());
                        // Missing counts show as 0 instead of failing the parse.
                        int count = jsonObject.optInt("count",0);
                        int validCount = jsonObject.optInt("validcount",0);
                        // The header shows the total count and the value under validcount.
                        tvTotal.setText(String.format("共%s人（用券人数：%s人）",count,validCount));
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow acts; returning true marks every item as handled.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }
}
