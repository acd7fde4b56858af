/*
 * Shows the user's referrer, or lets them look one up by code and bind it, depending on the
 * ACTION_TYPE extra of the launching intent. onCreate reads that mode first, then finds the views,
 * and changeView picks which cards are visible. loadReferrerInfo queries the server and stores the
 * result in the referrer fields, which setReferrer renders for the current mode. In bind mode the
 * add button reads those stored fields and asks for confirmation; doSetInviteCode then submits the
 * code, updates User.inviteCode and closes the screen.
 */
package com.fenrator.unicorn.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.tool.ConfirmDialog;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定我的推荐人
 */
public class BindReferrerActivity extends AppCompatActivity {
    /**
     * The values accepted in the ACTION_TYPE extra. Any other value, or none, matches neither
     * mode, so changeView and setReferrer change nothing and the toolbar gets the check-mode
     * title.
     */
    public static final String ACTION_CHECK_REFERENCES = "action_check_references", ACTION_BIND_REFERENCES = "action_bind_references";
    public static final String ACTION_TYPE = "action_type";

    private String actionType;
    private Context mContext;

    private CardView searchCard, parentCard;
    private View space, referrerPanel;
    private TextView tvNick, tvParentReferrerNick, tvParentReferrerInfo, tvReferrerNick, tvReferrerCode;
    private ImageButton btnClearInput, btnAdd;
    private EditText etCode;
    private Button btnCheck;
    private ImageView ivIcon, parentReferrerIcon, ivReferrerIcon;

    /**
     * Set only by a successful lookup in loadReferrerInfo; btnAdd and the confirm dialog read
     * referrerCode and referrerNick from here, not from the input box.
     */
    private String referrerCode, referrerRole, referrerNick, referrerPhone;//推荐人的信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_referrer);
        mContext = this;

