/*
 * Shows a paged, pull-to-refresh grid of coupon goods for a keyword, picking one of three search
 * requests from the intent's search type. onCreate sets up the views, the list and the listeners,
 * then loadDataByType starts the first request. Scrolling to the last item loads the next page,
 * while a sort change or a pull refresh resets paging through refreshData. Each list callback
 * compares its captured request number with requests, so only the latest answer reaches
 * afterLoadData, which appends rows and advances nextPage. The SwipeRefreshLayout spinner doubles
 * as the busy flag that blocks a second page load while one is running.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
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
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.bean.KeplerGlobalParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.ArrayList;
import java.util.List;

public class SearchCoupon2Activity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = "SearchCoupon2Activity";
	SwipeRefreshLayout swipeRefresh;
	private Context mContext;
	private TextView etKeyword;
	private ImageButton btnListMode;
	private TextView emptyView;
	private TextView tvSearch;
	private RecyclerView recyclerView;
	private GridLayoutManager gridLayoutManager;
	private GridDividerItemDecoration gridDivider ;
	private RecyclerViewDivider lineDivider;
	private List<CouponBean> goodsList;
	private GoodsAdapter goodsAdapter;
	private SortBarView sortBarView;
	/**
	 * Layout mode: 1 shows one item per row with a line divider, 2 shows two per row with the grid
	 * divider; it starts at 2 to match the adapter's initial view type.
	 */
	private int listMode = 2;
	private String keyword;
	/**
	 * Sort code and direction sent with the type 1, 2 and 5 search; the sort bar listener sets
	 * them, with direction "0" for descending and "1" otherwise.
	 */
	private String sort = "0";
	private String sortDirect = "0";
	private String pack = null;
	private String channel = null;
	/**
	 * Page number sent with the next list request; it starts at 1 and only moves forward after a
	 * page that returns rows.
	 */
	private int nextPage = 1;
	/**
	 * Last page that returned rows; 0 means none yet, which afterLoadData uses to tell an empty
	 * search from the end of the list.
	 */
	private int currentPage = 0;
	/**
	 * Kept up to date by onScrolled so the idle-state check can tell whether the last row is on
	 * screen.
	 */
	private int lastVisibleItem = 0;
	/**
	 * The number of list requests sent. An answer to any but the latest is dropped, since a newer
	 * request (after a refresh) has replaced it.
	 */
	private int requests = 0;

	private String jdUrl = "https://m.jd.com/ware/search.action?keyword=";

	private int searchType = 1;

	private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_coupon2);
		initial();
		initView();
		initRecyclerView();
		initListener();
		loadData();
	}

	private void initial() {
		mContext = this;
		StatusBarCompat.setStatusBarColor(this);
		Toolbar toolbar =  findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	private void initView() {
		etKeyword = (TextView) findViewById(R.id.et_keyword);
		btnListMode = findViewById(R.id.btn_list_mode);
		sortBarView = (SortBarView) findViewById(R.id.sortBarView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		swipeRefresh =  findViewById(R.id.swipeRefresh);
		emptyView = (TextView) findViewById(R.id.emptyView);
		tvSearch = (TextView) findViewById(R.id.tv_search);
	}

	private void loadData() {
		getIntentData();
		loadDataByType();
	}

	private void getIntentData() {
		// If the extra is missing the type falls back to 2, and keyword, pack and channel stay
		// null.
		searchType = getIntent().getIntExtra("search_type", 2);
		keyword = getIntent().getStringExtra("keyword");
		pack = getIntent().getStringExtra("pack");
		channel = getIntent().getStringExtra("channel");
	}

	private void loadDataByType() {
		// The spinner goes on before the request and each callback turns it off, so while it
		// shows, the scroll listener will not start another load.
		swipeRefresh.setRefreshing(true);
		if (searchType == 2 || searchType == 1 || searchType == 5) {
			// type 1 2 5
			loadCouponData();
		} else if (searchType == 3) {
			// 拼多多
			loadCouponPddData();
		}else if (searchType == 4) {
			// 京东
			tvSearch.setVisibility(View.VISIBLE);
			loadCouponJDData();
		}
	}

	private void initListener() {
		etKeyword.setOnClickListener(this);
		btnListMode.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		// Every sort option stores its code and direction, then refreshData restarts from page 1
		// so rows from the old order are not kept.
		sortBarView.setOnItemClickListener(new SortBarView.OnItemClickListener() {
			@Override
			public void onCombinedSortClick(boolean desc) {
				sort = "0";
				sortDirect = desc ? "0" : "1";
				refreshData();
			}

			@Override
			public void onSalesSortClick(boolean desc) {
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
			case R.id.tv_search:
				goToJDCOM();
				break;
			case R.id.btn_list_mode:
				// Toggles between 1 and 2; the adapter view type, the toolbar icon and the span
				// and divider setup must all change together.
				listMode = (listMode == 1) ? 2 : 1;
				goodsAdapter.setItemViewType(listMode);
				btnListMode.setImageResource(listMode == 1 ? R.mipmap.toolbar_right_icon : R.mipmap.ic_list_mode_one_line);
				changeListMode(listMode);
				break;
			case R.id.et_keyword:
				// The keyword field opens the search screen and this screen is finished, so going
				// back from there does not return here.
				startActivity(new Intent(getBaseContext(), SearchClassesActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	private void goToJDCOM() {
		if (!User.isLogin) {
			ToastUtils.showCenter("请先登录");
		} else {
			// The keyword is URL-encoded before it is appended; a null keyword is passed to
			// Uri.encode as it stands.
			String url = jdUrl + Uri.encode(keyword);
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Paging is reset and the list is cleared and redrawn before the new request, and an earlier
	 * request's late answer is dropped, so results from the new sort or query are never mixed
	 * with the old ones.
	 */
	private void refreshData() {
		nextPage = 1;
		currentPage = 0;
		goodsList.clear();
		goodsAdapter.notifyDataSetChanged();
		swipeRefresh.setRefreshing(true);
		loadDataByType();
	}

	private void initRecyclerView() {
		// Two spans per row by default, matching listMode 2.
		gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);
		gridDivider =  new GridDividerItemDecoration(mContext,20,Color.parseColor("#FAFAFA"));
		lineDivider = new RecyclerViewDivider(mContext, 0, 1, Color.parseColor("#BDBDBD"));
		recyclerView.addItemDecoration(gridDivider);
		goodsList = new ArrayList<>();
		goodsAdapter = new GoodsAdapter(mContext, goodsList, "coupon");
		goodsAdapter.setItemViewType(2);
		recyclerView.setAdapter(goodsAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// A load starts only when scrolling stops with the last adapter position
					// visible and no request is running; for example, with 20 rows,
					// lastVisibleItem 19 triggers it.
					if (lastVisibleItem + 1 == goodsAdapter.getItemCount()) {
						if (!swipeRefresh.isRefreshing()) {
							swipeRefresh.setRefreshing(true);
							// 滑到最后一条自动加载
							loadDataByType();
						}
					}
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
				// The collect broadcast is sent for every tapped item before routing, whatever the
				// search type.
				User.sendCollectCouponBroadcast(mContext, goodsList.get(position).getCoupon());
				Intent intent = new Intent();
				// Types 1 and 2 open the same detail screen and 3 opens its own screen, each with
				// the whole bean. Type 4 first fetches a link, and any other type, including 5,
				// opens nothing.
				switch (searchType) {
					case 1:
						intent.setClass(mContext, CouponDetailActivity.class);
						intent.putExtra("coupon_bean", goodsList.get(position));
						startActivity(intent);
						break;
					case 2:
						intent.setClass(mContext, CouponDetailActivity.class);
						intent.putExtra("coupon_bean", goodsList.get(position));
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(mContext,PddGoodsDetailActivity.class);
						intent.putExtra("coupon_bean", goodsList.get(position));
						startActivity(intent);
						break;
					case 4:
						String url = goodsList.get(position).getDetailUrl();
						Log.d(TAG, "onItemClick: "+goodsList.get(position).getId() +url+goodsList.get(position).getCouponUrl());
						// 京东 获取商品url
						getJDCOMCouponUrl(goodsList.get(position).getId(), url, goodsList.get(position).getCouponUrl());
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 获取京东带优惠券的联盟url
	 *
	 */
	private void getJDCOMCouponUrl(String id, String url, final String noCouponUrl) {
		if (!User.isLogin) {
			ToastUtils.showCenter("请先登录");
		} else {
			swipeRefresh.setRefreshing(true);
			GoodsClient.createJDUnionUrl(id, url, new DataResultCient() {
				@Override
				public void onSuccess(Object data, List<Object> objects, int status) {
					Log.d(TAG, "shouldOverrideUrlLoading: success");
					// A null or empty string counts as no coupon link, and the plain item link is
					// opened instead after a toast.
					if (null != data && !"".equals(data)) {// 获取到的url
						toJDCOMWeb((String) data);
					} else {// 没有获取到优惠券，使用无优惠券的链接
						ToastUtils.showCenter("无优惠券，请直接购买");
						toJDCOMWeb(noCouponUrl);
					}
				}

				@Override
				public void onFailure(Object data, int status) {
					showReasonError((String) data, status);
				}
			});

		}
	}

	private void toJDCOMWeb(String url) {
		swipeRefresh.setRefreshing(false);
		// This list is set on the shared Kepler singleton before each page opens, so it applies to
		// every later Kepler web page as well.
		KeplerGlobalParameter.getSingleton().setGoBackIgnoredUrl(new String[]{"https://www.linkstars.com/click.php", "https://www.linkstars.com/click.php"});
		try {
			// 用京东 Kepler 的 web 页打开
			KeplerApiManager.getWebViewService().openJDUrlWebViewPage(url, mKeplerAttachParameter);
		} catch (KeplerBufferOverflowException e) {
			e.printStackTrace();
		}

	}

	private void changeListMode(int count) {
		// A span size of 2 in the two-column grid gives one item per row, and 1 gives two, e.g.
		// count 1 → span 2 → a single column.
		final int lookupSpanSize = (count == 1) ? 2 : 1;
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return lookupSpanSize;
			}
		});
		// Only one divider is attached at a time; the other is removed first so the two
		// decorations never stack.
		if (count == 1) {
			recyclerView.removeItemDecoration(gridDivider);
			recyclerView.addItemDecoration(lineDivider);
		} else {
			recyclerView.removeItemDecoration(lineDivider);
			recyclerView.addItemDecoration(gridDivider);
		}
		goodsAdapter.notifyDataSetChanged();
	}

	private void updateUI(final boolean flag) {
		// The visibility change is posted to the UI thread, so updateUI can be called from
		// whatever thread a callback runs on.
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

	private void loadCouponPddData() {
		hideSortBar();
		// The counter is captured before the call; if refreshData starts a newer request before
		// this one answers, the stale answer returns early and touches nothing.
		final int request = ++requests;
		SearchGoodsClient.loadPddGoodsByKeyword(nextPage, 1,keyword,false,0,0, new DataResultCient() {

			@Override
			public void onSuccess(Object data, List<Object> objects, int status) {
				if (request != requests) {
					return;
				}
				swipeRefresh.setRefreshing(false);
				// A status other than SUCCESS shows the empty view on any page, not only on the
				// first.
				if (status != SearchGoodsClient.SUCCESS) {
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
				netWorkException();
			}
		});
	}

	private void loadCouponData() {
		final int request = ++requests;
		// Only this request sends the sort, sort direction, pack and channel, along with the
		// search type itself.
		SearchGoodsClient.SearchGoodsByType(nextPage, keyword,sortDirect, pack, channel,sort, searchType, new DataResultCient() {

			@Override
			public void onSuccess(Object data, List<Object> objects, int status) {
				if (request != requests) {
					return;
				}
				swipeRefresh.setRefreshing(false);
				LoadingDialog.dismiss();
				afterLoadData(objects);
			}

			@Override
			public void onFailure(Object data, int status) {
				if (request != requests) {
					return;
				}
				netWorkException();
			}
		});
	}

	private void loadCouponJDData() {
		hideSortBar();
		final int request = ++requests;
			SearchGoodsClient.loadJDGoodsByKeyWord(nextPage, keyword, 0, 0, 1,new DataResultCient() {

				@Override
				public void onSuccess(Object data, List<Object> objects, int status) {
					if (request != requests) {
						return;
					}
					swipeRefresh.setRefreshing(false);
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


	private void showReasonError(String data, int status) {
		// The spinner and loading dialog are always cleared first. A toast then follows only for
		// NODATA, DATAEXCEPTION or ERROR, and ERROR shows the server's own message text.
		netWorkException();
		if (status == SearchGoodsClient.NODATA) {
			ToastUtils.showCenter("服务器或者网络异常，请重试");
		} else if (status == SearchGoodsClient.DATAEXCEPTION) {
			ToastUtils.showCenter("处理数据异常");
		} else if (status == SearchGoodsClient.ERROR) {
			ToastUtils.showCenter(data);
		}
	}

	private void netWorkException() {
		swipeRefresh.setRefreshing(false);
		LoadingDialog.dismiss();
	}

	private void afterLoadData(List<Object> objects) {
		// Rows only advance the pages: after the first load nextPage 1 gives currentPage 1 and
		// nextPage 2. An empty or null list leaves both unchanged, so the same page is asked for
		// again on the next scroll.
		if ((null != objects) && (objects.size() > 0)) {
			updateUI(true);
			currentPage = nextPage;
			nextPage = currentPage + 1;
			for (Object o:objects) {
				goodsList.add((CouponBean) o);
			}
			goodsAdapter.notifyDataSetChanged();
		} else {
			// With no rows loaded yet, an empty answer means the search found nothing and the
			// empty view replaces the list; later empty pages only toast that the end is reached.
			if (currentPage == 0) {
				updateUI(false);
			} else {
				ToastUtils.showCenter("已经到底了！");
			}
		}
	}

	private void hideSortBar() {
		sortBarView.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
