/*
 * Hosts the app's five bottom-navigation tabs and its startup work. onCreate styles the status
 * bar, connects the navigation view to this activity, and builds every tab fragment in initTab. It
 * then sets up the self-update SDK before asking it for an update check, and starts an
 * asynchronous config request. Tab switches only hide and show fragments kept in the fragments
 * array, with currentTabIndex tracking the visible one. Update results arrive in
 * mSelfUpdateListener. It builds one of two dialogs, and those dialogs store the shared dialog and
 * progressBar fields that later download callbacks update.
 */
package com.fenrator.unicorn.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.fragment.CouponFragment;
import com.fenrator.unicorn.fragment.HomeFragment;
import com.fenrator.unicorn.fragment.MineFragment;
import com.fenrator.unicorn.fragment.PostageFragment;
import com.fenrator.unicorn.fragment.ShareFragment;
import com.fenrator.unicorn.tool.BottomNavigationViewHelper;
import com.fenrator.unicorn.tool.ConfirmDialog;
import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.ShareUtils;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements BottomNavigationView
        .OnNavigationItemSelectedListener {

    /**
     * Holds the tab fragments created in initTab, indexed 0 to 4. It is null until onCreate runs
     * initTab, so onTabChanged cannot run before that.
     */
    private Fragment[] fragments;

    /**
     * Index into fragments of the visible tab. It starts at 0 because initTab shows home, and
     * onTabChanged changes it only when the index differs.
     */
    private int currentTabIndex = 0;
    /**
     * The most recently built update dialog. Both dialog builders overwrite it, and the cancel
     * buttons and the SDK download-state callback dismiss whichever dialog is current.
     */
    private AlertDialog dialog;
    /**
     * Replaced by each new dialog's bar, so progress callbacks always drive the latest dialog.
     */
    private ProgressBar progressBar;//进度条
    private View btnPanel;
    private static final String SELF_UPDATE_CHANNEL = "990483"; //应用宝自更新渠道号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarColor();
        BottomNavigationView navigation =
                (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(navigation);//取消动画效果
        navigation.setItemIconTintList(null);//不改变icon颜色
        navigation.setOnNavigationItemSelectedListener(this);//设置监听
        navigation.setSaveEnabled(false);//重建后与initTab一样从首页开始
        initTab();
        // init registers mSelfUpdateListener and mDownloadYYBCallback with the SDK, so it has to
        // run before the check on the next line.
        initSelfUpdateSDK();//初始化自动更新
        TMSelfUpdateManager.getInstance().checkSelfUpdate();//检测更新
        // The request is asynchronous, so onCreate returns before ShareUtils.WX_APP_ID can change.
        loadWeChatConfig();//加载配置
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any Throwable from the SDK is printed and dropped, so it never propagates out of
        // onResume.
        try {
            TMSelfUpdateManager.getInstance().onActivityResume();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {//销毁更新管理器
        super.onDestroy();
        // Runs on every destroy, including recreation after a configuration change; the new
        // instance's onCreate then calls init again.
        TMSelfUpdateManager.getInstance().destroy();
    }


    //返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it opens the exit confirmation and falls through to
        // return true instead of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        } else if (currentTabIndex == 3) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 底部菜单监听
     *
     * @param item 菜单项
     * @return 是否处理该菜单项
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true marks the tapped item as selected, while false for an unknown id leaves
        // the previous selection shown. The ids map to indices 0 to 4 in the same order as the
        // fragments array.
        boolean bool;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                onTabChanged(0);
                bool = true;
                break;
            case R.id.navigation_coupon:
                onTabChanged(1);
                bool = true;
                break;
            case R.id.navigation_share:
                onTabChanged(2);
                bool = true;
                break;
            case R.id.navigation_mine:
                onTabChanged(3);
                bool = true;
                break;
            case R.id.navigation_postage:
                onTabChanged(4);
                bool = true;
                break;
            default:
                bool = false;
                break;
        }
        return bool;
    }

    /**
     * 初始化tab
     */
    private void initTab() {
        HomeFragment homeFragment = HomeFragment.newInstance();
        CouponFragment couponFragment = CouponFragment.newInstance();
        ShareFragment shareFragment = ShareFragment.newInstance();
        MineFragment mineFragment = MineFragment.newInstance();
        PostageFragment postageFragment = PostageFragment.newInstance();

        // Array positions are the tab indices 0 to 4 used by onNavigationItemSelected and
        // onTabChanged. Reordering this array changes which fragment each menu item shows.
        fragments = new Fragment[]{homeFragment, couponFragment, shareFragment
                , mineFragment, postageFragment};
        FragmentTransaction ft =
                this.getSupportFragmentManager().beginTransaction();
        // Fragments restored from saved state are removed, so the five below are the only tabs.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            ft.remove(restored);
        }
        // All five fragments are added in one transaction with only home visible. Later tab
        // switches are therefore just hide and show, and each fragment keeps its state while
        // hidden.
        ft.add(R.id.fragment_container, homeFragment).show(homeFragment);
        ft.add(R.id.fragment_container, couponFragment).hide(couponFragment);
        ft.add(R.id.fragment_container, shareFragment).hide(shareFragment);
        ft.add(R.id.fragment_container, mineFragment).hide(mineFragment);
        ft.add(R.id.fragment_container, postageFragment).hide(postageFragment);
        // The commit runs asynchronously, so the fragments attach after onCreate has moved on.
        ft.commit();
    }

    /**
     * 改变当前tab
     *
     * @param index 选项卡索引
     */
    private void onTabChanged(int index) {
        // Reselecting the visible tab does nothing. Example: going from 0 to 2 hides home, shows
        // share and sets currentTabIndex to 2, and tapping share again is skipped.
        if (currentTabIndex != index) {
            FragmentTransaction ft =
                    this.getSupportFragmentManager().beginTransaction();
            ft.hide(fragments[currentTabIndex]);
            // initTab already adds all five fragments, so this add only takes effect for a
            // fragment that is not attached to the manager.
            if (!fragments[index].isAdded()) {
                ft.add(R.id.fragment_container, fragments[index]);
            }
            ft.show(fragments[index]);
            ft.commit();
            currentTabIndex = index;
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    private void setStatusBarColor() {//Android 状态栏沉浸代码
        // API 19 and 20 get a translucent status bar through the window flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <
                Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Lollipop and later lay content out behind the status bar and paint it with color 0,
            // which is fully transparent as an ARGB int. The translucent flag is cleared first and
            // added back at the end.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Shown through getFragmentManager, the platform manager, not the support manager that holds
     * the tab fragments. Only the confirm callback leads to exitApp.
     */
    private void showExitDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance("提示",
                "您确定要退出吗？", "退出");
        dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                exitApp();
            }
        });
        dialog.show(getFragmentManager(), "ConfirmDialog");
    }

    /**
     * 退出程序并关闭activity
     */
    private void exitApp() {
        // finish closes only this activity, and its onDestroy then tears down the update manager.
        finish();
    }

    /**
     * 获取配置信息
     */
    private void loadWeChatConfig() {
        ParameterFactory parameter = new ParameterFactory("GetSystemSet");
        parameter.putParam("source", "hiq178");
        parameter.putParam("type", 2);
        // doPostApp receives the map built by ParameterFactory. enqueue sends the request in the
        // background, and Retrofit delivers both callbacks on the Android main thread.
        Call<ResultJson> weChatCall = Api.getApiService().doPostApp(parameter.getParamMap());
        weChatCall.enqueue(new retrofit2.Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call,
                                   Response<ResultJson> response) {
                try {
                    if (response.isSuccessful()) {
                        ResultJson result = response.body();
                        // ShareUtils.WX_APP_ID is static and is overwritten only when the HTTP
                        // status is successful, a body exists, and both isSuccess and isH are
                        // true. In every other case, including exceptions and onFailure, its
                        // previous value stays.
                        if (result != null && result.isSuccess() && result.isH()) {
                            ShareUtils.WX_APP_ID = result.getData();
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
     * 初始化应用宝自动更新
     */
    private void initSelfUpdateSDK() {
        String scene = "";
        Bundle bundleIn = new Bundle();
        bundleIn.putString("scene", scene);
        // Called from onCreate. The two listener fields are already set by then, because field
        // initializers run when the activity is constructed, before onCreate.
        TMSelfUpdateManager.getInstance().init(getApplicationContext(), SELF_UPDATE_CHANNEL,
                mSelfUpdateListener, mDownloadYYBCallback, bundleIn);
    }

    /**
     * Receives the SDK's update-check and app-download callbacks and drives the shared dialog and
     * progressBar fields.
     */
    private ITMSelfUpdateListener mSelfUpdateListener = new
            ITMSelfUpdateListener() {
                @Override
                public void onDownloadAppStateChanged(int nCurrentState, int errorCode, String errorMsg) {
                    // Any download state change, whatever its state or error code, closes the
                    // dialog most recently built by a show method.
                    dialog.dismiss();   // 关闭对话框
                }

                @Override
                public void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
                    // Progress is a whole percent: 512 of 2048 bytes gives 51200 / 2048 = 25.
                    // Multiplying before dividing keeps the fraction in long arithmetic, and a
                    // total of 0 or less yields 0 instead of dividing by zero.
                    long progress = totalDataLen > 0 ? receiveDataLen * 100 / totalDataLen : 0;
                    progressBar.setProgress((int) progress);  // 更新进度条
                }

                @Override
                public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo
                                                         tmSelfUpdateUpdateInfo) {
                    // A null info is ignored. Status 1 only shows a toast, and any other status
                    // goes on to the update method.
                    if (tmSelfUpdateUpdateInfo != null) {
                        if (tmSelfUpdateUpdateInfo.getStatus() == 1) {
                            // 如果检查更新失败，就提示检查更新失败
                            ToastUtils.showCenter("检查更新失败");
                        } else {
                            // Method 1 always shows the normal dialog. Method 2 shows the patch
                            // dialog only when checkYYBInstallState returns 0 and the patch size
                            // is not 0, and the normal one otherwise. Any other method shows
                            // nothing.
                            switch (tmSelfUpdateUpdateInfo.getUpdateMethod()) {
                                case 1:// 普通更新
                                    showNormalUpdateDialog(tmSelfUpdateUpdateInfo);
                                    break;
                                case 2:
                                    int yybInstallState = TMSelfUpdateManager.getInstance().checkYYBInstallState();
                                    if (yybInstallState == 0 && tmSelfUpdateUpdateInfo.getPatchSize() != 0) {
                                        showPatchUpdateDialog(tmSelfUpdateUpdateInfo);
                                    } else {
                                        showNormalUpdateDialog(tmSelfUpdateUpdateInfo);
                                    }
                                    break;
                            }
                        }
                    }
                }
            };

    /**
     * Registered with the SDK in initSelfUpdateSDK; all three callbacks ignore their arguments.
     */
    private YYBDownloadListener mDownloadYYBCallback = new
            YYBDownloadListener() {
                @Override
                public void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg) {

                }

                @Override
                public void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen) {
                }

                @Override
                public void onCheckDownloadYYBState(String url, int state, long receiveDataLen, long totalDataLen) {
                }
            };

    /**
     * Inflates the update layout, fills in the title and feature text, and replaces the shared
     * dialog, progressBar and btnPanel fields with this dialog's views. Back presses and outside
     * touches cannot close it, so only the cancel button or a download state change does.
     */
    private void showNormalUpdateDialog(TMSelfUpdateUpdateInfo tmSelfUpdateUpdateInfo) {
        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_app_update, null);
        CheckedTextView tx_version = contentView
                .findViewById(R.id.tv_title);
        TextView tx_version_info = contentView.findViewById(
                R.id.app_updateInfo);
        Button btn_cancel = contentView.findViewById(R.id.btn_cancel); // 取消
        Button btn_update = contentView.findViewById(R.id.btn_update); // 更新
        progressBar = contentView.findViewById(R.id.progressbar);
        btnPanel = contentView.findViewById(R.id.btnPanel);
        tx_version.setText(String.format("发现新版本：%s", tmSelfUpdateUpdateInfo.versionname));
        tx_version_info.setText(tmSelfUpdateUpdateInfo.getNewFeature());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false); // 设置返回键无效
        builder.setView(contentView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button leaves the dialog open, so progress callbacks can fill its bar
                // until a state change dismisses it.
                TMSelfUpdateManager.getInstance().startSelfUpdate
                        (false);
            }
        });
        dialog.show();
    }

    /**
     * 增量更新对话框
     */
    private void showPatchUpdateDialog(TMSelfUpdateUpdateInfo tmSelfUpdateUpdateInfo) {
        // Builds the same layout and sets the same fields as showNormalUpdateDialog. The only
        // difference is that its update button passes true to startSelfUpdate where the normal
        // dialog passes false.
        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_app_update, null);
        CheckedTextView tx_version = contentView
                .findViewById(R.id.tv_title);
        TextView tx_version_info = contentView.findViewById(
                R.id.app_updateInfo);
        Button btn_cancel = contentView.findViewById(R.id.btn_cancel); // 取消
        Button btn_update = contentView.findViewById(R.id.btn_update); // 更新
        progressBar = contentView.findViewById(R.id.progressbar);
        btnPanel = contentView.findViewById(R.id.btnPanel);
        tx_version.setText(String.format("发现新版本：%s", tmSelfUpdateUpdateInfo.versionname));
        tx_version_info.setText(tmSelfUpdateUpdateInfo.getNewFeature());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false); // 设置返回键无效
        builder.setView(contentView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TMSelfUpdateManager.getInstance().startSelfUpdate
                        (true);
            }
        });
        dialog.show();
    }
}
