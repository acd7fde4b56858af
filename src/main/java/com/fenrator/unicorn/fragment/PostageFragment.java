/*
 * Shows a paged coupon list that can be filtered by category tabs, refreshed by pulling down and
 * extended by scrolling to the end. The tabs come either from cached JSON or from the
 * CouponPackList call. Selecting a tab sets the pack filter, bumps the request counter, and then
 * either restores that tab's snapshot from dataMap or resets paging and fetches again.
 * loadCouponData posts CouponSearch for nextPage, appends the results to goodsList and stores a
 * snapshot for the current tab. The first loads start from lazyLoad when the fragment is shown,
 * and only once onCreateView has set isPrepared.
 */
package com.fenrator.unicorn.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.CouponDetailActivity;
import com.fenrator.unicorn.activity.coupon.SearchCouponActivity;
import com.fenrator.unicorn.adapter.GoodsAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.DataBean;
import com.fenrator.unicorn.model.PackBean;
import com.fenrator.unicorn.tool.ACache;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.SwitchPackDialog;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the tab listener; only selection does any work, since the unselect and
 * reselect callbacks are empty.
 */
public class PostageFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private static final String TAG = "PostageFragment";

    private Context mContext;

    private ImageButton btnSearch;
    private ImageButton btnListMode;
    private ImageButton btnPullDown;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;


    /**
     * Index 0 is always the placeholder entry added in onCreate, so a tab position is also an
     * index into this list, and position 0 means no pack filter.
     */
    private List<PackBean> titles;
    /**
     * Filled in the same loop as the tabs, so a position picked in the dialog is also a tab
     * position.
     */
    private ArrayList<String> packList = new ArrayList<>();//用于SwitchPackDialog的数据源
    //channel99 渠道标识
    private int listMode = 2;//列表模式
    private String keyword = "";//关键字
    private String sort = "0";//排序字段
    private String sortDirect = "0";//排序方向
    private String pack = "";//分类
    //翻页数据
    private int nextPage = 1;
    /**
     * Both come from the server; more pages are loaded only while currentPage < countPage. For
     * example, currentPage 2 with countPage 5 gives nextPage 3.
     */
    private int currentPage = 0;
    private int countPage = 0;
    /**
     * Each callback keeps its own copy of the number, and a response is used only if that copy
     * still equals this field.
     */
    private int couponRequest = 0;//最近一次优惠券请求的序号，切换分类时也加一

    private List<CouponBean> goodsList;
    private GoodsAdapter goodsAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Written in onScrolled and read when scrolling goes idle, to tell whether the last item is on
     * screen.
     */
    private int lastVisibleItem = 0;//列表中最后一个可见项的位置

    //缓存
    private ACache mCache;
    /**
     * Keyed by tab position; each entry holds the whole list loaded so far for that tab, not just
     * its last page.
     */
    private SparseArray<DataBean> dataMap;

    /**
     * 是否准备好加载
     */
    private boolean isPrepared = false;
    /**
     * Stays true until the first successful coupon response, so every time the fragment is shown
     * before then, lazyLoad fetches again.
     */
    private boolean isLoad = true;//控制网络请求
    private boolean isLoadNav = true;//控制导航数据的请求

    private int currentIndex = 0;//当前分类的位置

    public static PostageFragment newInstance() {

        PostageFragment fragment = new PostageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the broadcast sent when an item is clicked.
        mContext = getContext();

        //初始化 导航数据
        titles = new ArrayList<PackBean>();
        // Placeholder for the "all" tab; onTabSelected never reads its pack and sends an empty
        // pack instead.
        PackBean bean = new PackBean();
        bean.setName("全部");
        titles.add(bean);

        //初始化 优惠券数据
        goodsList = new ArrayList<CouponBean>();

        // Holds "pack_list_json", which loadCouponNav writes with a 5 * 60 second lifetime.
        mCache = ACache.get(getActivity());
        dataMap = new SparseArray<DataBean>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_postage, container, false);

        btnSearch=(ImageButton)rootView.findViewById(R.id.btn_search);
        btnListMode=(ImageButton)rootView.findViewById(R.id.btn_list_mode);
        btnPullDown=(ImageButton)rootView.findViewById(R.id.btn_pull_down);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);
        swipeRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefresh);
        emptyView=(TextView)rootView.findViewById(R.id.emptyView);

        //搜索按钮监听
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchCouponActivity.class));
            }
        });

        //切换列表模式 监听
        btnListMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listMode starts at 2, so the first click takes the else branch: one-line items
                // at span 2 (one per row). The next click switches to two-line items at span 1
                // (two per row).
                if (listMode == 1) {
                    listMode = 2;

                    goodsAdapter.setItemViewType(GoodsAdapter.ITEM_VIEW_TYPE_TWO_LINE);
                    btnListMode.setImageResource(R.mipmap.ic_list_mode_one_line);
                    changeListMode(1);
                } else {
                    listMode = 1;

                    goodsAdapter.setItemViewType(GoodsAdapter.ITEM_VIEW_TYPE_ONE_LINE);
                    btnListMode.setImageResource(R.mipmap.toolbar_right_icon);
                    changeListMode(2);
                }
            }
        });

        //下拉按钮 监听
        btnPullDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangedPack();
            }
        });

        //下拉刷新 监听
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Counters go back to page 1 and the list is cleared before loading, because
                // loadCouponData appends rather than replaces.
                nextPage = 1;
                countPage = 0;
                currentPage = 0;
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();

                loadCouponData();
            }
        });

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        //加载分类导航数据
        String packJson = mCache.getAsString("pack_list_json");
        if (packJson != null) {
            titles.addAll(PackBean.arrayFromData(packJson));
            initTabLayout();
        }

        //初始化Recycler
        initRecyclerView();

        // lazyLoad checks this flag, so no request can touch the views before they are inflated.
        isPrepared = true;

        return rootView;

    }

    /**
     * TabLayout selects the first tab added, and the listener is attached only after the loop, so
     * building the tabs does not trigger onTabSelected.
     */
    private void initTabLayout() {
        for (PackBean item : titles) {
            //添加tab选项卡
            tabLayout.addTab(tabLayout.newTab().setText(item.getName()));
            //切换下拉选界面数据
            packList.add(item.getName());
        }
        //设置Tab选择监听
        tabLayout.addOnTabSelectedListener(this);
    }

    //初始化Recycler
    private void initRecyclerView() {
        //使用GridLayoutManager布局
        gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        // The grid has 2 columns; changeListMode picks how many of them each item spans.
        recyclerView.setLayoutManager(gridLayoutManager);
        //固定view的尺寸
        recyclerView.setHasFixedSize(true);
        //决定列表项之间的距离
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL));

        // Every change to goodsList in this class is followed by notifyDataSetChanged so the
        // adapter sees it.
        goodsAdapter = new GoodsAdapter(getActivity(), goodsList, GoodsAdapter.ACTION_COUPON);
        recyclerView.setAdapter(goodsAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //滑到底部且还有下一页时加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == goodsAdapter
                        .getItemCount() && currentPage < countPage && !swipeRefresh.isRefreshing()) {

                    // Setting the spinner first makes isRefreshing true, so another idle event
                    // cannot start a second load before this one ends. For example, with 10 items
                    // and lastVisibleItem 9, 9 + 1 equals 10 and the next page is requested.
                    swipeRefresh.setRefreshing(true);
                    //重新加载
                    loadCouponData();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取最后一个可见view的position
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            }
        });

        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //统计优惠券UV值
                User.sendCollectCouponBroadcast(mContext, goodsList.get(position).getCoupon());
                // The click position indexes goodsList directly.
                Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                intent.putExtra("coupon_bean", goodsList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Posts to the UI thread because it is called from network callbacks; it does nothing if the
     * fragment has no activity.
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

    //切换分类界面
    private void showChangedPack() {

        int[] location = new int[2];
        btnPullDown.getLocationInWindow(location);

        // The y offset is the button's top in the window plus its height, so the dialog opens just
        // below the button.
        SwitchPackDialog dialog = SwitchPackDialog.newInstance(packList, location[1] + btnPullDown.getHeight());
        if (getActivity() != null) {
            dialog.show(getActivity().getFragmentManager(), "SwitchPackDialog");

            //监听
            dialog.setOnItemSelectedListener(new SwitchPackDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int position) {

                    // Selecting the tab runs onTabSelected, which does the actual category switch.
                    tabLayout.getTabAt(position).select();
                }
            });

        }
    }

    /**
     * With a snapshot, the list and counters are restored without any request; for example, three
     * loaded pages give nextPage 4. Without one, it resets paging the same way pull-to-refresh
     * does and fetches page 1.
     */
    private void changeCouponData() {

        DataBean data = dataMap.get(currentIndex);

        if (data == null) {
            nextPage = 1;
            currentPage = 0;
            countPage = 0;
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(true);
            loadCouponData();
        } else {

            updateUI(true);
            currentPage = data.getCurrentPage();
            countPage = data.getCountPage();
            nextPage = currentPage + 1;
            goodsList.clear();
            goodsList.addAll(data.getData());
            goodsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Categories are requested only while titles holds just the placeholder, so tabs loaded from
     * the cache are not fetched again.
     */
    private void lazyLoad() {

        if (isPrepared && isLoadNav) {
            if (titles.size() == 1) {
                loadCouponNav();
            }
        }

        if (isPrepared && isLoad) {

            // Dismissed in both the response and the failure callback of loadCouponData.
            LoadingDialog.show(getActivity());

            loadCouponData();
        }


    }

    //获取分类导航数据
    private void loadCouponNav() {

        ParameterFactory params = new ParameterFactory("CouponPackList");
        params.putParam("type", 0);
        params.putParam("parent", "");
        params.putParam("layer", 1);

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                ResultJson json;

                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));

                        if (json.isSuccess()) {

                            // Cleared on any successful reply, including an empty array, so an
                            // empty category list is not requested again.
                            isLoadNav = false;

                            JSONArray array = new JSONArray(json.getDataJson());
                            if (array.length() > 0) {
                                // Cached only when the array is non-empty, so onCreateView can
                                // build tabs without a request for the next 300 seconds.
                                mCache.put("pack_list_json", json.getDataJson(), 5 * 60);
                                titles.addAll(PackBean.arrayFromData(json.getDataJson()));
                                initTabLayout();
                            }

                        } else {
                            ToastUtils.showCenter(json.getMsg());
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
                ToastUtils.showCenter("网络异常，请重试");
            }
        });

    }

    //获取优惠券数据
    private void loadCouponData() {

        ParameterFactory params = new ParameterFactory("CouponSearch");
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("keyword", keyword);
        params.putParam("sort", sort);
        params.putParam("sortDirect", sortDirect);
        params.putParam("channel", "channel99");
        params.putParam("pack", pack);

        // Pre-increment tags this call. For example, if the counter is 4, this request is 5; a tab
        // switch raises the counter to 6, so the reply to 5 is dropped.
        final int request = ++couponRequest;
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                ResultJson json;

                // The spinner and dialog are cleared before the staleness check, so even a dropped
                // reply stops the indicators.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                // A later request or a tab switch has made this answer stale.
                if (request != couponRequest) {
                    return;
                }

                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));

                        if (json.isSuccess()) {
                            isLoad = false;
                            DataJson data = DataJson.objectFromData(json.getDataJson());

                            // An empty first page shows the empty view; an empty later page leaves
                            // the current list as it is.
                            if (data.getLength() > 0) {

                                updateUI(true);
                                currentPage = data.getCurrentPage();
                                countPage = data.getCountPage();
                                nextPage = currentPage + 1;

                                // Appends, because earlier pages stay in the list while scrolling.
                                goodsList.addAll(CouponBean.arrayFromData(data.getDataJson()));

                                goodsAdapter.notifyDataSetChanged();

                                //缓存当前数据
                                DataBean bean = new DataBean();
                                bean.setCurrentPage(data.getCurrentPage());
                                bean.setCountPage(data.getCountPage());
                                bean.setCount(data.getCount());
                                bean.setLength(data.getLength());
                                // The snapshot takes every item loaded so far, so restoring a tab
                                // brings back all of its pages.
                                bean.getData().addAll(goodsList);
                                // Saved under the tab that is current now; because a tab switch
                                // changes couponRequest, a reply that gets this far belongs to
                                // that tab.
                                dataMap.put(currentIndex, bean);

                            } else if(data.getCurrentPage() <= 1){
                                //没有找到相关数据
                                updateUI(false);
                            }

                        } else {
                            ToastUtils.showCenter(json.getMsg());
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
                // This path does not compare request numbers; it only clears the indicators and
                // shows a message.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();

                ToastUtils.showCenter("网络异常，请重试");
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loading starts only when the host shows this fragment, not when it is created.
        if (!hidden) {
            lazyLoad();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        currentIndex = tab.getPosition();
        // Makes any coupon reply still in flight stale, so it cannot land in the newly selected
        // tab.
        couponRequest++;
        if (tab.getPosition() == 0) {
            pack = "";
        } else {
            // Valid because tab positions and titles indexes match, as both are built from titles
            // in order.
            pack = titles.get(tab.getPosition()).getPack();
        }
        changeCouponData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * spanSize is out of the grid's 2 columns: 1 fits two items per row, and 2 fills a
     * whole row. Every position gets the same size.
     */
    private void changeListMode(final int spanSize) {
        //设置每个列表项占用的列数
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position returns the same span, so all items share one layout.
                return spanSize;
            }
        });
        // Rebinds all items so they pick up the new view type and span size.
        goodsAdapter.notifyDataSetChanged();
    }
}
