/*
 * Builds the home screen: a banner, a grid menu, two benefit rows, two channel coupon strips and a
 * paged coupon grid, plus a QR-code share flow. onCreate creates the shared lists and reads the
 * screen width. onCreateView finds the views, builds every adapter, and then starts loading, so
 * callbacks always have adapters to notify. One menu config, taken from cache or fetched from the
 * server, is split by doMenuData into lists that both the adapters and the click listeners read;
 * coupon searches fill the strips and the grid. Scrolling fades the search bar and loads more
 * pages, and pull-to-refresh clears everything and reloads.
 */
package com.fenrator.unicorn.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.MainActivity;
import com.fenrator.unicorn.activity.coupon.CouponDetailActivity;
import com.fenrator.unicorn.activity.coupon.SearchClassesActivity;
import com.fenrator.unicorn.activity.coupon.SearchCoupon2Activity;
import com.fenrator.unicorn.activity.coupon.WebActivity;
import com.fenrator.unicorn.activity.user.MessageActivity;
import com.fenrator.unicorn.adapter.BenefitAdapter;
import com.fenrator.unicorn.adapter.GoodsAdapter;
import com.fenrator.unicorn.adapter.GridAdapter;
import com.fenrator.unicorn.adapter.HomeGoodsAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.common.ThreadManager;
import com.fenrator.unicorn.customview.BadgeView;
import com.fenrator.unicorn.customview.GridDividerItemDecoration;
import com.fenrator.unicorn.customview.GridViewForScroll;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.MenuBean;
import com.fenrator.unicorn.tool.ACache;
import com.fenrator.unicorn.tool.MyGlideImageLoader;
import com.fenrator.unicorn.tool.ShareDialog;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.BitmapUtils;
import com.fenrator.unicorn.util.FileUtils;
import com.fenrator.unicorn.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list fields are created once in onCreate and afterwards only cleared and refilled, never
 * reassigned. The adapters are built around these same list objects and are told to redraw with
 * notifyDataSetChanged after each change.
 */
