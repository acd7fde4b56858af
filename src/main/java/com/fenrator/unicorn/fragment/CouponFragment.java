/*
 * Shows a paged, sortable list of coupons fetched with a "CouponSearch" API call, laid out either
 * two cards per row or one per row. The sort bar, the search button and pull-to-refresh all reset
 * the paging fields and clear the list before calling loadCouponData. Scrolling to the last item
 * while more pages remain requests the next page and appends it. Each request takes a sequence
 * number, and only the response matching the newest number changes the list or paging state. The
 * first load waits until the view exists and the fragment is shown again through onHiddenChanged.
 */
package com.fenrator.unicorn.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.CouponDetailActivity;
import com.fenrator.unicorn.activity.coupon.SearchClassesActivity;
import com.fenrator.unicorn.adapter.GoodsAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.GridDividerItemDecoration;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.customview.SortBarView;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.DataBean;
import com.fenrator.unicorn.model.PackBean;
import com.fenrator.unicorn.tool.ACache;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponFragment extends Fragment {

    private final static String TAG = "CouponFragment";
    private int curSortType = 0;
    private ArrayList<String> packList = new ArrayList<>();
    private View sortPrice;
    private TextView lblPrice;
    private ImageView ivPrice;
    private Context mContext;
    private ACache mCache;
    private List<PackBean> titles;
    private List<CouponBean> goodsList;
    private SparseArray<DataBean> dataMap;
    private GridDividerItemDecoration gridDivider;
    private RecyclerViewDivider lineDivider;

    private SortBarView sortBarView;
    private GoodsAdapter goodsAdapter;
    private GridLayoutManager gridLayoutManager;

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;

    /**
     * Passed to the adapter as its item view type. The starting value 2 goes with span size 1,
     * giving two cards per row; value 1 goes with span size 2, giving one card per row.
     */
    private int listMode = 2;
    private String keyword = "";
    /**
     * The sort code and direction are sent to the server as strings; direction "0" is descending
     * and "1" ascending.
     */
    private String sort = "0";
    private String sortDirect = "0";
    private String pack = "";
    /**
     * nextPage is the page to request next, while currentPage and countPage are copied from the
     * last non-empty response. Every reset path sets them back to 1, 0 and 0, which blocks
     * load-more until a response arrives.
     */
    private int nextPage = 1;
    private int currentPage = 0;
    private int countPage = 0;
    private int couponRequest = 0;//最近一次优惠券请求的序号

    private ImageButton btnListMode;
    private ImageButton btnPullDown;
    private ImageButton actionSearch;
    private ImageButton btnSearch;
    private TextView etKeyword;
    private TextView sortSynthesize;
    private TextView sortRate;
    /**
     * Refreshed on every scroll and read when scrolling stops, to decide whether the end of the
     * list has been reached.
     */
    private int lastVisibleItem = 0;

    /**
     * isPrepared becomes true at the end of onCreateView. isLoad is cleared after the first
     * successful API result, so lazyLoad fetches only until one load has worked.
     */
    private boolean isPrepared = false;
    private boolean isLoad = true;
    private boolean isLoadNav = true;
    private int currentIndex = 0;

    public CouponFragment() {
    }

    public static CouponFragment newInstance() {
        CouponFragment fragment = new CouponFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        titles = new ArrayList<>();
        PackBean bean = new PackBean();
        bean.setName("全部");
        titles.add(bean);
        // goodsList is handed to the adapter in initRecyclerView and is only cleared or appended
        // to in place, never replaced, followed each time by notifyDataSetChanged.
        goodsList = new ArrayList<>();
        mCache = ACache.get(getActivity());
        dataMap = new SparseArray<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
        etKeyword = rootView.findViewById(R.id.et_keyword);
        sortBarView = rootView.findViewById(R.id.sortBarView);
        btnListMode = rootView.findViewById(R.id.btn_list_mode);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        emptyView = rootView.findViewById(R.id.emptyView);
        actionSearch = rootView.findViewById(R.id.btn_search);

        // Tapping the keyword field opens a separate search screen instead of editing the text
        // here.
        etKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchClassesActivity.class));
            }
        });
        actionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as refreshData, plus reading the keyword. The refresh spinner is not
                // switched on here, but the response handler still switches it off.
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                goodsList.clear();
                keyword = etKeyword.getText().toString();
                goodsAdapter.notifyDataSetChanged();
                loadCouponData();
            }
        });
        btnListMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two modes. The view type is set before changeListMode, whose
                // notifyDataSetChanged then rebinds items with the new type.
                if(listMode == 1) {
                    listMode = 2;
                    goodsAdapter.setItemViewType(listMode);
                    btnListMode.setImageResource(R.mipmap.ic_list_mode_one_line);
                    changeListMode(1);
                } else {
                    listMode = 1;
                    goodsAdapter.setItemViewType(listMode);
                    btnListMode.setImageResource(R.mipmap.toolbar_right_icon);
                    changeListMode(2);
                }
            }
        });

        sortBarView.setOnItemClickListener(new SortBarView.OnItemClickListener() {
            @Override
            public void onCombinedSortClick(boolean desc) {
                sort = "0";
                // The sort code is the same whatever the direction. Descending sends direction
                // "0" and ascending sends "1".
                sortDirect = desc ? "0" : "1";
                refreshData();
            }

            @Override
            public void onSalesSortClick(boolean desc) {
                // Each sort handler sets only its own code, reuses the same direction mapping, and
                // reloads from page 1.
                sort = "3";
                sortDirect = desc ? "0" : "1";
                refreshData();
            }

            @Override
            public void onPriceSortClick(boolean desc) {
                sort = "1";
                sortDirect = desc ? "0" : "1";
                refreshData();
            }

            @Override
            public void onPopularitySortClick(boolean desc) {
                sort = "4";
                sortDirect = desc ? "0" : "1";
                refreshData();
            }
        });

        // Pull-to-refresh keeps the current keyword, sort and pack. The layout already shows its
        // spinner, so it is not switched on here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();
                loadCouponData();
            }
        });
        initRecyclerView();
        isPrepared = true;
        return rootView;
    }

    /**
     * Clearing goodsList first matters because a response appends with addAll. Without it, page 1
     * would be added after the old items. The spinner stays on until either callback ends the
     * request.
     */
    private void refreshData() {
        nextPage = 1;
        currentPage = 0;
        countPage = 0;
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(true);
        loadCouponData();
    }

    private void initTabLayout() {
    }

    private void initRecyclerView() {
        // Two columns, each item taking one span by default, so the list starts as a two-per-row
        // grid, matching listMode 2.
        gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The grid divider is installed first; changeListMode swaps it with the line divider.
        gridDivider = new GridDividerItemDecoration(
                getActivity(),
                20,
                Color.parseColor("#FAFAFA")
        );
        lineDivider = new RecyclerViewDivider(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                1,
                Color.parseColor("#BDBDBD")
        );

        goodsAdapter = new GoodsAdapter(getActivity(), goodsList, GoodsAdapter.ACTION_COUPON);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.addItemDecoration(gridDivider);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == goodsAdapter.getItemCount() &&
                        currentPage < countPage && !swipeRefresh.isRefreshing()) {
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
                // position indexes goodsList directly. The broadcast is sent before the detail
                // screen opens with the whole bean as an extra.
                User.sendCollectCouponBroadcast(mContext, goodsList.get(position).getCoupon());
                Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                intent.putExtra("coupon_bean", goodsList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * With two grid columns, a span of 2 puts one item on each row and a span of 1 puts two. The
     * divider is swapped to fit the layout.
     */
    private void changeListMode(final int spanSize) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSize;
            }
        });
        if (spanSize == 2) {
            recyclerView.removeItemDecoration(gridDivider);
            recyclerView.addItemDecoration(lineDivider);
        } else {
            recyclerView.removeItemDecoration(lineDivider);
            recyclerView.addItemDecoration(gridDivider);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Visibility changes are posted to the UI thread. Nothing happens if the fragment is no longer
     * attached to an activity.
     */
    private void updateUI(final boolean hasData) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hasData) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Runs only after the view is built and until one load has succeeded. The loading dialog shown
     * here is dismissed in both callbacks.
     */
    private void lazyLoad() {
        if (!isPrepared || !isLoad) {
            return;
        }
        LoadingDialog.show(getActivity());
        loadCouponData();
    }

    private void loadCouponData() {
        // Pages are 10 items each. The current keyword, sort, direction and pack go with every
        // page, so later pages follow the same query.
        ParameterFactory params = new ParameterFactory("CouponSearch");
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("keyword", keyword);
        params.putParam("sort", sort);
        params.putParam("sortDirect", sortDirect);
        params.putParam("pack", pack);

        // The pre-increment gives the first request number 1. The final copy is what the callback
        // compares against the field.
        final int request = ++couponRequest;
        Call<ResultJson> call = Api.getApiService().doPostApp(params.getParamMap());
        call.enqueue(new Callback<ResultJson>() {

            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // The spinner and dialog are cleared before the staleness check, so even a stale
                // response ends the visible loading state.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                // A later request (a search, sort or refresh since) has made this answer stale.
                if (request != couponRequest) {
                    return;
                }

                try {
                    if (response.isSuccessful()) {
                        ResultJson data = response.body();
                        Log.d(TAG, "请求返回  " + data.toJsonString(data));
                        if (data.isSuccess()) {
                            // Set on any successful API result, empty or not, so showing the
                            // fragment again does not trigger another lazy load.
                            isLoad = false;
                            DataJson dataJson = DataJson.objectFromData(data.getDataJson());

                            // Paging state is taken from the server only when items came back.
                            // Example: page 2 of 5 gives nextPage 3, and load-more stays allowed
                            // because 2 < 5.
                            if (dataJson.getLength() > 0) {
                                updateUI(true);
                                currentPage = dataJson.getCurrentPage();
                                countPage = dataJson.getCountPage();
                                nextPage = currentPage+ 1;
                                List<CouponBean> couponList = CouponBean.arrayFromData(dataJson.getDataJson());
                                goodsList.addAll(couponList);
                                goodsAdapter.notifyDataSetChanged();
                            } else {
                                // An empty result shows the empty view only for the first page. An
                                // empty later page leaves the items already loaded on screen.
                                if(dataJson.getCurrentPage() <= 1) {
                                    updateUI(false);
                                }
                            }
                        } else {
                            // The server answered but reported failure, so its message is shown
                            // and the list and paging are left as they were.
                            ToastUtils.showDef(getActivity(), data.getMsg());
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
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }
}
