/*
 * Searches coupons by keyword and shows the results as a single-column list that grows one page at
 * a time, with pull-to-refresh and a search button that both restart the search from page one.
 * Each request captures a sequence number, and its callback applies only if no newer request was
 * sent since. The paging fields are shared by the callbacks and the scroll listener: nextPage,
 * currentPage and isLoadNextPage decide what the next request asks for and whether reaching the
 * list's end starts one. Tapping a coupon first sends a collect request when a session exists,
 * then opens the detail screen.
 */
package com.fenrator.unicorn.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.GoodsAdapter;
import com.fenrator.unicorn.api.Api;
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

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCouponActivity extends AppCompatActivity {

    private static final String TAG = "SearchCouponActivity";
    private Context mContext;
    private String keyword;
    private EditText etKeyword;
    private ImageButton btnSearch;
    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    private List<CouponBean> goodsList;
    private GridLayoutManager gridLayoutManager;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    /**
     * Page number sent as toPage; it advances only after a non-empty page arrives, so a failed
     * request is retried with the same number.
     */
    private int nextPage = 1;
    /**
     * Last page added to goodsList; 0 means nothing has loaded since the last reset.
     */
    private int currentPage = 0;
    /**
     * Adapter position of the last visible row, refreshed on every scroll and read when scrolling
     * stops.
     */
    private int lastVisibleItem = 0;
    /**
     * Gate for loading on scroll; it starts false, so no scroll load can start before the first
     * answer arrives.
     */
    private boolean isLoadNextPage = false;
    /**
     * The number of requests sent. An answer to any but the latest is dropped, since a newer
     * search has replaced it.
     */
    private int requests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_coupon);

        // Order matters: initial sets mContext before initRecyclerView uses it, initView finds the
        // views the later steps use, and initRecyclerView creates goodsList before any search can
        // clear it.
        initial();
        initView();
        initRecyclerView();
        initListener();
        // Runs the first search before anything is typed, so keyword is still unset for this
        // request.
        loadData();
    }

    private void initListener() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freshView();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                freshView();
            }
        });
    }

    /**
     * Resets paging so the next answer becomes page one. Example: after three pages (currentPage
     * 3, nextPage 4), a new search sets nextPage 1 and currentPage 0 and empties the list; because
     * loadCouponData bumps requests, any page still in flight for the old search is ignored.
     */
    private void freshView() {
        keyword = etKeyword.getText().toString();
        nextPage = 1;
        currentPage = 0;
        goodsList.clear();
        // The adapter shares goodsList, so it must be told the list was emptied before it draws
        // again.
        goodsAdapter.notifyDataSetChanged();
        // The spinner is turned off only by the callback of the latest request.
        swipeRefresh.setRefreshing(true);
        loadCouponData();
    }

    private void initView() {
        etKeyword = findViewById(R.id.et_keyword);
        btnSearch = findViewById(R.id.btn_search);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        emptyView = findViewById(R.id.emptyView);
    }

    private void loadData() {
        loadCouponData();
    }

    private void initial() {
        mContext=this;
        // Must run after setContentView, since it reads views from the inflated layout.
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    private void initRecyclerView() {
        // A span count of 1 gives a single column.
        gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        goodsList = new ArrayList<>();
        goodsAdapter = new GoodsAdapter(mContext, goodsList,"coupon");
        goodsAdapter.setItemViewType(1);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped with the last row in view,
                // paging is still allowed and no load is shown as running. Example: with 10 rows,
                // lastVisibleItem 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == goodsAdapter.getItemCount()
                        && isLoadNextPage
                        && !swipeRefresh.isRefreshing()) {
                    // Turning the spinner on here also blocks a second scroll load until the
                    // callback turns it off.
                    swipeRefresh.setRefreshing(true);
                    loadCouponData();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            }
        });
        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //浏览过的商品收藏
                postCollectCoupon(goodsList.get(position));
                Intent intent = new Intent(mContext, CouponDetailActivity.class);
                intent.putExtra("coupon_bean", goodsList.get(position));
                intent.putExtra("type","ali");
                startActivity(intent);
            }
        });
    }

    /**
     * true shows the list and hides the empty view, false does the opposite; posting to the main
     * thread lets any thread call it.
     */
    private void updateUI(final boolean flag){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(flag){
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadCouponData() {
        // This request's number; the callbacks compare it with requests to find out whether a
        // newer search has since been sent.
        final int request = ++requests;
        ParameterFactory params = new ParameterFactory("SearchAlimama");
        // Ten coupons per page.
        params.putParam("perPageSize",10);
        params.putParam("toPage",nextPage);
        params.putParam("key",keyword);
        params.putParam("platform",null);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // A stale answer changes nothing, leaving the spinner, the list and the paging
                // state to the latest request.
                if (request != requests) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        // An HTTP error keeps paging enabled, and because nextPage is unchanged,
                        // scrolling to the end asks for the same page again.
                        isLoadNextPage = true;
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        if(json.isSuccess()&&json.isH()){
                            JSONArray pageList = new JSONArray(json.getDataJson());
                            if (pageList.length() > 0) {
                                updateUI(true);
                                isLoadNextPage = true;
                                // Example: an answer to nextPage 2 sets currentPage 2 and nextPage
                                // 3.
                                currentPage = nextPage;
                                nextPage = currentPage + 1;
                                // Pages are appended, so results add up until freshView clears the
                                // list.
                                goodsList.addAll(CouponBean.arrayFromData(pageList.toString()));
                                goodsAdapter.notifyDataSetChanged();
                            }else{
                                // An empty page ends paging until a new search resets it.
                                isLoadNextPage = false;
                                // currentPage 0: nothing has loaded since the last reset, so
                                // switch to the empty view.
                                if (currentPage == 0) {
                                    updateUI(false);
                                }
                            }
                        }else{
                            // The server reported failure; before any page has loaded the empty
                            // view is shown, and status -82 also shows the server's message.
                            isLoadNextPage = false;
                            if (currentPage == 0) {
                                updateUI(false);
                                if(json.getS()==-82){
                                    ToastUtils.showCenter(json.getMsg());
                                }
                            }else{
                                // On a later page, status -82 keeps paging enabled and shows the
                                // server's message; any other status shows an end-of-list toast
                                // and stops paging.
                                if(json.getS()==-82){
                                    isLoadNextPage = true;
                                    ToastUtils.showCenter(json.getMsg());
                                }else{
                                    ToastUtils.showCenter("已经到底了！");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    isLoadNextPage = false;
                    ToastUtils.showCenter("抱歉，出现异常");
                    updateUI(false);
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // Same stale check as onResponse; a transport failure keeps paging enabled so
                // scrolling to the end retries the same page.
                if (request != requests) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                isLoadNextPage = true;
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    /**
     * Sends every field of the coupon with type "2" under the current session and does nothing
     * when the session is empty. The answer does not change the screen; errors are only logged.
     */
    private void postCollectCoupon(CouponBean model) {
        if(!TextUtils.isEmpty(User.session)){
            ParameterFactory params=new ParameterFactory(User.session,"SetCollect2");
            params.putParam("type","2");
            params.putParam("name",model.getName());
            params.putParam("origin",model.getOrigin());
            params.putParam("sales",model.getSales());
            params.putParam("couponType",model.getType());
            params.putParam("price",model.getPrice());
            params.putParam("amount",model.getAmount());
            params.putParam("discount",model.getDiscount());
            params.putParam("couponurl",model.getCouponUrl());
            params.putParam("pictureurl",model.getPictureUrl());
            params.putParam("shop",model.getShop());
            params.putParam("id",model.getId());
            params.putParam("detailurl",model.getDetailUrl());
            params.putParam("validstart",model.getValidstart());
            params.putParam("validend",model.getValidEnd());
            params.putParam("commissionrate",model.getCommissionRate());
            params.putParam("seller",model.getSeller());
            params.putParam("shelfdtt",model.getShelfdtt());
            Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
                @Override
                public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                    try {
                        if(response.isSuccessful()){
                            ResultJson json = response.body();
                            if(json.isSuccess()){
                            }
                        }
                    }catch (Exception e){
                        Log.e(TAG,e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResultJson> call, Throwable t) {
                    Log.e(TAG,"",t);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // The toolbar's up arrow closes this screen; every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
