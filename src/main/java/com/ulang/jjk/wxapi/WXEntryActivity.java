/*
 * Lets the WeChat SDK parse the intent WeChat started this screen with, using the app id from
 * resources, then finishes at once. Only a successful SendAuth login response starts anything.
 * Cancelled or failed logins and other response types are dropped here without telling the page.
 */
package com.ulang.jjk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdara.app.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ulang.jjk.R;

/**
 * WeChat's reply activity: hands the code of a granted login on to the app's main screen, which
 * runs Wechat.handleLogin, and finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // CLEAR_TOP with SINGLE_TOP returns to the existing MainActivity through onNewIntent,
            // which keeps the callback and forword that wxLogin saved there.
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(MainActivity.EXTRA_WX_CODE, ((SendAuth.Resp) resp).code));
        }
    }
}
