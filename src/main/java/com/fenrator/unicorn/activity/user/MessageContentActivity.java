/*
 * Shows one message in detail. onCreate reads the message id from the launching intent, wires the
 * views, and calls loadData both right away and on every pull-to-refresh. loadData posts a
 * "MessageGetContent" request carrying the session and that id. Its callback either fills the
 * three text views through setMessageUI or shows a centered toast. The swipeRefresh field is
 * shared between onCreate and the callbacks, which stop its spinner on every outcome.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.MessageBean;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageContentActivity extends AppCompatActivity {

    private static final String TAG = "MessageContentActivity";

    private Context mContext;

    SwipeRefreshLayout swipeRefresh;

    private TextView tvTitle;

    private TextView tvTime;

    private TextView tvContent;

    /**
     * Intent extra key under which callers pass the id of the message to show; onCreate reads it
     * and every load reuses it.
     */
    public static final String GID = "gid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initial() and the findViewById calls, since both look up
        // views in it.
        setContentView(R.layout.activity_message_content);

        initial();

        // Declared final so the refresh listener below can capture it; every reload sends this
        // same id.
        final String gid = getIntent().getStringExtra(GID);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(gid);
            }
        });
        // The first load runs without the refresh spinner shown; the listener above covers later
        // pulls.
        loadData(gid);
    }

    /**
     * Sets the shared context, tints the status bar, and installs the toolbar as the action bar
     * with an up arrow, which onOptionsItemSelected turns into finish().
     */
    private void initial() {
        mContext = this;

        StatusBarCompat.setStatusBarColor(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("消息详情");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home, and finishing returns to the
        // previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /***
     * 获取消息内容
     **/
    private void loadData(final String gid) {

        // The request names the server method and carries the logged-in session, so User.session
        // must already be set when this screen loads.
        ParameterFactory params = new ParameterFactory(User.session, "MessageGetContent");
        params.putParam("gid", gid);

        Api.getApiService()
                .doPost(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        // Stopped first so the spinner ends whichever branch below runs, including
                        // the exception path.
                        swipeRefresh.setRefreshing(false);
                        // Any exception while reading or parsing the body, for example from
                        // toJsonString or MessageBean.objectFromData, is caught below and turned
                        // into a generic toast instead of a crash.
                        try {
                            // A non-2xx HTTP status lands here, while a 2xx reply can still report
                            // a server-side failure through json.isSuccess().
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                            } else {
                                ResultJson json = response.body();
                                Log.d(TAG, "请求返回  " + json.toJsonString(json));

                                if (json.isSuccess()) {
                                    setMessageUI(MessageBean.objectFromData(json.getDataJson()));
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
                        // Transport failures such as no connection or a timeout end here; the
                        // spinner is reset here too, or it would keep spinning.
                        swipeRefresh.setRefreshing(false);
                        ToastUtils.showCenter("网络异常，请重试");
                    }
                });
    }

    /***
     * 设置消息UI
     **/
    private void setMessageUI(MessageBean bean) {

        tvTitle.setText(bean.getTitle());
        tvTime.setText(bean.getTime());
        // The type goes in brackets before the body, so type "notice" with content "Hi" displays
        // as "[notice]Hi".
        tvContent.setText("[" + bean.getType() + "]" + bean.getContent());
    }
}