public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    /**
     * Search types put under the SEARCH_TYPE extra for SearchCoupon2Activity. getSearchType picks
     * one from a grid item's name, and SEARCH_TYPE_OTHER is swapped for SEARCH_TYPE_TAOBAO before
     * the intent is sent.
     */
    public static final int SEARCH_TYPE_TIANMAO = 1;
    public static final int SEARCH_TYPE_TAOBAO = 2;
    public static final int SEARCH_TYPE_PINDUODUO = 3;
    public static final int SEARCH_TYPE_JINGDONG = 4;
    public static final int SEARCH_TYPE_OTHER = 5;
    public static final String SEARCH_TYPE = "search_type";
    /**
     * Application id handed to Tencent.createInstance in onCreate; the resulting instance serves
     * both the QQ and the Qzone shares.
     */
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";


    /**
     * Shared instance given out by newInstance; onDestroy sets it back to null.
     */
    private static HomeFragment fragment;

    private TextView actionSearch;
    private BadgeView btnMessage;
    private TextView tvMessage;
    private RecyclerView recyclerViewVertical;
    private NestedScrollView mNestedScrollView;
    private AppBarLayout layoutSearch;
    private RelativeLayout toolbar;
    private Banner banner;
    private GridViewForScroll gridView;
    private RecyclerView channelRecyclerView1;
    private RecyclerView channelRecyclerView2;
    private RecyclerView benefitRecyclerViewOne;
    private RecyclerView benefitRecyclerViewTwo;
    private ImageView ivChannel1;
    private ImageView ivChannel2;

    private Context mContext;
    private MainActivity activity;
    private GridAdapter adapter;
    private GoodsAdapter goodsAdapter;
    private HomeGoodsAdapter goodsAdapter1;
    private HomeGoodsAdapter goodsAdapter2;
    private BenefitAdapter benefitAdapterOne;
    private BenefitAdapter benefitAdapterTwo;
    /**
     * Every menu entry from the config, in server order. doMenuData splits it by sign into
     * bannerList, menuList, channelList and the two benefit lists.
     */
    private List<MenuBean> menuData;
    /**
     * Sign-4 entries whose url parses below 4 go to benefitMenuData1 and the rest go to
     * benefitMenuData2; each list feeds one horizontal benefit row.
     */
    private List<MenuBean> benefitMenuData1;
    private List<MenuBean> benefitMenuData2;
    /**
     * Icon URLs of bannerList in the same order, so a banner click position indexes bannerList
     * directly.
     */
    private List<String> adList;
    private List<MenuBean> bannerList;
    /**
     * Sign-3 entries. Only the first two are shown, in ivChannel1 and ivChannel2, each with its
     * own five-coupon strip.
     */
    private List<MenuBean> channelList;
    /**
     * Ten fixed drawables handed to GridAdapter alongside menuList.
     */
    private List<Integer> icons;
    private List<MenuBean> menuList;
    /**
     * Coupons of the paged grid, appended page by page. goodsList1 and goodsList2 hold the two
     * channel strips and are replaced whole on each load.
     */
    private List<CouponBean> goodsList;
    private List<CouponBean> goodsList1;
    private List<CouponBean> goodsList2;

    /**
     * Sent with every CouponSearch request. Nothing in this class reassigns them, so each search
     * goes out with an empty keyword and "0" for both sort fields.
     */
    private String keyword = "";
    private String sort = "0";
    private String sortDirect = "0";
    /**
     * Page number the next grid request asks for. After each non-empty reply it is set to the
     * server's current page plus one.
     */
    private int nextPage = 1;

    /**
     * Last page number and page count reported by the server. The scroll listener loads more only
     * while currentPage < countPage, so with countPage 0 no scroll load starts until a first page
     * has arrived.
     */
    private int currentPage = 1;
    private int countPage = 0;
    /**
     * Display width in pixels from getScreenData, used to size the banner and the benefit items.
     */
    private int screenWidth;

    private ACache mCache;
    private ShareUtils shareUtils;

    /**
     * Also serves as the in-flight flag for paging. The scroll listener sets it refreshing before
     * a load and skips while it is refreshing, and every coupon load callback clears it.
     */
    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    private Tencent mTencent;

    /**
     * QR image downloaded by downShareQRCode and read by doShare; imgPath holds the local copy
     * written for a QQ share.
     */
    Bitmap bitmap;
    String imgPath;

    /**
     * Returns one shared instance until it is destroyed. Every later call before then gets the
     * same fragment; onDestroy lets it go, so the next MainActivity gets a new one.
     */
    public static HomeFragment newInstance() {
        if (fragment == null) {
            fragment = new HomeFragment();
        }

        return fragment;
    }

    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after attach, so getContext and getActivity return the host. The host is
        // cast to MainActivity, and a host of any other type makes the cast throw.
        mContext = getContext();

        menuData = new ArrayList<>();
        benefitMenuData1 = new ArrayList<>();
        benefitMenuData2 = new ArrayList<>();
        adList = new ArrayList<>();
        bannerList = new ArrayList<>();
        channelList = new ArrayList<>();
        icons = Arrays.asList(R.mipmap.ic_women_wear, R.mipmap.ic_men_wear, R.mipmap.ic_infant_mom,
                R.mipmap.ic_men_shoes, R.mipmap.ic_women_shoes,
                R.mipmap.ic_household, R.mipmap.ic_mobile, R.mipmap.ic_electric_appliance,
                R.mipmap.ic_food, R.mipmap.ic_beauty_makeup);

        menuList = new ArrayList<>();
        goodsList = new ArrayList<>();
        goodsList1 = new ArrayList<>();
        goodsList2 = new ArrayList<>();
        // Each creation starts with empty lists, so does the paging.
        nextPage = 1;
        countPage = 0;

        if (getActivity() != null) {
            activity = (MainActivity) getActivity();
        }

        // ACache, ShareUtils and getScreenData all use activity, so they come after it is set;
        // getScreenData dereferences activity and needs it non-null.
        mCache = ACache.get(activity);
        shareUtils = new ShareUtils(activity);

        getScreenData();

        if (activity != null) {
            // Built from the application context and released in onDestroy.
            mTencent = Tencent.createInstance(TENCENT_APP_ID, activity.getApplicationContext());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up first because every init method below reads these fields.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mNestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        layoutSearch = rootView.findViewById(R.id.layout_search);
        toolbar = rootView.findViewById(R.id.toolbar);
        actionSearch = rootView.findViewById(R.id.action_search);
        btnMessage = rootView.findViewById(R.id.btn_message);
        tvMessage = rootView.findViewById(R.id.tv_message);

        banner = rootView.findViewById(R.id.banner);

        gridView = rootView.findViewById(R.id.gridView);
        benefitRecyclerViewOne = rootView.findViewById(R.id.recyclerView3);
        benefitRecyclerViewTwo = rootView.findViewById(R.id.recyclerView4);
        ivChannel1 = rootView.findViewById(R.id.iv_channel1);
        ivChannel2 = rootView.findViewById(R.id.iv_channel2);
        channelRecyclerView1 = rootView.findViewById(R.id.recyclerView1);
        channelRecyclerView2 = rootView.findViewById(R.id.recyclerView2);
        recyclerViewVertical = rootView.findViewById(R.id.recyclerView_vertical);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        emptyView = rootView.findViewById(R.id.emptyView);

        // Adapters are created here, before any load starts, because doMenuData, refreshChannel
        // and the load callbacks notify or update them. initSecondMenu also relies on screenWidth,
        // which was set in onCreate.
        initGridMenu();
        initSecondMenu();
        initChannel();
        initChannelRecyclerView1();
        initChannelRecyclerView2();
        initRecyclerViewVertical();

        actionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(activity, SearchClassesActivity.class));
            }
        });

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // User.isLogin is a static flag; a logged-out user gets a centered toast instead
                // of the message screen.
                if (User.isLogin) {
                    startActivity(new Intent(activity, MessageActivity.class));
                } else {
                    ToastUtils.showCenter("请先登录");
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over. Paging goes back to page 1, and every list that doMenuData
                // and initBanner fill is emptied first, because those methods only append. The
                // menu is then fetched from the server even when a cached copy exists.
                nextPage = 1;
                countPage = 0;
                // With currentPage and countPage both 0, the scroll listener cannot start another
                // load until the first page's reply sets them again.
                currentPage = 0;
                goodsList.clear();
                // The grids are notified at once so they stop drawing the cleared items before new
                // data arrives.
                goodsAdapter.notifyDataSetChanged();
                menuList.clear();
                adapter.notifyDataSetChanged();
                menuData.clear();
                bannerList.clear();
                adList.clear();
                channelList.clear();
                benefitMenuData1.clear();
                benefitMenuData2.clear();
                loadMenuConfig();
                loadSecondPackCouponData("today_popular");
                toolBarColorGrad(true);
            }
        });

        // The first grid page is requested on each view creation, using whatever nextPage holds;
        // onCreate leaves it at 1.
        loadSecondPackCouponData("today_popular");

        // The cached string is the JSON that loadMenuConfig writes after a successful fetch. A hit
        // skips the network and rebuilds the screen from the last fetched menu; a miss fetches it.
        String menuJson = mCache.getAsString("menu_cfg_home_json");
        if (menuJson != null) {
            menuData.addAll(MenuBean.arrayFromData(menuJson));
            doMenuData();
        } else {
            loadMenuConfig();
        }

        return rootView;
    }

    /**
     * Only calls through; showing or hiding the fragment starts no reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is fetched each time the fragment resumes, so the badge is read again
        // whenever the screen comes back.
        loadMessageNotReadCountData();
    }

    /**
     * Sorts menuData by sign: 1 goes to the banner, 2 to the grid menu, 3 to the channels and 4 to
     * the benefit rows, and any other sign is dropped. For example, a sign-4 entry with url "2"
     * lands in benefitMenuData1 and one with url "5" in benefitMenuData2; a url that is not an
     * integer throws NumberFormatException. The banner, channels, benefit rows and grid are then
     * refreshed from the new lists.
     */
    private void doMenuData() {

        for (int i = 0; i < menuData.size(); i++) {

            MenuBean bean = menuData.get(i);

            if (1 == bean.getSign()) {
                bannerList.add(bean);
            } else if (2 == bean.getSign()) {
                menuList.add(bean);
            } else if (4 == bean.getSign()) {
                if (Integer.parseInt(bean.getUrl()) < 4) {
                    benefitMenuData1.add(bean);
                } else {
                    benefitMenuData2.add(bean);
                }
            } else if (3 == bean.getSign()) {
                channelList.add(bean);
            }
        }

        initBanner();
        refreshChannel();
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the icons for the first two channels and starts one five-coupon search per channel
     * pack; entries past index 1 are ignored. The benefit adapters also receive their lists here,
     * which is why doMenuData calls this after sorting.
     */
    private void refreshChannel() {

        for (int i = 0; i < channelList.size(); i++) {

            if (i == 0) {
                GlideApp.with(mContext).load(channelList.get(i).getIcon()).into(ivChannel1);
                loadChannelCouponData1(channelList.get(i).getPack());
            } else if (i == 1) {
                GlideApp.with(mContext).load(channelList.get(i).getIcon()).into(ivChannel2);
                loadChannelCouponData2(channelList.get(i).getPack());
            }
        }

        benefitAdapterOne.updateData(benefitMenuData1);
        benefitAdapterTwo.updateData(benefitMenuData2);
    }

    /**
     * With an empty bannerList this does nothing. Otherwise it copies the icons into adList, sizes
     * the banner, and starts autoplay every 5000 ms with a centered circle indicator.
     */
    private void initBanner() {

        if (bannerList.size() != 0) {
            for (MenuBean item : bannerList) {
                adList.add(item.getIcon());
            }

            setBannerSize();

            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            banner.setImageLoader(new MyGlideImageLoader());
            banner.setImages(adList);
            banner.isAutoPlay(true);
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            banner.setBannerAnimation(Transformer.ZoomOutSlide);

            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {

                    // Type "0" opens a coupon search for the entry's pack, and "1" opens its url
                    // in a web page titled with its name; any other type does nothing.
                    if (bannerList.size() != 0) {
                        if ("0".equals(bannerList.get(position).getType())) {
                            Intent intent = new Intent(activity, SearchCoupon2Activity.class);
                            intent.putExtra("pack", bannerList.get(position).getPack());
                            startActivity(intent);
                        }

                        if ("1".equals(bannerList.get(position).getType())) {
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("title", bannerList.get(position).getName());
                            intent.putExtra("url", bannerList.get(position).getUrl());
                            startActivity(intent);
                        }
                    }


                }
            });

            banner.start();

        }

    }

    /**
     * Sets the banner to the full screen width at a 1242:663 aspect ratio, using integer division.
     * Example: a width of 1080 gives 1080*663/1242 = 576 pixels high.
     */
    private void setBannerSize() {

        android.view.ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = screenWidth;
        params.height = (screenWidth * 663) / 1242;
        banner.setLayoutParams(params);

    }

    /**
     * The grid adapter is given menuList. doMenuData fills that list and then calls
     * notifyDataSetChanged, and the click listener reads the same list at tap time.
     */
    private void initGridMenu() {


        adapter = new GridAdapter(activity, icons, menuList, GridAdapter.HOME_MENU);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is looked up at click time, so the position must still index menuList.
                // getSearchType runs before the null check and maps a null item to
                // SEARCH_TYPE_TAOBAO.
                MenuBean bean = menuList.get(position);
                int searchType = getSearchType(menuList.get(position));

                if (bean != null) {

                    // An item whose remark equals the fixed share text starts the QR share instead
                    // of navigating, whatever its type.
                    if("分享赚钱".equals(menuList.get(position).getRemark())){
                        downShareQRCode();
                    }else {
                        // A name that matches no known platform gives SEARCH_TYPE_OTHER, which is
                        // sent as SEARCH_TYPE_TAOBAO with the item's name as keyword. A platform
                        // name sends its own type with no keyword.
                        if ("0".equals(menuList.get(position).getType())) {
                            Intent intent = new Intent(activity, SearchCoupon2Activity.class);
                            if(searchType == SEARCH_TYPE_OTHER){
                                searchType = SEARCH_TYPE_TAOBAO;
                                intent.putExtra("keyword", bean.getName());
                            }
                            intent.putExtra(SEARCH_TYPE, searchType);
                            startActivity(intent);
                        }

                        if ("1".equals(menuList.get(position).getType())) {
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("title", menuList.get(position).getName());
                            intent.putExtra("url", menuList.get(position).getUrl());
                            startActivity(intent);
                        }
                    }

                }
            }
        });
    }

    /**
     * Maps a menu item's name to a search type by exact match against four fixed names. A null
     * bean gives SEARCH_TYPE_TAOBAO and an unmatched name gives SEARCH_TYPE_OTHER.
     */
    private int getSearchType(MenuBean bean) {

        if (bean != null) {
            if ("淘宝".equals(bean.getName())) {
                return SEARCH_TYPE_TAOBAO;
            } else if ("天猫".equals(bean.getName())) {
                return SEARCH_TYPE_TIANMAO;
            } else if ("拼券".equals(bean.getName())) {
                return SEARCH_TYPE_PINDUODUO;
            } else if ("京券".equals(bean.getName())) {
                return SEARCH_TYPE_JINGDONG;
            }
        } else {
            return SEARCH_TYPE_TAOBAO;
        }
        return SEARCH_TYPE_OTHER;
    }


    /**
     * Item widths come from screenWidth: a third of the width less 65 pixels for the first row,
     * and half less 55 for the second. Example: a 1080-pixel screen gives (1080-65)/3 = 338 and
     * (1080-55)/2 = 512. Both adapters start with a null list, and refreshChannel supplies the
     * data later.
     */
    private void initSecondMenu() {
        benefitAdapterOne = new BenefitAdapter(null, getContext(), (screenWidth - 65) / 3);
        benefitAdapterTwo = new BenefitAdapter(null, getContext(), (screenWidth - 55) / 2);

        // Vertical scrolling is turned off here so that only the outer NestedScrollView scrolls
        // vertically.
        LinearLayoutManager layoutManagerOne = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        LinearLayoutManager layoutManagerTwo = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };


        benefitRecyclerViewOne.setLayoutManager(layoutManagerOne);
        benefitRecyclerViewTwo.setLayoutManager(layoutManagerTwo);

        benefitRecyclerViewOne.setAdapter(benefitAdapterOne);
        benefitRecyclerViewTwo.setAdapter(benefitAdapterTwo);


        benefitAdapterOne.setOnItemSelectedListener(new BenefitAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Only the share remark and type "0" act in this row; an item of type "1" in this
                // row does nothing when tapped.
                MenuBean bean = benefitMenuData1.get(position);
                if(bean != null) {
                    if("分享赚钱".equals(bean.getRemark())){
                        downShareQRCode();
                    }else if ("0".equals(bean.getType())) {
                        Intent intent = new Intent(activity, SearchCoupon2Activity.class);
                        intent.putExtra("pack", bean.getPack());
                        startActivity(intent);
                    }
                }
            }
        });

        benefitAdapterTwo.setOnItemSelectedListener(new BenefitAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                MenuBean bean = benefitMenuData2.get(position);
                if(bean != null) {
                    if("分享赚钱".equals(bean.getRemark())){
                        downShareQRCode();
                    }else {
                        if ("0".equals(bean.getType())) {
                            Intent intent = new Intent(activity, SearchCoupon2Activity.class);
                            intent.putExtra("pack", bean.getPack());
                            startActivity(intent);
                        }

                        if ("1".equals(bean.getType())) {
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("title", bean.getName());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    /**
     * The channel images read channelList at click time. A tap before the menu loads, or when
     * there are too few channels for that image, does nothing.
     */
    private void initChannel() {
        ivChannel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(channelList.size() >= 1) {
                    if ("0".equals(channelList.get(0).getType())) {
                        Intent intent = new Intent(activity, SearchCoupon2Activity.class);
                        intent.putExtra("pack", channelList.get(0).getPack());
                        startActivity(intent);

                    }

                    if ("1".equals(channelList.get(0).getType())) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", channelList.get(0).getName());
                        intent.putExtra("url", channelList.get(0).getUrl());
                        startActivity(intent);
                    }
                }
            }
        });

        ivChannel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(channelList.size() >= 2) {
                    if ("0".equals(channelList.get(1).getType())) {
                        Intent intent = new Intent(activity, SearchCoupon2Activity.class);
                        intent.putExtra("pack", channelList.get(1).getPack());
                        startActivity(intent);

                    }

                    if ("1".equals(channelList.get(1).getType())) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", channelList.get(1).getName());
                        intent.putExtra("url", channelList.get(1).getUrl());
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Shows the first channel's coupons in a horizontal strip with #FAFAFA dividers of size 20.
     * Nested scrolling is off so the strip does not compete with the outer scroll view. A tap
     * sends the collect-coupon broadcast with the item's getCoupon value, then opens the detail
     * page.
     */
    private void initChannelRecyclerView1() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(channelRecyclerView1.getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        channelRecyclerView1.setLayoutManager(linearLayoutManager);
        channelRecyclerView1.setHasFixedSize(true);//提升效率
        RecyclerViewDivider divider = new RecyclerViewDivider(activity, LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#FAFAFA"));
        channelRecyclerView1.addItemDecoration(divider);//添加分割线
        channelRecyclerView1.setNestedScrollingEnabled(false);//冲突解决2


        goodsAdapter1 = new HomeGoodsAdapter(activity, goodsList1, HomeGoodsAdapter.ITEM_VIEW_TYPE_HORIZONTAL);
        channelRecyclerView1.setAdapter(goodsAdapter1);

        goodsAdapter1.setOnItemClickListener(new HomeGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                User.sendCollectCouponBroadcast(mContext, goodsList1.get(position).getCoupon());
                Intent intent = new Intent(activity, CouponDetailActivity.class);
                intent.putExtra("coupon_bean", goodsList1.get(position));
                startActivity(intent);
            }
        });


    }

    /**
     * Same setup as the first strip, but bound to goodsList2 and filled by the second channel's
     * search.
     */
    private void initChannelRecyclerView2() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(channelRecyclerView2.getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        channelRecyclerView2.setLayoutManager(linearLayoutManager);
        channelRecyclerView2.setHasFixedSize(true);//提升效率
        RecyclerViewDivider divider = new RecyclerViewDivider(activity, LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#FAFAFA"));
        channelRecyclerView2.addItemDecoration(divider);//添加分割线
        channelRecyclerView2.setNestedScrollingEnabled(false);//冲突解决2

        goodsAdapter2 = new HomeGoodsAdapter(activity, goodsList2, HomeGoodsAdapter.ITEM_VIEW_TYPE_HORIZONTAL);
        channelRecyclerView2.setAdapter(goodsAdapter2);

        goodsAdapter2.setOnItemClickListener(new HomeGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                User.sendCollectCouponBroadcast(mContext, goodsList2.get(position).getCoupon());
                Intent intent = new Intent(activity, CouponDetailActivity.class);
                intent.putExtra("coupon_bean", goodsList2.get(position));
                startActivity(intent);
            }
        });


    }

    /**
     * The two-column grid cannot scroll on its own, so it lays out inside the NestedScrollView,
     * and paging is driven by the outer scroll position. The toolbar starts in its at-top look.
     */
    private void initRecyclerViewVertical() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerViewVertical.getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewVertical.setLayoutManager(gridLayoutManager);
        recyclerViewVertical.setHasFixedSize(true);//提升效率
        GridDividerItemDecoration gridDivider = new GridDividerItemDecoration(activity, 20, Color.parseColor("#FAFAFA"));
        recyclerViewVertical.addItemDecoration(gridDivider);//添加分割线
        recyclerViewVertical.setNestedScrollingEnabled(false);//冲突解决2

        goodsAdapter = new GoodsAdapter(activity, goodsList, GoodsAdapter.ACTION_COUPON);
        recyclerViewVertical.setAdapter(goodsAdapter);

        toolBarColorGrad(true);

        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The banner's bottom is the fade distance. Below 10 pixels of scroll, the search
                // bar shows the banner background image. Up to the banner's bottom, the bar turns
                // white with alpha growing linearly, and past that point it is fully opaque.
                // Example: bannerHeight 600 and scrollY 300 give alpha 0.5*255 = 127.
                int bannerHeight = banner.getBottom();
                int toolBarHeight = toolbar.getBottom();

                if (scrollY < 10) {
                    layoutSearch.setBackground(getResources().getDrawable(R.mipmap.banner_bak_icon));
                } else if (scrollY <= bannerHeight) {
                    layoutSearch.setBackgroundColor(Color.WHITE);
                    float alpha = ((float) scrollY / (float) bannerHeight) * 255f;
                    layoutSearch.getBackground().setAlpha((int) alpha);
                } else {
                    layoutSearch.setBackgroundColor(Color.WHITE);
                    layoutSearch.getBackground().setAlpha(255);
                }

                // The toolbar switches to its grey style once the scroll passes the toolbar's
                // bottom edge.
                toolBarColorGrad(scrollY <= toolBarHeight);

                // Scrolled to the bottom: load the next page
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {

                    // The refreshing flag acts as a lock, so repeated bottom events start only one
                    // request until a callback clears it. Example: after page 2 of 5 arrives,
                    // reaching the bottom requests page 3; once page 5 arrives, no further load
                    // starts.
                    if (currentPage < countPage && !swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                        loadSecondPackCouponData("today_popular");
                    }
                }
            }
        });

        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tap broadcasts the coupon's getCoupon value, then opens the detail page
                // with the whole CouponBean as an extra.
                User.sendCollectCouponBroadcast(mContext, goodsList.get(position).getCoupon());
                Intent intent = new Intent(activity, CouponDetailActivity.class);
                intent.putExtra("coupon_bean", goodsList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * At the top, the search box has a translucent background (alpha 180) with white text and a
     * white message icon and label. Away from the top, the box gets the grey shape background,
     * grey text, a grey icon and a black label.
     */
    private void toolBarColorGrad(boolean atTop) {

        if (atTop) {
            actionSearch.getBackground().setAlpha(180);
            actionSearch.getTextColors().withAlpha(255);
            actionSearch.setTextColor(Color.parseColor("#ffffffff"));
            btnMessage.setWhite();
            tvMessage.setTextColor(Color.WHITE);
        } else {
            actionSearch.getBackground().setAlpha(255);
            actionSearch.setTextColor(Color.parseColor("#ff999999"));
            actionSearch.setBackgroundResource(R.drawable.shape_search_grey);
            btnMessage.setGrey();
            tvMessage.setTextColor(Color.BLACK);
        }
    }

    /**
     * Posted through the activity's runOnUiThread, so it can be called from network callbacks.
     * true shows the coupon grid and hides the empty view; false does the reverse.
     */
    private void updateUI(final boolean hasData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (hasData) {
                    emptyView.setVisibility(View.GONE);
                    recyclerViewVertical.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewVertical.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Fetches the home menu config. Each array element's "value" string is parsed into a MenuBean
     * and its "remark" copied over, and entries without an icon are skipped. The beans are
     * appended to menuData, so a refresh clears it first. An empty array changes neither the
     * screen nor the cache.
     */
    private void loadMenuConfig() {
        ParameterFactory params = new ParameterFactory("GetSysCfgListApp");
        params.putParam("client", 5);

        Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        // A reply flagged unsuccessful shows the server's message as a toast and
                        // changes nothing.
                        if (json.isSuccess()) {
                            JSONArray array = new JSONArray(json.getDataJson());
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    MenuBean bean = MenuBean.objectFromData(array.getJSONObject(i).optString("value"));
                                    bean.setRemark(array.getJSONObject(i).optString("remark"));
                                    if (!TextUtils.isEmpty(bean.getIcon())) {
                                        menuData.add(bean);
                                    }
                                }

                                doMenuData();

                                // The filtered menuData is cached under the key that onCreateView
                                // reads, with 300 as the lifetime argument, so the next view
                                // creation can skip this request while the entry lasts.
                                String menuJson = new Gson().toJson(menuData);
                                mCache.put("menu_cfg_home_json", menuJson, 300);
                            }

                        } else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // A parse error, a null body, or a non-numeric benefit url thrown from
                    // doMenuData all end here as a toast; entries added before the failure stay in
                    // menuData.
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                ToastUtils.showDef(activity, "网络异常，请重试");
            }
        });
    }

    /**
     * Requests page 1 of five coupons for the first channel's pack. A non-empty reply replaces
     * goodsList1, and an empty one keeps the old strip. Like every coupon load, it stops the swipe
     * spinner when it returns, whether or not the grid load has finished.
     */
    private void loadChannelCouponData1(String pack) {

        ParameterFactory params = new ParameterFactory("CouponSearch");
        params.putParam("pageSize", 5);
        params.putParam("currentPage", 1);
        params.putParam("keyword", keyword);
        params.putParam("sort", sort);
        params.putParam("sortDirect", sortDirect);
        params.putParam("pack", pack);

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                swipeRefresh.setRefreshing(false);
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        if (json.isSuccess()) {

                            // getLength is the number of returned items; only a positive count
                            // touches the strip.
                            DataJson data = DataJson.objectFromData(json.getDataJson());
                            if (data.getLength() > 0) {
                                goodsList1.clear();
                                goodsList1.addAll(CouponBean.arrayFromData(data.getDataJson()));
                                goodsAdapter1.notifyDataSetChanged();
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
                swipeRefresh.setRefreshing(false);
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    /**
     * Same request and handling as loadChannelCouponData1, but for the second channel and
     * goodsList2.
     */
    private void loadChannelCouponData2(String pack) {

        ParameterFactory params = new ParameterFactory("CouponSearch");
        params.putParam("pageSize", 5);
        params.putParam("currentPage", 1);
        params.putParam("keyword", keyword);
        params.putParam("sort", sort);
        params.putParam("sortDirect", sortDirect);
        params.putParam("pack", pack);

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                swipeRefresh.setRefreshing(false);
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        if (json.isSuccess()) {

                            DataJson data = DataJson.objectFromData(json.getDataJson());
                            if (data.getLength() > 0) {
                                goodsList2.clear();
                                goodsList2.addAll(CouponBean.arrayFromData(data.getDataJson()));
                                goodsAdapter2.notifyDataSetChanged();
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
                swipeRefresh.setRefreshing(false);
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    /**
     * Loads one page of ten coupons for the grid. The pack name goes out under the "channel" key,
     * while the channel strips use "pack". A non-empty reply appends to goodsList and takes paging
     * from the server's numbers: currentPage 3 and countPage 7 make nextPage 4. An empty reply
     * shows the empty view only for the first page, so an empty later page leaves the loaded
     * coupons visible.
     */
    private void loadSecondPackCouponData(String pack) {

        ParameterFactory params = new ParameterFactory("CouponSearch");
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("keyword", keyword);
        params.putParam("sort", sort);
        params.putParam("sortDirect", sortDirect);
        params.putParam("channel", pack);

        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                swipeRefresh.setRefreshing(false);
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        if (json.isSuccess()) {

                            DataJson data = DataJson.objectFromData(json.getDataJson());
                            if (data.getLength() > 0) {
                                // The grid is made visible again here, since an earlier empty
                                // first page or failure may have hidden it.
                                updateUI(true);
                                currentPage = data.getCurrentPage();
                                countPage = data.getCountPage();
                                nextPage = currentPage + 1;
                                goodsList.addAll(CouponBean.arrayFromData(data.getDataJson()));
                                goodsAdapter.notifyDataSetChanged();
                            } else {
                                if (data.getCurrentPage() <= 1) {
                                    updateUI(false);
                                }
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
                swipeRefresh.setRefreshing(false);
                // The empty view replaces the grid only while at most one page is known. With more
                // pages loaded, a failed page keeps the list and only shows a toast.
                if (countPage <= 1) {
                    updateUI(false);
                }
                ToastUtils.showDef(activity, "网络异常，请重试");
            }
        });
    }

    /**
     * Skipped when logged out, which leaves the badge as it was. The request carries User.session.
     * The payload is cast to Double and truncated to int, and any other payload type throws and is
     * caught as a toast.
     */
    private void loadMessageNotReadCountData() {

        if (User.isLogin) {

            ParameterFactory params = new ParameterFactory(User.session, "MessageNotReadCount");
            Api.getApiService().doPost(params.getParamMap()).enqueue(new Callback<ResultJson>() {
                @Override
                public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                    try {
                        if (!response.isSuccessful()) {
                            ToastUtils.showCenter("网络异常，请重试");
                        } else {
                            ResultJson json = response.body();
                            if (json.isSuccess()) {
                                int count = ((Double) json.getD()).intValue();
                                updateMessageBadge(count);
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


    }

    /**
     * Any positive count turns the badge on; zero or a negative count turns it off.
     */
    private void updateMessageBadge(int msgCount) {
        if (msgCount > 0) {
            btnMessage.setShowNum(true);
        } else {
            btnMessage.setShowNum(false);
        }
    }

    /*************
     * 分享部分
     ***************
     */

    private void downShareQRCode() {
        // The QR image URL is the fixed share base plus the user's uid. The download runs on a new
        // thread and stores its result in bitmap for doShare; when it returns null, no dialog
        // appears.
        final String imgUrl = Api.SHARE_QR_CODE_URL + User.uid;
        Log.i(TAG, "二维码下载："+imgUrl);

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

    /**
     * Shows the share picker through the activity's framework fragment manager. The chosen
     * position goes to doShare, which reads the bitmap stored by downShareQRCode.
     */
    private void showShareDialog() {

        ShareDialog dialog = ShareDialog.newInstance();

        dialog.show(activity.getFragmentManager(), "ShareDialog");
        dialog.setOnItemSelectedListener(new ShareDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                doShare(position);
            }
        });
    }

    /**
     * WeChat friends and moments both send the downloaded bitmap and differ only in scene. QQ
     * sends a saved file and Qzone sends the remote URL; unknown positions are ignored.
     */
    private void doShare(int position) {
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
     * 分享到QQ
     */
    private void doShareToQQ() {
        // The image is written to a folder under the external cache named by today's date in
        // yyyyMMdd form, so shares on the same day use the same unicorn.jpg path. The saved path
        // is passed as imageLocalUrl, and the share call is posted to the main handler.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String format = dateFormat.format(new Date());
        String filePath = activity.getExternalCacheDir().getPath()+"/"+format+"/";

        imgPath = FileUtils.saveFile(activity, filePath, "unicorn.jpg", bitmap);

        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imgPath);

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(activity, params, qqShareListener);
            }
        });
    }

    /**
     * 分享到QQ空间
     */
    private void doShareToQzone(){

        // Qzone gets the QR image by its remote URL, used as both the target link and the only
        // image, with the app name as title and summary; no local file is written.
        String imgUrl = Api.SHARE_QR_CODE_URL + User.uid;

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", getString(R.string.app_name));
        params.putString("targetUrl", imgUrl);

        ArrayList<String> list = new ArrayList<>();
        list.add(imgUrl);

        params.putStringArrayList("imageUrl", list);

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(activity, params, qqShareListener);
            }
        });
    }

    /**
     * Shared by the QQ and Qzone shares and by onActivityResult; each outcome shows a centered
     * toast.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.showCenter("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showCenter("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.showCenter("分享取消");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands every activity result to the Tencent SDK so the share listener gets its callback.
        // The extra handleResultData call runs only for the request and result codes checked
        // below.
        Tencent.onActivityResultData(requestCode,resultCode,data,qqShareListener);

        //如果分享是无需回调或者操作，可不写此代码
        if (requestCode == 10100) {
            if(resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }

    /**
     * Reads the default display's width in pixels. It needs activity, so onCreate calls it after
     * the cast.
     */
    private void getScreenData() {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static lets newInstance build a fresh fragment. The Tencent resources are
        // released only if onCreate created them, which happens only when an activity was
        // attached.
        fragment = null;

        if(mTencent != null) {
            mTencent.releaseResource();
        }
    }

}
