/*
 * Receives the intents the WeChat app sends back and lets the SDK's handleIntent call onReq or
 * onResp; an intent it cannot handle closes the screen at once. A successful login passes its code
 * on, while a cancelled or failed one shows a toast, and every path ends in finish().
 */
package com.fenrator.unicorn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenrator.unicorn.tool.ToastUtils;
import com.fenrator.unicorn.util.ShareUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answers come back here (the SDK's convention: &lt;package&gt;.wxapi.WXEntryActivity). A login
 * answer (SendAuth.Resp) hands its code on as the local broadcast LoginActivity listens for; the screen
 * shows nothing and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ShareUtils.WX_APP_ID, false);
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent() calls see the newest intent, not the one that first started
        // the activity.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "微信返回  type=" + resp.getType() + " errCode=" + resp.errCode);
        // Only login answers are acted on; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The action and extra names must match the ones the receiver registers for, or
                // the code is lost.
                Intent intent = new Intent("action_broadcast_wx_login_code");
                intent.putExtra("wx_login_code", ((SendAuth.Resp) resp).code);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showCenter("已取消微信登录");
            } else {
                ToastUtils.showCenter("微信授权失败");
            }
        }
        finish();
    }
}
