/*
 * Shows one month of fund records as a paged list, with a bar pinned over the list that shows the
 * month of the top row. onCreate finds the views, builds a list holding one group header row for
 * the current month, and calls loadData. loadData posts the year, month and page number and
 * appends the returned rows after that header. Picking a date or pulling to refresh resets to page
 * 1. Scrolling to the last row asks for the next page. loadCount pairs each reply with its call,
 * so only the reply to the newest call changes the list.
 */
package com.fenrator.unicorn.activity.wallet;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.FundDetailsAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.FundDetailBean;
import com.fenrator.unicorn.model.MonthlyIncomeBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.MyDatePickerDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FundDetailsActivity extends AppCompatActivity {
    private static final String TAG = "FundDetailsActivity";
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ImageButton btnSelectDate;
    TextView tvMonth, emptyView;
    RelativeLayout suspensionBar;
    List<FundDetailBean> mList;
    FundDetailsAdapter adapter;
    /**
     * Adapter position of the first visible row; the pinned bar shows this row's month, so it must
     * stay a valid index into mList.
     */
    int mCurrentPosition = 0;
    /**
     * Pinned bar height in pixels. It is read on each scroll state change, so it is 0 until the
     * first one.
     */
    int mSuspensionHeight;
    List<MonthlyIncomeBean> groupList = new ArrayList<>();
    int mCurrentGroup = 0;
    private String year, month;
    /**
     * nextPage is the page the next loadData asks for. currentPage and countPage come from the
     * last reply, and paging goes on while currentPage < countPage. Because countPage starts at 0,
     * no further page is requested before the first reply.
     */
    private int nextPage = 1;
    private int currentPage = 1;
    private int countPage = 0;
    private int lastVisibleItem = 0;
    /** Counts loadData calls; a reply to any but the latest is dropped. */
    private int loadCount = 0;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_details);
        // Must run before initRecyclerView and LoadingDialog.show, because it sets mContext, which
        // both use.
        initial();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        suspensionBar = (RelativeLayout) findViewById(R.id.suspensionBar);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        btnSelectDate = (ImageButton) findViewById(R.id.btn_selectDate);

        btnSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Index 0 is kept as the group header for the selected month, so rows from the
                // reply are appended after it.
                mList.clear();
                mList.add(new FundDetailBean(year + "年" + month + "月", FundDetailsAdapter.ITEM_VIEW_TYPE_GROUP, year + "年" + month + "月"));
                adapter.notifyDataSetChanged();
                nextPage = 1;
                loadData();
            }
        });
        // Needs the views found above, and must run before loadData because it creates mList,
        // which onResponse fills.
        initRecyclerView();
        // Closed by whichever callback answers; a reply dropped as stale leaves it to the newer
        // call.
        LoadingDialog.show(mContext);
        loadData();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("资金明细");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView() {
        mList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //Create adapter
        adapter = new FundDetailsAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FundDetailsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSuspensionHeight = suspensionBar.getHeight();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True when the last row is on screen. For example, with a header plus 10 rows
                    // (11 items), the last visible position is 10.
                    if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        // isRefreshing doubles as an in-flight flag, so reaching the end twice
                        // does not send two page requests.
                        if (currentPage < countPage && !swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                            loadData();
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With only the header row there is nothing to pin or page.
                if (mList.size() > 1) {
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // 吸顶效果
                    int nextPosition = mCurrentPosition + 1;
                    // 下一个条目的类型
                    int nextType = adapter.getItemViewType(nextPosition);
                    // 下一个条目的itemview
                    View nextItemView = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                    // 判断是否是标题类型，因为标题需要吸顶效果，所以要找到下一个标题的view，然后对悬浮条进行偏移
                    if (nextType == FundDetailsAdapter.ITEM_VIEW_TYPE_GROUP){
                        if (null != nextItemView) {
                            // As the next header's top enters the bar's height, the bar is pushed
                            // up by the overlap. For example, a 40 px bar and a header top at 25
                            // give setY(-15).
                            if (nextItemView.getTop() <= mSuspensionHeight) {
                                suspensionBar.setY(-(mSuspensionHeight - nextItemView.getTop()));
                            } else {
                                suspensionBar.setY(0);
                            }
                        }
                    }

                    // When a different row becomes first, the bar snaps back to 0 and takes that
                    // row's month.
                    if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                        mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        suspensionBar.setY(0);
                        updateSuspensionBar();
                    }
                }
            }
        });
        // The first header comes from the device clock, with the month not zero-padded (for
        // example "3").
        year = getCurrYear();
        month = getCurrMonth();
        mList.add(new FundDetailBean(year + "年" + month + "月", FundDetailsAdapter.ITEM_VIEW_TYPE_GROUP, year + "年" + month + "月"));
        suspensionBar.setVisibility(View.VISIBLE);
        updateSuspensionBar();

    }

    private String getCurrYear() {
        Calendar cal = Calendar.getInstance();
        int currYear = cal.get(Calendar.YEAR);
        return String.valueOf(currYear);
    }

    private String getCurrMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        int currMonth = cal.get(Calendar.MONTH) + 1;
        return String.valueOf(currMonth);
    }

    private void showDatePickerDialog() {
        MyDatePickerDialog dialog = new MyDatePickerDialog();
        dialog.setOnClickListener(new MyDatePickerDialog.OnClickListener() {
            @Override
            public void OnConfirmClick(View view, String date) {
                // The picked date is split on "-": the first part is the year and the second is
                // the month.
                String[] arr = date.split("-");
                year = arr[0];
                month = arr[1];

                mList.clear();
                // The list now holds only the header, and updateSuspensionBar reads mList at this
                // index, so a stale position would fall outside the list.
                mCurrentPosition = 0;
                mList.add(new FundDetailBean(year + "年" + month + "月", FundDetailsAdapter.ITEM_VIEW_TYPE_GROUP, year + "年" + month + "月"));
                updateSuspensionBar();

                // The spinner set here also blocks scroll-end paging until this month's first page
                // returns.
                nextPage = 1;
                swipeRefresh.setRefreshing(true);
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        dialog.show(getFragmentManager(), "MyDatePickerDialog");
    }

    /**
     * Reads the month label of the row at mCurrentPosition, so mList must hold that index.
     */
    private void updateSuspensionBar() {
        tvMonth.setText(mList.get(mCurrentPosition).getMonth());
    }

    /**
     * Network callbacks may run off the main thread, so the visibility swap is posted through
     * runOnUiThread. The list and the empty text are never shown together.
     */
    private void updateUI(final boolean showList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
        // Each request asks for 10 rows of the selected year and month, at page nextPage.
        ParameterFactory params = new ParameterFactory(User.session, "FundDetails");
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("type", "");
        params.putParam("year", year);
        params.putParam("month", month);

        // Each call takes a new number. onResponse compares it with loadCount, so only the newest
        // call's reply is used.
        final int load = ++loadCount;
        Call<ResultJson> call = Api.getApiService().doPostApp(params.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // A page of a month picked before is dropped: the newer request is still running.
                if (load != loadCount) {
                    return;
                }
                // Stops the refresh spinner, which also re-enables scroll-end paging.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson resultJson = response.body();
                        Log.d(TAG, "请求返回  " + resultJson.toJsonString(resultJson));
                        if (resultJson.isSuccess()) {
                            JSONObject jsonObject = new JSONObject(resultJson.getDataJson());
                            DataJson dataJson = DataJson.objectFromData(jsonObject.getString("DataList"));
                            // Page state comes from the reply. For example, page 2 of 5 sets
                            // nextPage to 3, and more pages load at the list end because 2 < 5.
                            if (dataJson.getLength() > 0) {
                                updateUI(true);
                                currentPage = dataJson.getCurrentPage();
                                countPage = dataJson.getCountPage();
                                nextPage = currentPage + 1;
                                mList.addAll(FundDetailBean.arrayFromData(dataJson.getDataJson()));
                                // Starts at 1 to skip the group header. Every row after it is
                                // restyled, including rows from earlier pages, with the selected
                                // month, the child type and a fixed colour.
                                for (int i = 1; i < mList.size(); i++) {
                                    mList.get(i).setMonth(year + "年" + month + "月");
                                    mList.get(i).setItemType(FundDetailsAdapter.ITEM_VIEW_TYPE_CHILD);
                                    mList.get(i).setMoneyColor("#333333");
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty reply shows the empty text only for the first page; an
                                // empty later page leaves the list as it is.
                                if (dataJson.getCurrentPage() <= 1) {
                                    updateUI(false);
                                }
                            }
                        } else {
                            ToastUtils.showCenter(resultJson.getMsg());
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
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the search item only toasts its own title. Returning
        // true marks both as handled; other items go to the superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_search) {
            ToastUtils.showCenter(item.getTitle());
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

}
