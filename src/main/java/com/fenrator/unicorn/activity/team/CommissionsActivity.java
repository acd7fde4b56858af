/*
 * Loads the commission rows from the CommissionSetList action and keeps them in one list shared by
 * the adapter and the row click handler. onCreate wires the views, the pull-to-refresh listener
 * and the adapter; each onResume and each pull calls loadData. loadData refills mList in place and
 * notifies the adapter. The empty text and the list then swap visibility according to whether the
 * latest successful reply held any rows.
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
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.CommissionsAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.CommissionBean;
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

/**
 * Lists the commission ratio of each agent level that CommissionSetList answers; tapping a row opens
 * CommissionSettingActivity for that row's level.
 */
public class CommissionsActivity extends AppCompatActivity {

    private static final String TAG = "CommissionsActivity";

    private Context mContext;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    RecyclerView recyclerView;
    CommissionsAdapter adapter;
    /**
     * Never reassigned after initRecyclerView; loadData clears and refills this one instance, so
     * the click listener's lookups by position match what was last loaded.
     */
    List<CommissionBean> mList; //列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commissions);

        // Must run first: it sets mContext, which initRecyclerView and the loading dialog both
        // use.
        initial();
        swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        emptyView=(TextView) findViewById(R.id.emptyView);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        // A pull reloads without clearing, so the old rows stay visible until a successful reply
        // replaces them.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Besides building the list, this shows the loading dialog. onResume sends the first request.
        initRecyclerView();



    }



    /**
     * Sets mContext and the toolbar; the up arrow enabled here is handled in
     * onOptionsItemSelected.
     */
    private void initial(){
        mContext=this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("佣金管理");
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Needs recyclerView to be looked up already, which is why onCreate calls it after the
     * findViewById lines.
     */
    void initRecyclerView(){
        mList=new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter=new CommissionsAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommissionsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the tapped row from mList by adapter position and passes its level text
                // under the "level" extra.
                Intent intent=new Intent(mContext, CommissionSettingActivity.class);
                intent.putExtra("level",mList.get(position).getLevel());
                startActivity(intent);
            }
        });

        // Both onResponse and onFailure dismiss this dialog, so every outcome closes it. The rows
        // load in onResume, so a rate saved in CommissionSettingActivity shows on return.
        LoadingDialog.show(mContext);
    }

    /**
     * The dialog shown in onCreate covers only the first of these calls; later resumes reload
     * without it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }



    /**
     * True shows the list and hides the empty text, false does the reverse, so exactly one is
     * visible afterwards. runOnUiThread keeps the change on the main thread whichever thread calls
     * it.
     */
    private void updateUI(final boolean flag){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(flag) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // Only the session and the action name are sent; there is no paging.
        ParameterFactory factory = new ParameterFactory(User.session, "CommissionSetList");
        Api.getApiService().doPostBack(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Stopping the pull spinner before any checks means it stops even when the reply
                // is rejected or fails to parse.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    // A non-2xx HTTP status ends here with a network toast and leaves the current
                    // rows untouched.
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson resultJson = response.body();
                    Log.d(TAG, "请求返回  "+resultJson.toJsonString(resultJson));
                    if (resultJson.isSuccess()) {
                        // {"list":[{"level":"一级代理佣金比例","percentage":"50%"},...]}, "未设置" for a level with no ratio.
                        JSONArray list = new JSONObject(resultJson.getDataJson()).getJSONArray("list");
                        // The array is read before this clear, so a reply without a valid "list"
                        // throws first and keeps the old rows.
                        mList.clear();
                        for (int i = 0; i < list.length(); i++) {
                            // getString throws if an item lacks "level" or "percentage", which
                            // sends control to the catch below.
                            mList.add(new CommissionBean(list.getJSONObject(i).getString("level"), list.getJSONObject(i).getString("percentage")));
                        }
                        adapter.notifyDataSetChanged();
                        // For example, two items give two rows and updateUI(true); an empty array
                        // gives updateUI(false) and shows the empty text.
                        updateUI(mList.size() > 0);
                    } else {
                        // A reply the server marks as failed shows its own message; rows and
                        // visibility stay as they were.
                        ToastUtils.showCenter(resultJson.getMsg());
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // A transport failure, such as no connection or a timeout, also stops the spinner
                // so the user can pull again.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