        // Runs before the views below are found, yet in check mode it already starts the lookup,
        // whose callback writes to views assigned further down; this relies on the response
        // arriving after onCreate has returned.
        initial();
        parentCard = (CardView) findViewById(R.id.cv_parentCard);
        searchCard = (CardView) findViewById(R.id.cv_searchCard);
        space = findViewById(R.id.v_space);
        tvNick = (TextView) findViewById(R.id.tv_nickName);
        ivIcon = (ImageView) findViewById(R.id.user_icon);
        parentReferrerIcon = (ImageView) findViewById(R.id.parentReferrer_icon);
        tvParentReferrerNick = (TextView) findViewById(R.id.tv_parentReferrerNick);
        tvParentReferrerInfo = (TextView) findViewById(R.id.tv_parentReferrerInfo);
        etCode = (EditText) findViewById(R.id.et_inviteCode);
        btnClearInput = (ImageButton) findViewById(R.id.btn_clearInput);
        btnCheck = (Button) findViewById(R.id.btn_check);
        referrerPanel = findViewById(R.id.referrerPanel);
        tvReferrerNick = (TextView) findViewById(R.id.tv_referrerNick);
        tvReferrerCode = (TextView) findViewById(R.id.tv_referrerCode);
        ivReferrerIcon = (ImageView) findViewById(R.id.iv_referrerIcon);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);

        tvNick.setText(User.nickName);
        GlideApp.with(this).load(User.userIcon).error(R.mipmap.ic_user_default).into(ivIcon);

        // Must follow the findViewById calls, since it sets the visibility of those views.
        changeView();
        // 输入框改变时的监听
        etCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Only empty versus non-empty matters: the first character typed enables the check
            // button and shows the clear button, and deleting the last one reverses that. Before
            // any edit, both keep the state the layout gives them.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    refreshView(true);
                } else {
                    refreshView(false);
                }
            }
        });
        //清除按钮
        btnClearInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and disables
                // the check button.
                etCode.setText("");// 清空推荐码
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtils.showCenter("请输入推荐码");
                } else {
                    loadReferrerInfo(etCode.getText().toString());
                }
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // referrerCode stays empty until a lookup succeeds, so binding before viewing a
                // referrer is refused with a toast.
                if (TextUtils.isEmpty(referrerCode)) {
                    ToastUtils.showCenter("请先查看推荐人");
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * loadData must run before the title is chosen, because it sets actionType; bind mode gets the
     * add title and any other value gets the check title.
     */
    private void initial() {
        mContext = this;
        loadData();
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (ACTION_BIND_REFERENCES.equals(actionType))
            toolbar.setTitle("添加推荐人");
        else
            toolbar.setTitle("我的推荐人");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadData() {
        if (getIntent() != null) {
            actionType = getIntent().getStringExtra(ACTION_TYPE);
            // Check mode looks up the code already stored in User.inviteCode, with no input from
            // the screen.
            if (ACTION_CHECK_REFERENCES.equals(actionType))
                loadReferrerInfo(User.inviteCode);
        }
    }

    /**
     * Bind mode shows the search card and the user's own avatar and nickname and hides the
     * referrer card; check mode does the opposite.
     */
    private void changeView() {
        if (ACTION_BIND_REFERENCES.equals(actionType)) {
            parentCard.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
            searchCard.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            tvNick.setVisibility(View.VISIBLE);
        } else if (ACTION_CHECK_REFERENCES.equals(actionType)) {
            parentCard.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
            searchCard.setVisibility(View.GONE);
            ivIcon.setVisibility(View.GONE);
            tvNick.setVisibility(View.GONE);
        }
    }

    /**
     * 根据输入框变化 刷新UI
     */
    private void refreshView(boolean hasInput) {
        if (hasInput) {
            btnClearInput.setVisibility(View.VISIBLE);
            btnCheck.setFocusable(true);
            btnCheck.setEnabled(true);
            btnCheck.setBackgroundResource(R.drawable.btn_selector);
        } else {
            btnClearInput.setVisibility(View.GONE);
            btnCheck.setFocusable(false);
            btnCheck.setEnabled(false);
            btnCheck.setBackgroundResource(R.drawable.btn_selector_11);
        }
    }

    /**
     * Bind mode reveals referrerPanel with the nickname and "推荐码：" plus the code; check mode fills
     * the parent card instead. In both modes an image that fails to load falls back to the default
     * user icon.
     */
    private void setReferrer(String referrerNick, String referrerCode, String referrerIcon, String referrerPhone, String referrerRole) {
        if (ACTION_BIND_REFERENCES.equals(actionType)) {
            referrerPanel.setVisibility(View.VISIBLE);
            tvReferrerNick.setText(referrerNick);
            tvReferrerCode.setText(String.format("推荐码：%s", referrerCode));
            GlideApp.with(this).load(referrerIcon).error(R.mipmap.ic_user_default).into(ivReferrerIcon);
        } else if (ACTION_CHECK_REFERENCES.equals(actionType)) {
            tvParentReferrerNick.setText(referrerNick);
            // Role and phone go on two lines: for role "A" and phone "123" the text is "A\n123".
            tvParentReferrerInfo.setText(String.format(referrerRole + "\n%s", referrerPhone));
            GlideApp.with(this).load(referrerIcon).error(R.mipmap.ic_user_default).into(parentReferrerIcon);
        }

    }

    private void showConfirmDialog() {
        // Uses referrerNick from the last successful lookup, not the current input text.
        String hint = String.format("您确认将【%s】绑定为您的推荐人吗（绑定后不允许修改）？", referrerNick);
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("绑定推荐人确认", hint,    "确认");
        confirmDialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                // Reads referrerCode at the moment the user confirms, so it binds whatever the
                // latest successful lookup stored.
                doSetInviteCode(referrerCode);
            }
        });
        confirmDialog.show(getFragmentManager(), "ConfirmDialog");
    }

    /**
     * accountId is sent as the "account" parameter of GetMembersByAccount; callers pass either the
     * typed code or User.inviteCode.
     */
    private void loadReferrerInfo(String accountId) {
        // Both callbacks dismiss this dialog first, so every outcome of the request closes it.
        LoadingDialog.show(mContext);
        ParameterFactory parameter = new ParameterFactory(User.session, "GetMembersByAccount");
        parameter.putParam("account", accountId);

        Api.getApiService().doPostApp(parameter.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        ResultJson info = response.body();
                        // A referrer counts as found only when isSuccess and isH are both true.
                        // Otherwise the panel is hidden and the server's message is shown, or
                        // "系统异常" if the body is missing.
                        if (info != null && info.isSuccess() && info.isH()) {
                            JSONObject json = new JSONObject(info.getDataJson());

                            // getString throws if account, nick, phone, role or photo is missing.
                            // The catch below only prints the stack trace, so no toast appears;
                            // fields assigned before the missing key keep their new values and
                            // later ones keep the old.
                            referrerCode = json.getString("account");
                            referrerNick = json.getString("nick");
                            referrerPhone = json.getString("phone");
                            referrerRole = json.getString("role");
                            setReferrer(json.getString("nick"), json.getString("account"),
                                    json.getString("photo"), json.getString("phone"), referrerRole);
                        } else {
                            referrerPanel.setVisibility(View.GONE);
                            ToastUtils.showCenter(info == null ? "系统异常" : info.getMsg());
                        }
                    } else {
                        // The server answered with a non-2xx HTTP status.
                        ToastUtils.showCenter("网络异常");
                    }
                } catch (Exception e) {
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
     * Sends the code as "invitation" with the user's session, through doPost rather than the
     * doPostApp used by the lookup.
     */
    private void doSetInviteCode(String inviteCode) {
        LoadingDialog.show(mContext);
        ParameterFactory parameter = new ParameterFactory(User.session, "SetInvitation");
        parameter.putParam("invitation", inviteCode);

        Api.getApiService().doPost(parameter.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        ResultJson info = response.body();
                        if (info != null && info.isSuccess()) {
                            ToastUtils.showCenter("成功绑定推荐人");
                            // Stores the field referrerCode, not the inviteCode argument; the only
                            // caller passes that field, so the two match. Later check-mode lookups
                            // use this code.
                            User.inviteCode = referrerCode;
                            finish();
                        } else {
                            ToastUtils.showCenter(info == null ? "系统异常" : info.getMsg());
                        }
                    } else {
                        ToastUtils.showCenter("网络异常");
                    }
                } catch (Exception e) {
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
}
