/*
 * Shows the user's messages in a paged list, ten per request, with pull-to-refresh and loading of
 * the next page once the list is scrolled to its last item. nextPage, currentPage and countPage
 * carry paging state from one loadData call to the next. The SwipeRefreshLayout's refreshing flag
 * also serves as the guard that stops a scroll from starting a second load while one is running. A
 * refresh resets paging and clears the list before asking for page 1, and tapping a message opens
 * MessageContentActivity with its id.
 */
package com.fenrator.unicorn.activity.user;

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
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.MessageAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.MessageBean;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends AppCompatActivity {

    private static final String TAG = "MessageActivity";

    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    RecyclerView recyclerView;
    private Context mContext;

    List<MessageBean> mList;
    MessageAdapter adapter;

    /**
     * Page to request next; set to currentPage + 1 after each non-empty response.
     */
    private int nextPage = 1;
    private int currentPage = 0;
    /**
     * Total pages reported by the server; 0 until the first response, so loading on scroll stays
     * off until then.
     */
    private int countPage = 0;
    /**
     * Written in onScrolled and read when scrolling stops, so the check sees the last rendered
     * position.
     */
    private int lastVisibleItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        StatusBarCompat.setStatusBarColor(this);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);
        toolbar.setTitle("消息中心");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the load, so page 1 replaces the old items instead of
                // being appended after them.
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        initRecyclerView();
    }

    void initRecyclerView() {
        mList = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MessageAdapter(mList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 10 items shown, last visible position 9 gives 9 + 1 == 10, so reaching the
                // bottom triggers the check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // Loads only while pages remain and no load is running; setting refreshing
                    // marks this load as running.
                    if (currentPage < countPage && !swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, MessageContentActivity.class);
                // The message id goes to the detail screen under the "gid" extra.
                intent.putExtra("gid", mList.get(position).getId());
                startActivity(intent);
            }
        });
        // Marks the first load as running, which also blocks a scroll-triggered load until it
        // returns.
        swipeRefresh.setRefreshing(true);
        loadData();
    }

    private void updateUI(final boolean showList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list shows when there is content, the empty view when there is none; the two
                // are never shown together.
                if (showList) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void loadData() {
        ParameterFactory params = new ParameterFactory(User.session, "MessageGetList");
        // Asks for ten messages of page nextPage, with titleMax 20 and an empty suffix.
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("titleMax", 20);
        params.putParam("suffix", null);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Cleared on every response path and in onFailure, which lets the scroll listener
                // start the next page.
                swipeRefresh.setRefreshing(false);
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            DataJson data = DataJson.objectFromData(json.getDataJson());
                            if (data.getLength() > 0) {
                                updateUI(true);
                                currentPage = data.getCurrentPage();
                                countPage = data.getCountPage();
                                // If the server reports currentPage 2 and countPage 2, nextPage
                                // becomes 3 and the scroll listener stops loading, since 2 < 2 is
                                // false.
                                nextPage = currentPage + 1;
                                mList.addAll(MessageBean.arrayFromData(data.getDataJson()));
                                adapter.notifyDataSetChanged();
                            } else if (data.getCurrentPage() <= 1) {
                                updateUI(false);
                            }
                        } else {
                            // On a server error the list stays visible only if it already holds
                            // messages.
                            updateUI(!mList.isEmpty());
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
                swipeRefresh.setRefreshing(false);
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
