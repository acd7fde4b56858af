/*
 * Drives the account ("mine") screen: it shows the signed-in user's nickname, avatar, role remark
 * and referral code, and a grid menu whose items and order come from server configuration. On view
 * creation it restores a session from the stored token, or logs in again with stored credentials
 * or WeChat ids when auto-login is on. Each login path ends by storing the new session as the
 * token and firing the same asynchronous loads, which write into the static User fields and into
 * this fragment's plan and maxGrade. Grid and header taps check User.isLogin and pick a target
 * screen, often by plan letter. A broadcast receiver lets other screens trigger refresh, logout,
 * coupon recording or WeChat login here, and a share flow downloads a QR bitmap and passes it to
 * WeChat or QQ.
 */
package com.fenrator.unicorn.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.HistoryActivity;
import com.fenrator.unicorn.activity.coupon.WebActivity;
import com.fenrator.unicorn.activity.order.FindOrderActivity;
import com.fenrator.unicorn.activity.order.OrderActivity;
import com.fenrator.unicorn.activity.team.BusinessActivity;
import com.fenrator.unicorn.activity.team.BusinessTeamActivity;
import com.fenrator.unicorn.activity.team.CommissionsActivity;
import com.fenrator.unicorn.activity.team.HelpActivity;
import com.fenrator.unicorn.activity.team.MyDepositActivity;
import com.fenrator.unicorn.activity.team.MyTeamActivity;
import com.fenrator.unicorn.activity.team.MyTeamCActivity;
import com.fenrator.unicorn.activity.team.MyTeamDActivity;
import com.fenrator.unicorn.activity.user.LoginActivity;
import com.fenrator.unicorn.activity.user.MemberRankActivity;
import com.fenrator.unicorn.activity.user.MemberRankCActivity;
import com.fenrator.unicorn.activity.user.MemberRankDActivity;
import com.fenrator.unicorn.activity.user.MessageActivity;
import com.fenrator.unicorn.activity.user.UserSettingActivity;
import com.fenrator.unicorn.activity.wallet.BindAlipayActivity;
import com.fenrator.unicorn.activity.wallet.FundDetailsActivity;
import com.fenrator.unicorn.activity.wallet.MonthlyIncomeActivity;
import com.fenrator.unicorn.activity.wallet.MyWalletActivity;
import com.fenrator.unicorn.activity.wallet.WithdrawActivity;
import com.fenrator.unicorn.adapter.AccountAdapter;
import com.fenrator.unicorn.adapter.GridAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.common.ThreadManager;
import com.fenrator.unicorn.customview.LineGridView;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.MyConfig;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.AccountBean;
import com.fenrator.unicorn.model.MenuBean;
import com.fenrator.unicorn.model.UserInfo;
import com.fenrator.unicorn.tool.ACache;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.ShareDialog;
import com.fenrator.unicorn.tool.SharedPref;
import com.fenrator.unicorn.tool.SwitchAccountDialog;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.BitmapUtils;
import com.fenrator.unicorn.util.FileUtils;
import com.fenrator.unicorn.util.ShareUtils;
import com.m7.imkfsdk.MyCustomerServiceActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the whole account screen and is its own grid item listener, so onItemClick receives every
 * menu tap.
 */
