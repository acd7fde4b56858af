/*
 * Shows the signed-in user's profile and up to three application buttons built from the server's
 * "BusinessList" response. The nickname, level and icon come from the static User fields and are
 * set once in onCreate. loadData runs on every onResume, so the buttons are rebuilt after
 * returning from UpgradeRuleActivity. refreshButton maps array entries 0–2 to the three buttons,
 * storing each entry's name, int type (as the view tag) and active state. Each button's click
 * handler reads that tag and passes it to UpgradeRuleActivity as the "type" extra.
 */
package com.fenrator.unicorn.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：招商
 */

public class BusinessActivity extends AppCompatActivity {

    private static final String TAG = "BusinessActivity";
    private Context mContext;
    private ImageView icon;
    private TextView tvNick, tvGrade, tvHint;
    /**
     * Buttons 1–3 show entries 0–2 of the BusinessList array; each button's tag holds that entry's
     * "type" as an Integer.
     */
    private Button btnApply1, btnApply2, btnApply3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        initial();
        icon = (ImageView) findViewById(R.id.user_icon);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvGrade = (TextView) findViewById(R.id.tv_grade);

        btnApply1 = (Button) findViewById(R.id.btn_apply_1);
        btnApply2 = (Button) findViewById(R.id.btn_apply_2);
        btnApply3 = (Button) findViewById(R.id.btn_apply_3);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        btnApply1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast unboxes the Integer that refreshButton stored from the entry's "type"
                // field.
                int type = (int) btnApply1.getTag();
                Intent intent = new Intent(mContext, UpgradeRuleActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        btnApply2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = (int) btnApply2.getTag();
                Intent intent = new Intent(mContext, UpgradeRuleActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        btnApply3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = (int) btnApply3.getTag();
                Intent intent = new Intent(mContext, UpgradeRuleActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // Read from the global User state only at creation, so a change to it while the screen is
        // open is not shown.
        tvNick.setText(User.nickName);
        tvGrade.setText(String.format("会员等级：%s", User.level));
        // The default avatar shows while the image loads and replaces it if loading fails.
        GlideApp.with(mContext)
                .load(User.userIcon)
                .error(R.mipmap.ic_user_default)
                .placeholder(R.mipmap.ic_user_default)
                .into(icon);

        // Shown only here, but every loadData callback dismisses it; the first onResume after
        // onCreate does the first load, and later resumes reload without a dialog.
        LoadingDialog.show(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume so the buttons' enabled state and the hint reflect any
        // application made on the next screen.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("招商");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void refreshButton(JSONArray jsonArray) {
        // Hiding all three first means buttons without an entry stay gone; for example, a
        // two-entry array leaves button 3 hidden.
        btnApply1.setVisibility(View.GONE);
        btnApply2.setVisibility(View.GONE);
        btnApply3.setVisibility(View.GONE);
        // Each entry needs "name", "type" and "isactive". A missing key throws, and the exception
        // is swallowed: earlier buttons stay set up, and each button is shown only once its entry
        // is read, so that one and the remaining ones stay hidden.
        try {
            // Entries past index 2 are read by the loop but match no branch, so they have no
            // effect.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (i == 0) {
                    btnApply1.setText(jsonArray.getJSONObject(i).getString("name"));
                    btnApply1.setTag(jsonArray.getJSONObject(i).getInt("type"));
                    // Active entries get an enabled, focusable button with a per-button
                    // background; inactive ones are disabled and share the btn_selector_11
                    // background.
                    if (jsonArray.getJSONObject(i).getBoolean("isactive")) {
                        btnApply1.setFocusable(true);
                        btnApply1.setEnabled(true);
                        btnApply1.setBackgroundResource(R.drawable.btn_selector_7);
                    } else {
                        btnApply1.setFocusable(false);
                        btnApply1.setEnabled(false);
                        btnApply1.setBackgroundResource(R.drawable.btn_selector_11);
                    }
                    btnApply1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    btnApply2.setText(jsonArray.getJSONObject(i).getString("name"));
                    btnApply2.setTag(jsonArray.getJSONObject(i).getInt("type"));
                    if (jsonArray.getJSONObject(i).getBoolean("isactive")) {
                        btnApply2.setFocusable(true);
                        btnApply2.setEnabled(true);
                        btnApply2.setBackgroundResource(R.drawable.btn_selector_8);
                    } else {
                        btnApply2.setFocusable(false);
                        btnApply2.setEnabled(false);
                        btnApply2.setBackgroundResource(R.drawable.btn_selector_11);
                    }
                    btnApply2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    btnApply3.setText(jsonArray.getJSONObject(i).getString("name"));
                    btnApply3.setTag(jsonArray.getJSONObject(i).getInt("type"));
                    if (jsonArray.getJSONObject(i).getBoolean("isactive")) {
                        btnApply3.setFocusable(true);
                        btnApply3.setEnabled(true);
                        btnApply3.setBackgroundResource(R.drawable.btn_selector);
                        // Only the third entry drives the hint: active clears it, inactive shows
                        // the under-review text. With fewer than three entries the hint is left
                        // unchanged.
                        tvHint.setText("");
                    } else {
                        btnApply3.setFocusable(false);
                        btnApply3.setEnabled(false);
                        btnApply3.setBackgroundResource(R.drawable.btn_selector_11);
                        tvHint.setText("您提交的代理申请正在审核中...");
                    }
                    btnApply3.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }

    }

    private void loadData() {
        //网络请求
        ParameterFactory params = new ParameterFactory(User.session, "BusinessList");
        Api.getApiService()
                .doPostApp(params.getParamMap())
                .enqueue(new Callback<ResultJson>() {
                    @Override
                    public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (!response.isSuccessful()) {
                                ToastUtils.showCenter("网络异常，请重试");
                                return;
                            }
                            ResultJson result = response.body();
                            // Success needs a successful HTTP status, a non-null body, and both
                            // isSuccess and isH true; otherwise the server message, or a fallback,
                            // is shown.
                            if (result != null && result.isSuccess() && result.isH()) {
                                // The data string must parse as a JSON array; a parse failure
                                // lands in the catch below and shows the generic error toast.
                                JSONArray jsonArray = new JSONArray(result.getDataJson());
                                // An empty array skips refreshButton, so the buttons keep whatever
                                // state an earlier load or the layout gave them.
                                if (jsonArray.length() > 0) {
                                    refreshButton(jsonArray);
                                }
                            } else {
                                ToastUtils.showCenter(result == null ? "网络异常" : result.getMsg());
                            }
                        } catch (Exception e) {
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

}
