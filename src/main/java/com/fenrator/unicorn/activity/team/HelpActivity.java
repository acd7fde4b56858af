/*
 * Shows a refreshable list of help entries of one type; the launching Intent supplies the title
 * and the type. onResume and each pull call loadData. loadData asks the DescriptionList action for
 * the first page of 20 entries, replaces mList in place and notifies the adapter. Tapping an entry
 * opens its content in WebActivity when that content contains "http", and otherwise only shows a
 * toast. The empty text and the list swap visibility according to whether the latest successful
 * reply had entries.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.WebActivity;
import com.fenrator.unicorn.adapter.HelpAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.HelpBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends AppCompatActivity {

    /**
     * Intent extra keys: the toolbar title and the entry type sent to the server.
     */
    public static final String PARAM_TITLE="title";
    public static final String PARAM_TYPE="type";
    private static final String TAG = "HelpActivity";
    private Context mContext;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView; //为空显示的控件
    private RecyclerView recyclerView;  //列表
    private HelpAdapter adapter;
    private List<HelpBean> mList; //列表
    /**
     * 0 when no type extra is given; sent as the type parameter of every request.
     */
    private int type=0; //类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Runs first so mContext and type are set before the list is built and before onResume
        // sends the first request.
        initial();
        swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        emptyView=(TextView) findViewById(R.id.emptyView);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull empties the list at once, so old entries disappear while the request is
                // in flight and do not come back if it fails.
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        initRecyclerView();
        // Shown once on creation and dismissed by the first loadData callback; later reloads run
        // without it.
        LoadingDialog.show(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item is reported as handled; only the up arrow does anything.
        return true;
    }

    private void initial(){
        mContext=this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        type=getIntent().getIntExtra(PARAM_TYPE,0);
        // The title comes straight from the extra, with no fallback text.
        toolbar.setTitle(getIntent().getStringExtra(PARAM_TITLE));
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    private void initRecyclerView(){
        mList=new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter=new HelpAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HelpAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // An entry counts as a web page when its content contains "http" anywhere, and the
                // whole content string is then passed as the url; any other content only shows a
                // toast.
                if (!mList.get(position).getContent().contains("http")){
                    ToastUtils.showCenter("无内容");
                    return;
                }
                Intent intent=new Intent(mContext, WebActivity.class);
                intent.putExtra("url",mList.get(position).getContent());
                startActivity(intent);
            }
        });
    }



    /**
     * True shows the list and hides the empty text, false the reverse; runOnUiThread keeps the
     * change on the main thread.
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
        // Always asks for page 1 with a page size of 20, so later pages are never requested;
        // source is sent as a fixed value.
        ParameterFactory factory = new ParameterFactory(User.session, "DescriptionList");
        factory.putParam("source","hiq178");
        factory.putParam("type",type);
        factory.putParam("pageSize",20);
        factory.putParam("currentPage",1);
        Api.getApiService().doPostApp(factory.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Dialog and spinner stop before the reply is checked, so they stop on every
                // response.
                LoadingDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                try {

                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                        return;
                    }
                    ResultJson resultJson = response.body();
                    if (resultJson != null && resultJson.isSuccess() && resultJson.isH()) {
                        // Entries are nested: the outer data JSON is read as a DataJson, and its
                        // own data JSON is what HelpBean turns into the list.
                        DataJson data=DataJson.objectFromData(resultJson.getDataJson());
                        // Cleared here as well because onResume, unlike a pull, does not clear
                        // first; each success leaves only the latest page.
                        mList.clear();
                        mList.addAll(HelpBean.arrayFromData(data.getDataJson()));

                        adapter.notifyDataSetChanged();
                        //判断列表是否为空
                        if(mList.size()>0){
                            // For example, three entries give updateUI(true); an empty page gives
                            // updateUI(false) and shows the empty text.
                            updateUI(true);
                        }else {
                            updateUI(false);
                        }
                    } else {
                        // A null body shows a network toast and a failed reply shows the server's
                        // message; neither path touches the list.
                        ToastUtils.showCenter(resultJson==null?"网络异常":resultJson.getMsg());
                    }
                } catch (Exception e) {
                    // Parse errors end here with a generic toast instead of crashing the callback.
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // After a transport failure the list keeps what it held, which is nothing if the
                // request came from a pull.
                LoadingDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                ToastUtils.showCenter("网络异常，请重试");
            }
        });

    }



}
