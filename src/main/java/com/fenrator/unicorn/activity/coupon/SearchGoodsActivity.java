/*
 * Shows goods found for a keyword from one of three sources in a paged RecyclerView, chosen by the
 * SEARCH_TYPE int in the launching Intent. The user can filter by price range and coupon-only,
 * change the sort, and switch between a two-column grid and a single column. Each filter or sort
 * change goes through refreshData, which resets paging and clears goodsList before loadDataByType
 * sends the request to the matching SearchGoodsClient method. Scrolling to the end calls
 * loadDataByType again for nextPage. Each answer carries the request counter, so only the latest
 * one updates goodsList, the paging fields and the empty view.
 */
package com.fenrator.unicorn.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.GoodsAdapter;
import com.fenrator.unicorn.customview.GridDividerItemDecoration;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.customview.SortBarView;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.httpclient.GoodsClient;
import com.fenrator.unicorn.httpclient.SearchGoodsClient;
import com.fenrator.unicorn.listener.DataResultCient;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.StringUtils;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.bean.KeplerGlobalParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick switch on the view id serves the toolbar,
 * list-mode, price, coupon and tv_search buttons.
 */
public class SearchGoodsActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView toolbarLeft;
    private TextView toolbarTitle;
    private ImageView btnListMode;
    private EditText amountMax;
    private EditText amountMin;
    /**
     * Price bounds sent to every client, with 0 when a field is empty; only getBetweenAmount sets
     * them, so newly typed bounds take effect only once action_amount is tapped.
     */
    private int amountMaxCount = 0;
    private int amountMinCount = 0;
    private TextView actionAmount;
    private ImageView ivWithCoupon;
    /**
     * Flipped by the coupon icon; only the SEARCH_TAOBAO and SEARCH_PDD requests send it, and the
     * icon is hidden for SEARCH_JDCOM.
     */
    private boolean withCoupon = false;

    private SortBarView sortBarView;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    private List<CouponBean> goodsList;
    private GoodsAdapter goodsAdapter;
    /**
     * Sort key for the SEARCH_TAOBAO client: a field name plus "_des" or "_asc". The starting
     * value matches a descending combined sort.
     */
    private String sort = "tk_total_commi_des";
    /**
     * Sort code for the SEARCH_JDCOM client. Combined sort sets 0, sales flips between 1 and 2,
     * price flips between 3 and 4.
     */
    private int sortJD = 1;
    private int sortDirect = 0;
    /**
     * 2 means a grid of two items per row and 1 means one item per row; the same number is passed
     * to the adapter as its item view type.
     */
    private int listMode = 2;
    private String keyword;
    private GridLayoutManager gridLayoutManager;
    private GridDividerItemDecoration gridDivider;
    private RecyclerViewDivider lineDivider;
    private Context mContext;
    /**
     * Page to ask for next; it only moves forward when a page comes back with items.
     */
    private int nextPage = 1;
    /**
     * Last page that returned items; 0 means none yet, which afterLoadData uses to tell "no
     * results" apart from "end of list".
     */
    private int currentPage = 0;
    private int lastVisibleItem = 0;
    /**
     * Set when the last page had items or when a request failed; the scroll listener loads another
     * page only while it is true.
     */
    private boolean isLoadNextPage = false;
    /**
     * The number of list requests sent. An answer to any but the latest is dropped, since a newer
     * request (after a refresh) has replaced it.
     */
    private int requests = 0;
    /**
     * Overwritten in getKeyFromIntent whenever an Intent is present, and that read falls back to
     * SEARCH_TAOBAO, not to this value.
     */
    private int searchType = SearchClassesActivity.SEARCH_PDD;//选择搜索那种类型;1是淘宝;2是拼多多;3是京东
    private TextView tvSearch;
    /**
     * goToJDCOM appends the URL-encoded keyword to this prefix.
     */
    private String jdUrl = "https://m.jd.com/ware/search.action?keyword=";
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because every later step touches its views. initRecyclerView
        // creates goodsList and goodsAdapter before loadData sends the first request that fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        mContext = this;
        initView();
        initRecyclerView();
        loadData();
        initialListener();
    }


    private void initView() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbarLeft = (TextView) findViewById(R.id.toolbar_left);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        btnListMode = (ImageView) findViewById(R.id.toolbar_right);
        amountMax = (EditText) findViewById(R.id.et_amount_max);
        amountMin = (EditText) findViewById(R.id.et_amount_min);
        actionAmount = (TextView) findViewById(R.id.action_amount);
        ivWithCoupon = (ImageView) findViewById(R.id.with_poupon);

        sortBarView = (SortBarView) findViewById(R.id.sortBarView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        tvSearch = (TextView) findViewById(R.id.tv_search);

    }

    private void loadData() {
        getKeyFromIntent();
        loadDataByType();

    }


    /**
     * Besides reading the keyword and type, sets which controls fit the type: the sort bar is
     * hidden for SEARCH_PDD and SEARCH_JDCOM, and only SEARCH_JDCOM hides the coupon icon and
     * shows tv_search.
     */
    private void getKeyFromIntent() {
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra(SearchClassesActivity.SEARCH_KEY);
            searchType = getIntent().getIntExtra(SearchClassesActivity.SEARCH_TYPE, SearchClassesActivity.SEARCH_TAOBAO);
            if (keyword != null && !"".equals(keyword)) {
                // The title is only set for a non-empty keyword; it shows the keyword passed
                // through StringUtils.hideKeyword with 12.
                toolbarTitle.setText(StringUtils.hideKeyword(keyword, 12));
            }
           if (searchType == SearchClassesActivity.SEARCH_PDD || searchType == SearchClassesActivity.SEARCH_JDCOM) {
                hideSortBar();
               if (searchType == SearchClassesActivity.SEARCH_JDCOM) ivWithCoupon.setVisibility(View.GONE);
            }
           if (searchType  == SearchClassesActivity.SEARCH_JDCOM) {
               tvSearch.setVisibility(View.VISIBLE);
           }else {
               tvSearch.setVisibility(View.GONE);
           }
        }
    }


    private void initialListener() {
        toolbarLeft.setOnClickListener(this);
        btnListMode.setOnClickListener(this);
        ivWithCoupon.setOnClickListener(this);
        actionAmount.setOnClickListener(this);
        sortBarView.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        // Each handler sets the sort values for the clients and then refreshes from page 1, so a
        // new sort never mixes with pages loaded under the old one.
        sortBarView.setOnItemClickListener(new SortBarView.OnItemClickListener() {
            @Override
            public void onCombinedSortClick(boolean desc) {
                sort = "tk_total_commi" + (desc ? "_des" : "_asc");
                sortDirect = 0;//0是综合排序
                sortJD = 0;
                refreshData();
            }

            @Override
            public void onSalesSortClick(boolean desc) {
                sort = "total_sales" + (desc ? "_des" : "_asc");
                // Ignores desc and flips on the current value: from the initial 1 a sales click
                // gives 2, the next gives 1. A price click after that gives 3, since 1 is not 3.
                sortJD = sortJD == 1 ? 2 : 1;
                sortDirect = desc ? 3 : 4;//3是销量降序排列;4是销量升序排列
                refreshData();
            }

            @Override
            public void onPriceSortClick(boolean desc) {
                sort = "price" + (desc ? "_des" : "_asc");
                sortJD = sortJD == 3 ? 4 : 3;
                sortDirect = desc ? 5 : 6;//5是价格降序排列;6是价格升序排列
                refreshData();
            }

            @Override
            public void onPopularitySortClick(boolean desc) {
                // Only changes the SEARCH_TAOBAO key; sortJD and sortDirect keep their last
                // values.
                sort = "tk_total_sales" + (desc ? "_des" : "_asc");
                refreshData();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.toolbar_right:
                // The adapter's view type is set before changeListMode, whose notifyDataSetChanged
                // rebinds the rows in the new style.
                listMode = listMode == 1 ? 2 : 1;
                goodsAdapter.setItemViewType(listMode);
                btnListMode.setImageResource(listMode == 1 ? R.mipmap.toolbar_right_line_icon : R.mipmap.toolbar_right_icon);
                changeListMode(listMode);
                break;
            case R.id.action_amount:
                // Reads the bounds only when a keyword exists; without one the tap does nothing.
                if (keyword != null) {
                    getBetweenAmount();
                    refreshData();
                }
                break;
            case R.id.with_poupon:
                withCoupon = !withCoupon;
                ivWithCoupon.setImageResource(withCoupon ? R.mipmap.voucher_icon : R.mipmap.voucher_off_icon);
                refreshData();
                break;

            case R.id.tv_search:
                goToJDCOM();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a logged-in user, then opens WebActivity on the search page for the keyword, which
     * Uri.encode escapes so that a space becomes %20.
     */
    private void goToJDCOM() {
        if (!User.isLogin){
            ToastUtils.showCenter("请先登录");
            return;
        }
        String url = jdUrl + Uri.encode(keyword);
        Intent intent = new Intent(mContext,WebActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    private void getBetweenAmount() {
        if (amountMax.getText() != null && !"".equals(amountMax.getText().toString())) {
            // An empty field gives 0. A decimal bound is cut to its whole part, so "12.5" gives 12.
            amountMaxCount = Double.valueOf(amountMax.getText().toString()).intValue();
        } else {
            amountMaxCount = 0;
        }
        if (amountMin.getText() != null && !"".equals(amountMin.getText().toString())) {
            // Parsed the same way as the maximum, so "9.99" gives 9.
            amountMinCount = Double.valueOf(amountMin.getText().toString()).intValue();
        } else {
            amountMinCount = 0;
        }
    }

    private void refreshData() {
        // Paging restarts at page 1. The list is cleared and the adapter notified before the new
        // request, and an earlier request's late answer is dropped, so old and new results never
        // mix.
        nextPage = 1;
        currentPage = 0;
        goodsList.clear();
        // Cleared so the scroll listener's end-of-list check is not matched against a position
        // from the old list.
        lastVisibleItem = 0;
        goodsAdapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(true);
        loadDataByType();
    }

    /**
     * Serves both the first page and later pages: the page sent is whatever nextPage holds,
     * together with the current filters and sort.
     */
    private void loadDataByType() {
        swipeRefresh.setRefreshing(true);
        if (searchType == SearchClassesActivity.SEARCH_TAOBAO) {//1是淘宝
            loadCouponData();
        } else if (searchType == SearchClassesActivity.SEARCH_PDD) {//2是拼多多
            loadCouponPddData();
        } else if (searchType == SearchClassesActivity.SEARCH_JDCOM) {//3是京东
            loadCouponJDData();
        }
    }


    /*
   * recyclerView相关的初始化
   * */
    private void initRecyclerView() {
        // Two spans per row. In grid mode each item takes one span, and changeListMode sets the
        // span size that chooses one or two per row.
        gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Both dividers are built once. The grid divider is attached now because listMode starts
        // at 2, while lineDivider is only added by changeListMode.
        gridDivider = new GridDividerItemDecoration(mContext, 20, Color.parseColor("#FAFAFA"));
        lineDivider = new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, Color.parseColor("#BDBDBD"));
        recyclerView.addItemDecoration(gridDivider);
        goodsList = new ArrayList<CouponBean>();
        // goodsList is handed to the adapter and later only changed in place, never replaced, with
        // notifyDataSetChanged called after each change.
        goodsAdapter = new GoodsAdapter(mContext, goodsList, "coupon");
        goodsAdapter.setItemViewType(2);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops on the last item, the last answer
                // allowed more pages, and no spinner shows a request in flight. With 20 items the
                // trigger is lastVisibleItem 19, because 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == goodsAdapter.getItemCount()
                        && isLoadNextPage && !swipeRefresh.isRefreshing()) {
                    loadDataByType();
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
                // SEARCH_TAOBAO and SEARCH_PDD hand the tapped CouponBean to their own detail
                // screens. SEARCH_JDCOM first resolves a link for the item's id.
                if (searchType == SearchClassesActivity.SEARCH_TAOBAO) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("coupon_bean", goodsList.get(position));
                    intent.putExtra("type", "ali");
                    startActivity(intent);
                } else if (searchType == SearchClassesActivity.SEARCH_PDD) {//拼多多
                    Intent intent = new Intent(mContext, PddGoodsDetailActivity.class);
                    intent.putExtra("coupon_bean", goodsList.get(position));
                    intent.putExtra("type", "ali");
                    startActivity(intent);
                } else if (searchType == SearchClassesActivity.SEARCH_JDCOM) {//京东
                    String url = goodsList.get(position).getDetailUrl();
                    getJDCOMCouponUrl(goodsList.get(position).getId(),url, goodsList.get(position).getCouponUrl());

                }
            }
        });
    }

    //获取京东优惠券的查询
    private void getJDCOMCouponUrl(String id, String detailUrl, String couponUrl) {
        // Needs a logged-in user. The spinner shows while GoodsClient builds the link, and
        // toJDCOMWeb or showReasonError turns it off.
        if (!User.isLogin){
            ToastUtils.showCenter("请先登录");
            return;

        }
        swipeRefresh.setRefreshing(true);
        GoodsClient.createJDUnionUrl(id, detailUrl,new DataResultCient() {
            @Override
            public void onSuccess(Object data, List<Object> objects, int status) {
                // A non-empty string from the client is opened; otherwise the user is told there
                // is no coupon and the item's couponUrl is opened instead. detailUrl only goes to
                // the client.
                if (data != null && !"".equals(data)) {
                    toJDCOMWeb((String) data);
                } else {
                    ToastUtils.showCenter("无优惠券，请直接购买");
                    toJDCOMWeb(couponUrl);
                }


            }

            @Override
            public void onFailure(Object data, int status) {
                showReasonError((String) data, status);
            }
        });

    }

    //京东联盟内部打开
    private void toJDCOMWeb(String url) {

        // The go-back ignore list is set on the Kepler global singleton before every open. If
        // openJDUrlWebViewPage throws, the trace is printed and no page opens, with the spinner
        // already off.
        swipeRefresh.setRefreshing(false);
        KeplerGlobalParameter.getSingleton().setGoBackIgnoredUrl(new String[]{"https://www.linkstars.com/click.php", "https://www.linkstars.com/click.php"});
        try {
            KeplerApiManager.getWebViewService().openJDUrlWebViewPage(url, mKeplerAttachParameter);
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换列表样式
     *
     * @param count
     */
    private void changeListMode(final int count) {
        // count 1 gives span size 2, which fills both columns, so one item per row. count 2 gives
        // span size 1, so two items per row.
        final int spanSize = count == 1 ? 2 : 1;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSize;
            }
        });

        // The dividers are swapped so the one attached matches the mode: a line between rows in
        // list mode, spacing between cells in grid mode.
        if (count == 1) {
            recyclerView.removeItemDecoration(gridDivider);
            recyclerView.addItemDecoration(lineDivider);
        } else {
            recyclerView.removeItemDecoration(lineDivider);
            recyclerView.addItemDecoration(gridDivider);
        }
        goodsAdapter.notifyDataSetChanged();

    }

    /*
    *更新UI状态
    * */
    private void updateUI(final boolean flag) {
        // Goes through runOnUiThread so the client callbacks can call it. true shows the list,
        // false hides it and shows emptyView.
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

    /*
    * 隐藏排序的筛选条件
    * */
    private void hideSortBar() {
        sortBarView.setVisibility(View.GONE);
    }

    //拼多多请求
    private void loadCouponPddData() {
        // The number is taken before sending, and both callbacks return at once if a newer request
        // has since raised requests.
        final int request = ++requests;
        // Only this client gets sortDirect; it also gets the coupon flag and the price bounds,
        // minimum first.
        SearchGoodsClient.loadPddGoodsByKeyword(nextPage, sortDirect, keyword, withCoupon, amountMinCount, amountMaxCount,
                new DataResultCient() {
                    @Override
                    public void onSuccess(Object data, List<Object> objects, int status) {
                        if (request != requests) {
                            return;
                        }
                        swipeRefresh.setRefreshing(false);
                        // This client's onSuccess can carry a non-SUCCESS status, which is shown
                        // as an empty result and stops further paging rather than raised as an
                        // error.
                        if (status != SearchGoodsClient.SUCCESS) {
                            isLoadNextPage = false;
                            updateUI(false);
                        } else {
                            afterLoadData(objects);
                        }
                    }

                    @Override
                    public void onFailure(Object data, int status) {
                        if (request != requests) {
                            return;
                        }
                        showReasonError((String) data, status);
                    }
                });
    }

    //京东请求
    private void loadCouponJDData() {
        final int request = ++requests;
        // All three clients take the minimum amount before the maximum.
        SearchGoodsClient.loadJDGoodsByKeyWord(nextPage, keyword, amountMinCount, amountMaxCount,
                sortJD, new DataResultCient() {
                    @Override
                    public void onSuccess(Object data, List<Object> objects, int status) {
                        if (request != requests) {
                            return;
                        }
                        // Unlike the SEARCH_PDD request, the status is not checked here; any list
                        // that comes back goes straight to afterLoadData.
                        afterLoadData(objects);
                    }

                    @Override
                    public void onFailure(Object data, int status) {
                        if (request != requests) {
                            return;
                        }
                        showReasonError((String) data, status);
                    }
                });
    }

    /*
    * 显示错误原因
    * */
    private void showReasonError(String data, int status) {
        // netWorkException runs first, so the spinner stops and paging stays open for a retry.
        // Only NODATA, DATAEXCEPTION and ERROR show a toast, and ERROR shows the text in data.
        netWorkException();
        if (status == SearchGoodsClient.NODATA) {
            ToastUtils.showCenter("服务器或者网络异常，请重试");
        } else if (status == SearchGoodsClient.DATAEXCEPTION) {
            ToastUtils.showCenter("处理数据异常");
        } else if (status == SearchGoodsClient.ERROR) {
            ToastUtils.showCenter(data);
        }
    }

    /*
    *淘宝接口 加载优惠券数据
    * */
    private void loadCouponData() {
        final int request = ++requests;
        // Sends the sort string, the coupon flag and the price bounds, minimum first, to the
        // SEARCH_TAOBAO client.
        SearchGoodsClient.loadTaobaoGoodsByKeyWord(nextPage, keyword, amountMinCount, amountMaxCount, sort,
                withCoupon, new DataResultCient() {
                    @Override
                    public void onSuccess(Object data, List<Object> objects, int status) {
                        if (request != requests) {
                            return;
                        }
                        afterLoadData(objects);
                    }

                    @Override
                    public void onFailure(Object data, int status) {
                        if (request != requests) {
                            return;
                        }
                        showReasonError((String) data, status);

                    }
                });
    }




    /*
    * 加载成功后的事情
    * */
    private void afterLoadData(List<Object> objects) {
        // With items, the page is appended and paging moves on: a 20-item answer for nextPage 1
        // sets currentPage to 1 and nextPage to 2. With none, paging stops, and either emptyView
        // shows (no page loaded yet) or a toast says the end was reached while the list stays.
        swipeRefresh.setRefreshing(false);
        if (objects != null && objects.size() > 0) {
            updateUI(true);
            currentPage = nextPage;
            isLoadNextPage = true;
            nextPage = currentPage + 1;
            for (Object o : objects) {
                // Each returned object is cast to CouponBean and appended, so earlier pages stay
                // in front.
                goodsList.add((CouponBean) o);
            }
            goodsAdapter.notifyDataSetChanged();
        } else {
            isLoadNextPage = false;
            if (currentPage == 0) {
                updateUI(false);
            } else {
                ToastUtils.showCenter("已经到底了！");
            }
        }
    }


    //请求失败后重置刷新和分页状态
    private void netWorkException() {
        // nextPage is not advanced on failure, so setting isLoadNextPage lets the next scroll to
        // the end ask for the same page again.
        swipeRefresh.setRefreshing(false);
        isLoadNextPage = true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in initView closes the screen, as toolbar_left does; other items
        // go to the superclass.
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