public class MineFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "MineFragment";
    /**
     * Application id handed to Tencent.createInstance in onCreate; the resulting instance serves
     * both QQ share paths.
     */
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

    private static String[] needPermissions = {
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Set true only at the end of onCreateView, so lazyLoad and onResume never run their loads
     * before the views they update are bound.
     */
    private boolean isPrepared = false;
    /**
     * Gates lazyLoad. It is true when a stored token existed at view creation and false otherwise,
     * and loadMenuConfig clears it once the server reports success. With a token, the first show
     * therefore loads brand scheme, menu and IM config once, and later shows skip them.
     */
    private boolean isLoad = true;

    private SwipeRefreshLayout swipeRefresh;
    private LineGridView gridView;
    /**
     * Built over the same icons and menuList instances, so refilling those lists and calling
     * notifyDataSetChanged is how the grid is updated.
     */
    private GridAdapter adapter;
    /**
     * Parallel to menuList: index i holds the icon for menu item i. The entry is null when the
     * item's url has no key in iconMap.
     */
    private List<Integer> icons;
    /**
     * Maps a menu url code to a local icon resource. Codes not listed here, such as menu_jd_order,
     * get a null icon.
     */
    private ArrayMap<String, Integer> iconMap;
    private List<MenuBean> menuList;

    private ImageView userIcon;
    private TextView tvUserPhone;
    private TextView tvUserLevel;
    private TextView tvUserNumber;
    private View actionChange;
    private View actionWallet;
    private View actionTeam;
    private View actionFundsDetails;

    private TextView tvMessage;
    private TextView tvSetting;

    private ACache mCache;

    private ShareUtils shareUtils;
    private Tencent mTencent;
    /**
     * Plan letter taken from planSelect in loadUserInfo. It picks the team and member-rank
     * screens. While it is still empty, those taps open nothing.
     */
    private String plan = "";
    /**
     * The maxgrade value from the brand scheme config, passed as an extra to the plan C and D team
     * screens and to the plan C rank screen. It stays 0 until that config loads.
     */
    private int maxGrade = 0;

    /**
     * Sub-account list filled by loadChildAccount and shown by the switch dialog's adapter. Each
     * bean's selected flag marks the account currently in use.
     */
    private List<AccountBean> accountBeans;

    /**
     * Index in accountBeans of the account marked selected. doAccountLogin unselects it before
     * selecting the new one, so it must stay within the list's bounds.
     */
    private int curSelectedIndex;

    /**
     * Takes no arguments; all state is built in onCreate and onCreateView.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    /**
     * Builds the icon lookup, the lists the grid adapter will share and the share helpers. It runs
     * before onCreateView, which needs these lists to exist when it creates the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        icons = new ArrayList<>();
        iconMap = new ArrayMap<>();
        iconMap.put("menu_taobao_order", R.mipmap.ic_taobao);
        iconMap.put("menu_mall_order", R.mipmap.ic_store);
        iconMap.put("menu_commission_manage", R.mipmap.ic_commission);
        iconMap.put("menu_history", R.mipmap.ic_history);
        iconMap.put("menu_month_income", R.mipmap.ic_monthly_income);
        iconMap.put("menu_funds_detail", R.mipmap.ic_funds_details);
        iconMap.put("menu_find_order", R.mipmap.ic_find_order);
        iconMap.put("menu_regist_alipay", R.mipmap.ic_alipay);
        iconMap.put("menu_withdraw_now", R.mipmap.ic_withdraw_deposit);
        iconMap.put("menu_member_grade", R.mipmap.ic_member_level);
        iconMap.put("menu_my_team", R.mipmap.ic_team);
        iconMap.put("menu_share", R.mipmap.ic_share);

        menuList = new ArrayList<>();

        shareUtils = new ShareUtils(getActivity());
        // Uses the application context, so the Tencent instance does not keep the activity alive;
        // it is released in onDestroy.
        mTencent = Tencent.createInstance(TENCENT_APP_ID
                , getActivity().getApplicationContext());

        accountBeans = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, registers the broadcast receiver, binds views and wires every click
        // listener before any load is started. This order matters because the network callbacks
        // write into these views.
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);

        // Registered on the host activity and unregistered in onDestroy.
        registerRefreshUserBroadcast();

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        gridView = (LineGridView) rootView.findViewById(R.id.gridView);
        adapter = new GridAdapter(getActivity(), icons, menuList, GridAdapter.MINE_MENU);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        tvUserPhone = (TextView) rootView.findViewById(R.id.user_phone);
        tvUserLevel = (TextView) rootView.findViewById(R.id.user_level);
        tvUserNumber = (TextView) rootView.findViewById(R.id.user_reference_number);
        actionChange = rootView.findViewById(R.id.action_change);
        actionWallet = rootView.findViewById(R.id.action_wallet);
        actionTeam = rootView.findViewById(R.id.action_team);
        actionFundsDetails = rootView.findViewById(R.id.action_funds_details);
        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        tvSetting = (TextView) rootView.findViewById(R.id.tv_setting);

        // Pull-to-refresh reloads avatar, role, menu and user info. Only the loadUserInfo
        // callbacks stop the spinner, so it keeps turning until user info answers. When logged
        // out, the spinner is stopped at once because nothing will stop it later.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (User.isLogin) {
                    loadUserIcon();
                    loadRoleInfo();
                    loadMenuConfig();
                    loadUserInfo();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        // The avatar opens settings when logged in and the login screen otherwise. The message and
        // setting labels below show a toast instead.
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin) {
                    startActivity(new Intent(getActivity(), UserSettingActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        actionChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading the sub-account list is the only entry to switching accounts; the dialog
                // appears once that request returns at least one account.
                if (User.isLogin) {
                    //获取子账号列表
                    loadChildAccount();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        actionWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin) {
                    startActivity(new Intent(getActivity(), MyWalletActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        actionTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin) {
                    // Routing by plan: A or B opens MyTeamActivity without extras, C opens
                    // MyTeamCActivity and D or G open MyTeamDActivity, all three with maxGrade.
                    // Any other value, including the empty default, does nothing.
                    if ("A".equals(plan) || "B".equals(plan)) {
                        Intent intent = new Intent(getActivity(), MyTeamActivity.class);
                        startActivity(intent);
                    } else if ("C".equals(plan)) {
                        Intent intent = new Intent(getActivity(), MyTeamCActivity.class);
                        intent.putExtra("maxGrade", maxGrade);
                        startActivity(intent);
                    } else if ("D".equals(plan)) {
                        Intent intent = new Intent(getActivity(), MyTeamDActivity.class);
                        intent.putExtra("maxGrade", maxGrade);
                        startActivity(intent);
                    } else if ("G".equals(plan)) {
                        Intent intent = new Intent(getActivity(), MyTeamDActivity.class);
                        intent.putExtra("maxGrade", maxGrade);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        actionFundsDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.isLogin) {
                    Intent intent = new Intent(getActivity(), FundDetailsActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires login and only shows a toast when logged out, without sending the user
                // to the login screen.
                if (!User.isLogin) {
                    ToastUtils.showCenter("请先登录");
                } else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin) {
                    ToastUtils.showCenter("请先登录");
                } else {
                    startActivity(new Intent(getActivity(), UserSettingActivity.class));
                }
            }
        });


        mCache = ACache.get(getActivity());
        // A non-empty stored token is trusted as the session right away and isLogin is set before
        // the server confirms it. If the server rejects it, loadUserInfo sets isLogin back to
        // false and may log in again.
        String token = SharedPref.get("token", "");
        if (!TextUtils.isEmpty(token)) {
            User.session = token;
            User.isLogin = true;
            loadUserInfo();
            loadUserIcon();
            loadRoleInfo();
            isLoad = true;
        } else {
            // With no token, lazyLoad stays disabled until a successful login path fires
            // loadMenuConfig itself.
            isLoad = false;

            // Auto-login picks WeChat login when login_mode is login_WeChat and account and
            // password login for any other mode.
            if (SharedPref.get("auto_login", false)) {
                if ("login_WeChat".equals(SharedPref.get("login_mode", ""))) {
                    doWxLogin();
                } else {
                    doLogin();
                }
            }
        }
        // Set last, after views and listeners exist, so lifecycle callbacks that check it can
        // safely touch the views.
        isPrepared = true;

        return rootView;
    }

    /**
     * Loads the configs that do not depend on the view being refreshed by the user, but only while
     * both flags allow it. Example: with isPrepared true and isLoad true, the three requests go
     * out; after the menu request succeeds isLoad becomes false and later calls do nothing.
     */
    private void lazyLoad() {
        if (isPrepared && isLoad) {
            loadBrandSchemeConfig();
            loadMenuConfig();
            loadIMConfig();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible through a show transaction it retries the lazy
        // config loads and asks for the unread message count.
        if (!hidden) {
            lazyLoad();

            loadMessageNotReadCountData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, so a resume of the host activity does not refresh an off-screen
        // tab. It also needs isPrepared, because the role loads write into views.
        if (isPrepared && !isHidden()) {
            if (User.isLogin) {
                loadRoleInfo();
                loadMessageNotReadCountData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!User.isLogin) {
            ToastUtils.showCenter("请先登录！");
        } else {
            // Type "1" marks a custom page: its url is a web address opened in WebActivity under
            // the item's name. Writing the literal first means a null type falls through to the
            // switch instead of throwing.
            if ("1".equals(menuList.get(position).getType())) {
                //自定义页面
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", menuList.get(position).getName());
                intent.putExtra("url", menuList.get(position).getUrl());
                startActivity(intent);
            } else {
                // Otherwise the url is a code matched below, and codes with no case show a
                // not-yet-available toast. A String switch throws NullPointerException on a null
                // url, so every non-custom item needs one.
                switch (menuList.get(position).getUrl()) {
                    case "menu_taobao_order": {
                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        // The four order cases open the same OrderActivity and differ only in this
                        // action label.
                        intent.putExtra("action", "淘宝订单");
                        startActivity(intent);
                        break;
                    }
                    case "menu_jd_order": {
                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        intent.putExtra("action", "京券订单");
                        startActivity(intent);
                        break;
                    }
                    case "menu_mall_order": {
                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        intent.putExtra("action", "商城订单");
                        startActivity(intent);
                        break;
                    }
                    case "menu_pdd_order": {
                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        intent.putExtra("action", "拼团订单");
                        startActivity(intent);
                        break;
                    }
                    case "menu_commission_manage": {
                        Intent intent = new Intent(getActivity(), CommissionsActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "menu_history": {
                        Intent intent = new Intent(getActivity(), HistoryActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "menu_month_income": {
                        Intent intent = new Intent(getActivity(), MonthlyIncomeActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "menu_funds_detail": {
                        Intent intent = new Intent(getActivity(), FundDetailsActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "menu_find_order": {
                        Intent intent = new Intent(getActivity(), FindOrderActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "menu_regist_alipay": {
                        Intent intent = new Intent(getActivity(), BindAlipayActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "menu_withdraw_now": {
                        Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "menu_member_grade":
                        // Rank routing by plan: A or B opens MemberRankActivity and C opens
                        // MemberRankCActivity with maxGrade. D opens MemberRankDActivity without
                        // it, and any other plan, G included, opens nothing.
                        if ("A".equals(plan) || "B".equals(plan)) {
                            Intent intent = new Intent(getActivity(), MemberRankActivity.class);
                            startActivity(intent);
                        } else if ("C".equals(plan)) {
                            Intent intent = new Intent(getActivity(), MemberRankCActivity.class);
                            intent.putExtra("maxGrade", maxGrade);
                            startActivity(intent);
                        } else if ("D".equals(plan)) {
                            Intent intent = new Intent(getActivity(), MemberRankDActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case "menu_my_team":
                        // Uses the same plan routing as the team shortcut in the header.
                        if ("A".equals(plan) || "B".equals(plan)) {
                            Intent intent = new Intent(getActivity(), MyTeamActivity.class);
                            startActivity(intent);
                        } else if ("C".equals(plan)) {
                            Intent intent = new Intent(getActivity(), MyTeamCActivity.class);
                            intent.putExtra("maxGrade", maxGrade);
                            startActivity(intent);
                        } else if ("D".equals(plan)) {
                            Intent intent = new Intent(getActivity(), MyTeamDActivity.class);
                            intent.putExtra("maxGrade", maxGrade);
                            startActivity(intent);
                        } else if ("G".equals(plan)) {
                            Intent intent = new Intent(getActivity(), MyTeamDActivity.class);
                            intent.putExtra("maxGrade", maxGrade);
                            startActivity(intent);
                        }
                        break;
                    case "menu_share":
                        // Starts the background QR download; the share dialog only opens if that
                        // download returns a bitmap.
                        downShareQRCode();

                        break;
                    case "menu_my_customer_service": {
                        // The IM key comes from MyConfig.IM_APP_KEY, which loadIMConfig overwrites
                        // on success. Before that it holds whatever MyConfig starts with.
                        Intent intent = new Intent(getActivity(), MyCustomerServiceActivity.class);
                        intent.putExtra("nickName", User.nickName);
                        intent.putExtra("uid", User.uid);
                        intent.putExtra("appKey", MyConfig.IM_APP_KEY);
                        startActivity(intent);
                        break;
                    }
                    case "menu_business": {
                        Intent intent = new Intent(getActivity(), BusinessActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "menu_business_team": {
                        Intent intent = new Intent(getActivity(), BusinessTeamActivity.class);
                        // Maps the roleCode set by loadRoleInfo to a type: ProvinceAgent gives 0,
                        // CityAgent 1 and CountyAgent 2. Any other role, or no role yet, also
                        // gives 0.
                        if ("ProvinceAgent".equals(User.roleCode)) {
                            intent.putExtra("type", 0);
                        } else if ("CityAgent".equals(User.roleCode)) {
                            intent.putExtra("type", 1);
                        } else if ("CountyAgent".equals(User.roleCode)) {
                            intent.putExtra("type", 2);
                        } else {
                            intent.putExtra("type", 0);
                        }

                        intent.putExtra("regionId", 0);
                        intent.putExtra("isFirst", true);
                        startActivity(intent);
                        break;
                    }
                    case "menu_agentdescription": {
                        // Both help items open HelpActivity titled by the menu name; type 1 is
                        // sent for menu_agentdescription and 0 for menu_description.
                        Intent intent = new Intent(getActivity(), HelpActivity.class);
                        intent.putExtra("title", menuList.get(position).getName());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        break;
                    }
                    case "menu_description": {
                        Intent intent = new Intent(getActivity(), HelpActivity.class);
                        intent.putExtra("title", menuList.get(position).getName());
                        intent.putExtra("type", 0);
                        startActivity(intent);
                        break;
                    }
                    case "menu_my_deposit": {
                        Intent intent = new Intent(getActivity(), MyDepositActivity.class);
                        startActivity(intent);
                        break;
                    }
                    default:
                        Toast.makeText(getActivity(), "暂未上线...", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mRefreshUserReceiver);

        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    /**
     * Listens for five actions on the host activity, so any component broadcasting one of them
     * reaches this fragment while it is registered.
     */
    private void registerRefreshUserBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_broadcast_refresh_user");
        filter.addAction("action_broadcast_refresh_user_icon");
        filter.addAction("action_broadcast_logout_user");
        filter.addAction("action_broadcast_collect_coupon");
        filter.addAction("action_broadcast_wx_login");
        getActivity().registerReceiver(mRefreshUserReceiver, filter);
    }

    /**
     * Each action is tested with its own if rather than else-if, so exactly the branch whose
     * action matches runs.
     */
    private BroadcastReceiver mRefreshUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_broadcast_refresh_user".equals(intent.getAction())) {
                // A refresh persists the current User.session as the token first, so a restart
                // restores it, and then repeats the full set of loads a login performs.
                SharedPref.put("token", User.session);
                loadUserInfo();
                loadUserIcon();
                loadMenuConfig();
                loadRoleInfo();
                loadBrandSchemeConfig();
            }
            if ("action_broadcast_refresh_user_icon".equals(intent.getAction())) {
                loadUserIcon();
            }
            if ("action_broadcast_logout_user".equals(intent.getAction())) {
                // Logout resets the header to its logged-out look, clears the static user data and
                // empties the grid.
                tvUserPhone.setText("点击头像登录");
                userIcon.setImageResource(R.mipmap.ic_user_default);
                User.clear();
                tvUserLevel.setText("");
                tvUserNumber.setText("");
                menuList.clear();
                adapter.notifyDataSetChanged();

                // Writes the value User.clear() leaves in User.session as the token and turns
                // auto_login off. The next onCreateView therefore neither restores a session nor
                // logs in automatically.
                SharedPref.put("token", User.session);
                SharedPref.put("login_mode", "login_default");
                SharedPref.put("wx_openid", "");
                SharedPref.put("auto_login", false);
            }

            if ("action_broadcast_collect_coupon".equals(intent.getAction())) {
                // The coupon id comes from the broadcast's coupon_id extra; postCollectCoupon
                // drops the request when there is no session.
                postCollectCoupon(intent.getStringExtra("coupon_id"));
            }

            if ("action_broadcast_wx_login".equals(intent.getAction())) {
                doWxLogin();
            }
        }
    };

    private void showSwitchAccountDialog() {
        SwitchAccountDialog dialog = SwitchAccountDialog.newInstance(accountBeans);
        if (getActivity() != null) {
            dialog.show(getActivity().getFragmentManager(), "SwitchAccountDialog");
        }

        dialog.setOnItemSelectedListener(new SwitchAccountDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                doAccountLogin(accountBeans.get(position).getUnionid(), position);//账号登陆
            }
        });
    }

    /**
     * Shows the sub-account picker as a bottom sheet. Back presses and touches outside are
     * ignored, so only the cancel button or picking an account closes it.
     */
    @SuppressLint("InflateParams")
    private void showSwitchAccountAlertDialog() {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_switch_account, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.myDialog1);
        builder.setView(rootView);
        builder.setCancelable(false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        ImageButton actionCancel = (ImageButton) rootView.findViewById(R.id.action_cancel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds accountBeans itself, so the selected flags set in loadChildAccount
        // decide which row appears selected.
        AccountAdapter adapter = new AccountAdapter(accountBeans);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);// 位置
            window.setWindowAnimations(R.style.dialogAnim1);

            WindowManager.LayoutParams params = window.getAttributes();
            // Full screen width and half the screen height: on a 1920-pixel-tall display the
            // height is (int)(1920 * 0.5) = 960.
            params.x = 0;
            params.y = 0;
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
            window.setAttributes(params);
        }

        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        adapter.setOnItemSelectedListener(new AccountAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The dialog closes on any pick, but a login request is sent only when the picked
                // account is not the current one.
                dialog.dismiss();
                if (!accountBeans.get(position).isSelected()) {
                    doAccountLogin(accountBeans.get(position).getUnionid(), position);//账号登陆
                }
            }
        });

        dialog.show();
    }

    /**
     * The nickname is shown in the view that reads "tap avatar to log in" while logged out.
     */
    private void refreshUserUI() {
        tvUserPhone.setText(User.nickName);
    }

    /**
     * An empty or null url shows the default avatar. Otherwise Glide loads it bound to this
     * fragment's lifecycle, so the load stops when the fragment goes away.
     */
    private void refreshUserIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            userIcon.setImageResource(R.mipmap.ic_user_default);
        } else {
            Glide.with(this).load(url).into(userIcon);
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // Fetches the profile for the current session and copies it into the static User fields
        // and plan. Any HTTP error, exception or network failure marks the user logged out. Both
        // callbacks stop the pull-to-refresh spinner.
        ParameterFactory params = new ParameterFactory(User.session, "GetSession");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                swipeRefresh.setRefreshing(false);

                try {
                    if (!response.isSuccessful()) {
                        User.isLogin = false;
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回[用户信息]  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            // json.getD() is turned back into a JSON string with Gson so
                            // UserInfo.objectFromData can parse it into typed fields.
                            UserInfo userInfo = UserInfo.objectFromData(new Gson().toJson(json.getD()));

                            User.isLogin = true;
                            User.isSetPayPwd = userInfo.isPayPassword();
                            User.nickName = userInfo.getNick();
                            // Sex 0 maps to one label, and every other value, including unexpected
                            // ones, maps to the other.
                            User.sex = (userInfo.getSex() == 0 ? "女" : "男");
                            User.experience = userInfo.getExperience();//经验值
                            User.amount = userInfo.getAmount();
                            User.account = userInfo.getAccount();
                            User.inviteCode = userInfo.getInvitation();
                            User.uid = userInfo.getNumber();
                            User.phone = userInfo.getPhone();
                            // plan is replaced on every successful fetch, so team and rank routing
                            // follow the account now in use.
                            plan = userInfo.getPlanSelect();

                            refreshUserUI();
                            // The IM config is fetched again after each profile load, so the
                            // customer service key matches the session that was just confirmed.
                            loadIMConfig();
                        } else {

                            // Only a status of -81 starts a fresh login in the stored login mode;
                            // any other failure just marks the user logged out. Because that login
                            // is asynchronous, isLogin is set false here first and only becomes
                            // true again when it succeeds.
                            if (json.getS() == -81) {
                                if ("login_WeChat".equals(SharedPref.get("login_mode", "")))
                                    doWxLogin();
                                else
                                    doLogin();
                            }

                            User.isLogin = false;
                        }
                    }
                } catch (Exception e) {
                    User.isLogin = false;
                    ToastUtils.showCenter("网络异常，请重试");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                User.isLogin = false;
                ToastUtils.showCenter("网络异常");
                Log.e(TAG, "", t);
            }
        });
    }

    private void doLogin() {
        // Logs in with the account and password kept in SharedPref, sending type 0 and client 5.
        // No session is passed because a new one is being obtained.
        ParameterFactory params = new ParameterFactory("Login2");
        params.putParam("account", SharedPref.get("account", ""));
        params.putParam("password", SharedPref.get("pwd", ""));
        params.putParam("type", 0);
        params.putParam("client", 5);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("自动登录失败");
                    } else {
                        ResultJson json = response.body();
                        // 返回内容含登录凭证，只记录消息
                        Log.d(TAG, "请求返回  " + json.getMsg());

                        if (!json.isSuccess()) {
                            ToastUtils.showCenter(json.getMsg());
                        } else {
                            // On success the returned data becomes the session and is persisted as
                            // token. All five loads then run, so the screen fills in even if it
                            // never had a session.
                            User.session = json.getData();
                            User.isLogin = true;

                            SharedPref.put("token", User.session);
                            loadUserInfo();
                            loadUserIcon();
                            loadBrandSchemeConfig();
                            loadRoleInfo();
                            loadMenuConfig();
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showCenter("自动登录失败");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                ToastUtils.showCenter("自动登录失败");
            }
        });
    }

    private void doWxLogin() {
        // Same flow as doLogin, but it authenticates with the stored WeChat openid and unionid
        // through OAuthLogin2.
        ParameterFactory params = new ParameterFactory("OAuthLogin2");
        params.putParam("openid", SharedPref.get("wx_openid", ""));
        params.putParam("unionid", SharedPref.get("wx_unionid", ""));
        params.putParam("client", 5);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("自动登录失败");
                    } else {
                        ResultJson json = response.body();
                        // 返回内容含登录凭证，只记录消息
                        Log.d(TAG, "请求返回  " + json.getMsg());

                        if (!json.isSuccess()) {
                            ToastUtils.showCenter(json.getMsg());
                        } else {
                            // Success handling matches doLogin exactly: store the session as
                            // token, then reload user info, avatar, brand scheme, role and menu.
                            User.session = json.getData();
                            User.isLogin = true;

                            SharedPref.put("token", User.session);
                            loadUserInfo();
                            loadUserIcon();
                            loadBrandSchemeConfig();
                            loadRoleInfo();
                            loadMenuConfig();
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showCenter("自动登录失败");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                ToastUtils.showCenter("自动登录失败");
            }
        });
    }

    /**
     * 切换账号
     */
    public void doAccountLogin(String unionid, final int position) {
        // Switches the session to the sub-account with this unionid behind a loading dialog, which
        // both callbacks dismiss. Unlike the login paths it does not reload the brand scheme
        // config, so maxGrade keeps its earlier value.
        LoadingDialog.show(getActivity());
        ParameterFactory params = new ParameterFactory("ChangeAccountLogin");
        params.putParam("unionid", unionid);
        params.putParam("client", 5);
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常");
                    } else {
                        ResultJson json = response.body();
                        // 返回内容含登录凭证，只记录消息
                        Log.d(TAG, "请求返回  " + json.getMsg());

                        if (!json.isSuccess()) {
                            ToastUtils.showCenter(json.getMsg());
                        } else {
                            // Moves the selected flag before swapping the session. Example: with
                            // curSelectedIndex 0 and position 2, account 0 is unselected, account
                            // 2 is selected and curSelectedIndex becomes 2. An index outside the
                            // list throws into the catch below, which reports the switch as
                            // failed.
                            accountBeans.get(curSelectedIndex).setSelected(false);

                            accountBeans.get(position).setSelected(true);
                            curSelectedIndex = position;

                            // The new session replaces the old one in memory and in storage, and
                            // the profile, avatar, role and menu are reloaded for it.
                            User.session = json.getData();
                            User.isLogin = true;

                            SharedPref.put("token", User.session);
                            loadUserInfo();
                            loadUserIcon();
                            loadRoleInfo();
                            loadMenuConfig();
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showCenter("账号切换失败");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("账号切换失败");
            }
        });
    }

    private void loadUserIcon() {
        // Fetches the avatar URL for the current session and stores it in User.userIcon before
        // showing it. Every failure is silent and leaves the current image.
        ParameterFactory params = new ParameterFactory(User.session, "GetMemberPhoto2");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            User.userIcon = json.getData();
                            refreshUserIcon(json.getData());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {

            }
        });
    }

    /**
     * 获取子账号列表
     */
    private void loadChildAccount() {
        // Fetches the sub-accounts behind a loading dialog, dismissed in both callbacks. The
        // switch dialog opens only when the list is non-empty.
        LoadingDialog.show(getActivity());
        ParameterFactory params = new ParameterFactory(User.session, "GetMemberList");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常");
                    } else {
                        ResultJson json = response.body();
                        // A successful HTTP response with no body gets its own toast and stops
                        // here.
                        if (json == null) {
                            ToastUtils.showCenter("系统异常");
                            return;
                        }


                        if (json.isSuccess() && json.isH()) {
                            // The list is refilled in place because the dialog adapter is built
                            // over this same instance.
                            accountBeans.clear();
                            accountBeans.addAll(AccountBean.arrayFromData(json.getDataJson()));

                            // An empty list only shows a toast and no dialog.
                            if (accountBeans.size() < 1) {
                                ToastUtils.showCenter("您还没有子账号");
                            } else {
                                //默认选中当前账号
                                for (int i = 0; i < accountBeans.size(); i++) {
                                    // Marks the bean whose account equals User.account and records
                                    // its index; with several matches the last one wins. If
                                    // nothing matches, curSelectedIndex keeps its previous value.
                                    if (accountBeans.get(i).getAccount().equals(User.account)) {
                                        accountBeans.get(i).setSelected(true);
                                        curSelectedIndex = i;
                                    }
                                }

                                showSwitchAccountAlertDialog();
                            }
                        } else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常");
            }
        });
    }

    /**
     * 点击记录
     */
    private void postCollectCoupon(String couponId) {
        // Records a coupon with SetCollect, type "2", through doPostApp. It is skipped without a
        // session, and the response is only logged.
        if (!TextUtils.isEmpty(User.session)) {
            ParameterFactory params = new ParameterFactory(User.session, "SetCollect");
            params.putParam("type", "2");
            params.putParam("coupon", couponId);
            Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
                @Override
                public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultJson json = response.body();
                            Log.d(TAG, "请求返回[点击记录]  " + json.toJsonString(json));
                            if (json.isSuccess()) {

                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResultJson> call, Throwable t) {
                    Log.e(TAG, "", t);
                }
            });
        }
    }

    private void loadRoleInfo() {
        // Fetches the role data for the session. The first element of the returned array supplies
        // the level remark, the account shown as referral code and the role code. An empty array
        // leaves the header unchanged.
        ParameterFactory params = new ParameterFactory(User.session, "GetRoleRemark");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            JSONArray array = new JSONArray(json.getDataJson());
                            if (array.length() > 0) {
                                JSONObject obj = array.getJSONObject(0);
                                // Missing fields fall back to defaults: the remark to a new-user
                                // label and the account to a network-error label after the
                                // referral-code prefix.
                                tvUserLevel.setText(obj.optString("remark", "新用户"));
                                tvUserNumber.setText("推荐码：" + obj.optString("account", "网络异常"));
                                // User.level is read back from the view, so it holds exactly what
                                // is displayed, fallback label included.
                                User.level = tvUserLevel.getText().toString();
                                User.roleCode = obj.optString("role", "");
                            }
                        } else {
                            LoadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    LoadingDialog.dismiss();
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    private void loadMenuConfig() {
        // Rebuilds the grid from GetSysCfgListApp2. Each array element's value string is parsed
        // into a MenuBean, and its icon is looked up by the bean's url code.
        ParameterFactory params = new ParameterFactory(User.session, "GetSysCfgListApp2");
        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回[用户菜单]  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            // Cleared as soon as the server reports success, so lazyLoad will not
                            // fetch again even if parsing below throws.
                            isLoad = false;

                            // Both parallel lists are cleared and refilled together, keeping icon
                            // i paired with menu item i.
                            menuList.clear();
                            icons.clear();
                            JSONArray array = new JSONArray(json.getDataJson());
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    MenuBean bean = MenuBean.objectFromData(array.getJSONObject(i).optString("value"));
                                    menuList.add(bean);
                                    // ArrayMap.get returns null for a url with no mapped icon, so
                                    // the icons list can hold null entries.
                                    icons.add(iconMap.get(bean.getUrl()));
                                }
                                adapter.notifyDataSetChanged();
                            }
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

    /**
     * 品牌方案设置
     */
    private void loadBrandSchemeConfig() {
        // Reads the brand scheme settings (source hiq178, type 5) through doPostApp without a
        // session. Only maxgrade is used; a missing or non-integer value throws JSONException,
        // which is logged, and maxGrade stays as it was.
        ParameterFactory params = new ParameterFactory("GetSystemSet");
        params.putParam("source", "hiq178");
        params.putParam("type", 5);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        Log.d(TAG, "请求返回[品牌方案]  " + json.toJsonString(json));
                        if (json.isSuccess()) {
                            JSONObject obj = new JSONObject(json.getDataJson());

                            maxGrade = obj.getInt("maxgrade");
                            if ("A".equals(plan) || "B".equals(plan)) {

                            } else if ("C".equals(plan)) {

                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {

            }
        });
    }

    /**
     * IM设置
     */
    private void loadIMConfig() {
        // Reads the IM settings (type 8) through doPostApp and stores the returned data as
        // MyConfig.IM_APP_KEY, the key the customer service screen receives. Every failure is
        // silent and keeps the previous key.
        ParameterFactory params = new ParameterFactory("GetSystemSet");
        params.putParam("source", "hiq178");
        params.putParam("type", 8);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson json = response.body();
                        if (json != null && json.isSuccess() && json.isH()) {
                            MyConfig.IM_APP_KEY = json.getData();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {

            }
        });
    }

    /**
     * 获取消息未读数量
     */
    private void loadMessageNotReadCountData() {
        // Sent only when logged in, using the current session; network failures are ignored.
        if (User.isLogin) {
            ParameterFactory params = new ParameterFactory(User.session, "MessageNotReadCount");
            Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
                @Override
                public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultJson json = response.body();
                            if (json.isSuccess()) {
                                int count = ((Double) json.getD()).intValue();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResultJson> call, Throwable t) {

                }
            });
        }
    }

    /**
     * The last downloaded share QR image, written by the download thread and read by the WeChat
     * and QQ share paths.
     */
    Bitmap bitmap;

    /**
     * The image URL is Api.SHARE_QR_CODE_URL followed by the user's uid; a uid of 1234 simply
     * appends 1234. The download runs on a new thread because a network fetch cannot run on the
     * main thread. A null bitmap means no dialog appears.
     */
    private void downShareQRCode() {
        final String imgUrl = Api.SHARE_QR_CODE_URL + User.uid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                bitmap = BitmapUtils.getBitmapByUrl(imgUrl);
                if (bitmap != null) {
                    showShareDialog();
                }
            }
        }).start();
    }

    private void showShareDialog() {
        // Opens the share picker and forwards the chosen position to doShare.
        ShareDialog dialog = ShareDialog.newInstance();
        dialog.show(getActivity().getFragmentManager(), "ShareDialog");

        dialog.setOnItemSelectedListener(new ShareDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                doShare(position);
            }
        });
    }

    /**
     * 0、1：微信 2：QQ好友 3：QQ空间
     */
    private void doShare(int position) {
        // Both WeChat targets share the downloaded bitmap and differ only in the scene constant;
        // QQ and QZone go through their own methods.
        switch (position) {
            case ShareDialog.WECHAT_FRIENDS:
                shareUtils.sharePicByWx(bitmap, SendMessageToWX.Req.WXSceneSession);
                break;
            case ShareDialog.WECHAT_MOMENTS:
                shareUtils.sharePicByWx(bitmap, SendMessageToWX.Req.WXSceneTimeline);
                break;
            case ShareDialog.QQ:
                doShareToQQ();
                break;
            case ShareDialog.QZONE:
                doShareToQzone();
                break;
            default:
                break;
        }
    }

    /**
     * Local path of the JPEG written by doShareToQQ, since QQ image sharing here takes a file path
     * rather than a Bitmap.
     */
    String imgPath;

    /**
     * One listener for QQ and QZone shares and for the SDK results passed in onActivityResult;
     * each outcome only shows a toast.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showCenter("分享取消");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showCenter("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showCenter("分享失败");
        }
    };

    /**
     * 分享到QQ好友
     */
    private void doShareToQQ() {
        // Saves the bitmap as unicorn.jpg under the external cache directory in a folder named
        // with the current yyyyMMdd date, then shares that file with QQ. Saving on the same day
        // writes to the same folder and file name.
        if (getActivity() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String dateFolder = sdf.format(new Date());
            String filePath = getActivity().getExternalCacheDir().getPath() + "/" + dateFolder + "/";
            imgPath = FileUtils.saveFile(getActivity(), filePath, "unicorn.jpg", bitmap);
            final Bundle params = new Bundle();
            // 纯图片分享
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imgPath);

            // The SDK call is posted to the main handler, so it runs on the main thread whatever
            // thread doShare was called from.
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mTencent.shareToQQ(getActivity(), params, qqShareListener);
                }
            });
        }
    }

    /**
     * 分享到QQ空间
     */
    private void doShareToQzone() {
        // Unlike the QQ path it does not use the bitmap: the remote QR URL serves as both target
        // link and only image, and the app name is both title and summary.
        final String imgUrl = Api.SHARE_QR_CODE_URL + User.uid;
        final Bundle params = new Bundle();
        // 图文分享
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", getString(R.string.app_name));
        params.putString("targetUrl", imgUrl);
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(imgUrl);
        params.putStringArrayList("imageUrl", imgs);

        // Posted to the main handler, as the QQ share is.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(getActivity(), params, qqShareListener);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Tencent SDK first. For request code 10100 with one of the three
        // listed result codes, the result data is also handed to handleResultData with the same
        // listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        // QQ 分享请求的回调
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }
}
