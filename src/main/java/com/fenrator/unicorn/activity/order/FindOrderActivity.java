/*
 * Checks that an order number belongs to the user's own Taobao orders before asking the server to
 * credit it. A button tap validates the number and starts a chain of callbacks: loadCookie, then
 * loadOrder for page 1 and each later page in turn, then findOrder once the number is found. The
 * cookie and orderNumber fields carry the state through the chain. One loading dialog is shown at
 * the tap and dismissed at whichever step ends the chain.
 */
package com.fenrator.unicorn.activity.order;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.TaobaoData;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 找回订单: looks for a Taobao order number in the user's Taobao order list (Taobao's H5 page
 * mtop.order.queryboughtlist, page by page; the first call fetches the token cookie that the pages
 * ask for) and, when it is there, asks the server to credit it to the user (FindOrder).
 */
public class FindOrderActivity extends AppCompatActivity {

    private static final String TAG = "FindOrderActivity";
    private static final String ORDER_API = "h5/mtop.order.queryboughtlist/3.0/";

    private Context mContext;
    private EditText etOrderNumber;
    private TextView tvResult;
    private String orderNumber;
    /**
     * Cookie pairs from the last token response, joined with "; "; it starts null and is kept
     * between searches, so a later search sends the previous value on its first request.
     */
    private String cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_order);
        initial();
        etOrderNumber = (EditText) findViewById(R.id.et_orderNumber);
        tvResult = (TextView) findViewById(R.id.tv_result);
        Button btnFind = (Button) findViewById(R.id.btn_find);
        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderNumber = etOrderNumber.getText().toString().trim();
                // The trimmed input must be 10 to 20 digits: "1234567890" passes, while "12345" or
                // "12-345" is rejected before any request.
                if (!orderNumber.matches("\\d{10,20}")) {
                    ToastUtils.showCenter("请输入正确的淘宝订单编号");
                    return;
                }
                // Clears the outcome of an earlier search before the new one starts.
                tvResult.setText("");
                LoadingDialog.show(mContext);
                loadCookie();
            }
        });
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("找回订单");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private String orderUrl(int page) {
        // t is the current time in milliseconds and data is percent-encoded JSON, so page 2 sends
        // the encoded form of {"tabCode":"all","page":2}.
        return Api.TAOBAO_URL + ORDER_API + "?api=mtop.order.queryboughtlist&v=3.0&t=" + System.currentTimeMillis()
                + "&data=" + Uri.encode("{\"tabCode\":\"all\",\"page\":" + page + "}");
    }

    /**
     * 获取淘宝页面cookie: the order page without a token answers with the token cookies.
     */
    private void loadCookie() {
        Api.getApiService().getTaoBaoCookie(cookie, orderUrl(1)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                List<String> cookies = new ArrayList<>();
                // Only the name=value part before the first ';' of each Set-Cookie header is kept:
                // "a=1; Path=/" and "b=2; Domain=x" become "a=1; b=2".
                for (String item : response.headers().values("Set-Cookie")) {
                    cookies.add(item.split(";")[0]);
                }
                // With no Set-Cookie headers the previous cookie is kept; either way the search
                // goes on with page 1, and the body of this response is not used.
                if (!cookies.isEmpty()) {
                    cookie = TextUtils.join("; ", cookies);
                }
                loadOrder(1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    /**
     * 获取淘宝订单: looks for the order on this page, then on the next one.
     */
    private void loadOrder(final int page) {
        Api.getApiService().getTaoBaoOrder(cookie, orderUrl(page)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    TaobaoData data = new Gson().fromJson(response.body(), TaobaoData.class);
                    // The first ret entry must start with SUCCESS; any other answer, or an empty
                    // body that Gson reads as null, is treated as not logged in to Taobao.
                    if (data == null || data.getRet() == null || data.getRet().isEmpty()
                            || !data.getRet().get(0).startsWith("SUCCESS")) {
                        LoadingDialog.dismiss();
                        ToastUtils.showCenter("获取淘宝订单失败，请先登录淘宝");
                        return;
                    }
                    TaobaoData.DataBeanX.DataBean orderPage = data.getData().getData();
                    // A match stops the paging and goes on to findOrder.
                    if (orderIds(orderPage).contains(orderNumber)) {
                        findOrder();
                    } else if (page < Integer.parseInt(orderPage.getMeta().getPage().getFields().getTotalPage())) {
                        loadOrder(page + 1);
                    } else {
                        LoadingDialog.dismiss();
                        tvResult.setText("在您的淘宝订单中没有找到该订单");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    LoadingDialog.dismiss();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    /**
     * Each group of the page holds one order under its order number: the field bound to that key
     * is the one that is set.
     */
    private static List<String> orderIds(TaobaoData.DataBeanX.DataBean orderPage) throws IllegalAccessException {
        List<String> ids = new ArrayList<>();
        // A page without groups yields no ids, so the search moves on to the next page.
        if (orderPage.getGroup() == null) {
            return ids;
        }
        for (TaobaoData.DataBeanX.DataBean.GroupBean group : orderPage.getGroup()) {
            // Each declared field is read by reflection; setAccessible lets non-public fields be
            // read too.
            for (Field field : group.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                SerializedName name = field.getAnnotation(SerializedName.class);
                // A field counts only if it has a SerializedName and holds a value, and its key,
                // not its value, is the order number: a set field bound to "1234567890123" adds
                // "1234567890123".
                if (name != null && field.get(group) != null) {
                    ids.add(name.value());
                }
            }
        }
        return ids;
    }

    /**
     * 找回订单: the order is the user's on Taobao, so the server may credit it.
     */
    private void findOrder() {
        // The request carries the user's session and the order number under the action FindOrder.
        ParameterFactory params = new ParameterFactory(User.session, "FindOrder");
        params.putParam("orderNumber", orderNumber);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // The dialog closes on any response, so each branch below only reports the
                // outcome.
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        // A missing body leaves json null, so json.isSuccess() throws and the
                        // catch shows 抱歉，出现异常.
                        ResultJson json = response.body();
                        if (json.isSuccess()) {
                            // A success without a message shows the default text 订单找回成功.
                            tvResult.setText(TextUtils.isEmpty(json.getMsg()) ? "订单找回成功" : json.getMsg());
                        } else {
                            tvResult.setText(json.getMsg());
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
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
