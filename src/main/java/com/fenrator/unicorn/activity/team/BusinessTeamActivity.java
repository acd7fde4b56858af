/*
 * Shows a team list with three header counters, in one of three views picked by the "type" extra:
 * 0 for city agents, 1 for county agents and 2 for a recruiting team. onCreate reads the extras,
 * wires the views and calls loadTeamList, which parses the reply with Gson into a
 * BusinessTeamBean. Each successful reply gets a fresh BusinessTeamAdapter, setTotal fills the
 * counters and updateUI switches between the list and the empty view. Tapping an entry in view 0
 * or 1 opens this same activity one level down for that entry's region, so the screens drill from
 * 0 to 1 to 2.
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

import com.google.gson.Gson;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.BusinessTeamAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.BusinessTeamBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessTeamActivity extends AppCompatActivity {

    private static final String TAG = "BusinessTeamActivity";

    /**
     * Intent extra keys read in initial(); setListener passes the same keys to its child screen as
     * the literals "type" and "regionId" but never sets PARAM_FIRST, so a drilled-down screen
     * opens with isFirst false.
     */
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_REGION_ID = "regionId";
    public static final String PARAM_FIRST = "isFirst";

    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    RecyclerView recyclerView;
    BusinessTeamAdapter adapter;

    List<BusinessTeamBean> mList;
    private Context mContext;

    private int nextPage = 1;
    private int currentPage = 1;
    private int countPage = 0;
    private int lastVisibleItem = 0;

    private int type;
    private int regionId;
    private TextView tvTotal;
    private TextView localTotal;
    private TextView partnerTotal;
    private BusinessTeamBean businessTeamBean;
    private List<BusinessTeamBean.TeamlistBean> teamlist;
    private String grade = "";
    private boolean isRefresh = false;
    /**
     * When true, loadTeamList sends the plain BusinessStatistic_G request even for view 1 or 2,
     * with no region or type.
     */
    private boolean isFirst;
    private int partnernum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_team);
        initial();
        tvTotal = (TextView) findViewById(R.id.tv_total);
        localTotal = (TextView) findViewById(R.id.tv_local_total);
        partnerTotal = (TextView) findViewById(R.id.tv_partner_total);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mList.clear();
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                lastVisibleItem = 0;
                // adapter stays null until the first successful reply, so a pull before then skips
                // the notify; loadTeamList then installs a new adapter built from the whole reply,
                // so a refresh replaces the rows rather than appending.
                if (adapter != null) adapter.notifyDataSetChanged();
                loadTeamList();
            }
        });
        // Creates mList, which the refresh listener clears, and sets up the list before the first
        // request goes out.
        initRecyclerView();
        // The modal dialog covers only the first load; later reloads rely on the swipe spinner,
        // and both callbacks dismiss both.
        LoadingDialog.show(mContext);
        loadTeamList();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Missing extras default to type 0, region 1 and isFirst false; a type outside 0 to 2
        // leaves the toolbar title unset and, in setTotal, the header texts untouched.
        type = getIntent().getIntExtra(PARAM_TYPE, 0);
        regionId = getIntent().getIntExtra(PARAM_REGION_ID, 1);
        isFirst = getIntent().getBooleanExtra(PARAM_FIRST, false);
        if (type == 0) {
            toolbar.setTitle("我的城市代理");
        } else if (type == 1) {
            toolbar.setTitle("我的区县代理");
        } else if (type == 2) {
            toolbar.setTitle("我的招商团队");
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView() {
        // Only layout, divider and animator are set here; the adapter is attached later by each
        // successful reply in loadTeamList.
        mList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initData() {
        swipeRefresh.setRefreshing(true);
        mList.clear();
        nextPage = 1;
        currentPage = 0;
        countPage = 0;
        lastVisibleItem = 0;
    }

    /**
     * In views 0 and 1, num1 counts entries whose nick is not "空缺" and num2 those whose nick is;
     * in view 2, num1 counts entries named "合伙人" and num2 every other entry. Example in view 0:
     * four filled entries and two "空缺" entries give "4/2" in tvTotal.
     */
    private void setTotal(BusinessTeamBean teamBean) {
        int num1 = 0, num2 = 0;
        List<BusinessTeamBean.TeamlistBean> teamlist = teamBean.getTeamlist();
        // A null team list leaves both counts at zero, so the header shows 0/0 while the
        // server-side totals below still appear.
        if (teamlist != null) {
            for (int i = 0; i < teamlist.size(); i++) {
                if (type == 0) {
                    if (teamlist.get(i).getNick().equals("空缺")) {
                        num2++;
                    } else {
                        num1++;
                    }
                } else if (type == 1) {
                    if (teamlist.get(i).getNick().equals("空缺")) {
                        num2++;
                    } else {
                        num1++;
                    }
                } else if (type == 2) {
                    if ("合伙人".equals(teamlist.get(i).getName())) {
                        num1++;
                    } else {
                        num2++;
                    }
                }
            }
        }

        // Views 0 and 1 show the server's member and partner totals in the other two labels; view
        // 2 puts num2 in localTotal and blanks partnerTotal.
        if (type == 0) {
            tvTotal.setText(String.format("城市代理\n %s/%s", num1, num2));
            localTotal.setText(String.format("区域会员\n %s", teamBean.getMemberStaticas()));
            partnerTotal.setText(String.format("合伙人\n %s", teamBean.getPartnerStaticas()));
        } else if (type == 1) {
            tvTotal.setText(String.format("区县代理\n%s/%s", num1, num2));
            localTotal.setText(String.format("区域会员\n %s", teamBean.getMemberStaticas()));
            partnerTotal.setText(String.format("合伙人\n %s", teamBean.getPartnerStaticas()));
        } else if (type == 2) {
            tvTotal.setText(String.format("合伙人\n%s", num1));
            localTotal.setText(String.format("高级合伙人\n%s", num2));
            partnerTotal.setText("");
        }
    }


    /**
     * true shows the list and hides the empty view, false the reverse; posting through
     * runOnUiThread keeps the view changes on the main thread whatever thread calls it.
     */
    private void updateUI(final boolean flag) {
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

    private void updateListData(List<BusinessTeamBean> list) {
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void loadTeamList() {
        // View 0 and first-entry screens send BusinessStatistic_G with only the session; any other
        // view switches the command to SwitchBusinessStatistic_G and adds regionID and type.
        // Example: tapping a region in view 0 opens view 1 with isFirst false, so it sends
        // SwitchBusinessStatistic_G with that region id and type 1.
        ParameterFactory params = new ParameterFactory(User.session, "BusinessStatistic_G");
        if (type == 0 || isFirst) {
            // do nothing
        } else {
            params.setC("SwitchBusinessStatistic_G");
            params.putParam("regionID", regionId);
            params.putParam("type",type);
        }
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Spinner and dialog are cleared before any parsing, so they stop even when a
                // later step throws.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "onResponse: " + (json != null ? json.getDataJson() : null));
                        // Data is used only when the body exists and both isSuccess and isH hold;
                        // otherwise the server message is shown, or a fallback when the body is
                        // null.
                        if (json != null && json.isSuccess() && json.isH()) {
                            businessTeamBean = new Gson().fromJson(json.getDataJson(), BusinessTeamBean.class);
                            teamlist = businessTeamBean.getTeamlist();
                            // Each reply builds a new adapter from the whole bean, and the click
                            // listener has to be attached to that instance because the previous
                            // adapter and its listener are dropped.
                            adapter = new BusinessTeamAdapter(businessTeamBean, type);
                            recyclerView.setAdapter(adapter);
                            setListener(adapter);
                            adapter.notifyDataSetChanged();
                            setTotal(businessTeamBean);
                            // With a null team list the visibility stays as it was; an empty list
                            // shows the empty view.
                            if (teamlist != null) {
                                if (teamlist.size() > 0) {
                                    updateUI(true);
                                } else {
                                    updateUI(false);
                                }
                            }
                        } else {
                            ToastUtils.showCenter(json == null ? "系统异常" : json.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing or binding, such as malformed JSON, ends in a
                    // generic toast instead of a crash.
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // Transport failures give the same toast as a non-2xx reply; nothing retries on
                // its own, and the user pulls to refresh.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    /**
     * View 0 opens view 1 and view 1 opens view 2, each scoped to the tapped entry's region id;
     * taps in view 2 do nothing.
     */
    private void setListener(BusinessTeamAdapter adapter) {
        adapter.setOnItemClickListener(new BusinessTeamAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BusinessTeamBean.TeamlistBean bean) {
                if (type == 0) {
                    Intent toProxyTeamIntent = new Intent(mContext, BusinessTeamActivity.class);
                    toProxyTeamIntent.putExtra("type", 1);
                    toProxyTeamIntent.putExtra("regionId", bean.getRegionid());
                    startActivity(toProxyTeamIntent);
                } else if (type == 1) {
                    Intent toPartnerTeamIntent = new Intent(mContext, BusinessTeamActivity.class);
                    toPartnerTeamIntent.putExtra("type", 2);
                    toPartnerTeamIntent.putExtra("regionId", bean.getRegionid());
                    startActivity(toPartnerTeamIntent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu items are consumed here, and only home closes
        // the screen.
        return true;
    }
}
