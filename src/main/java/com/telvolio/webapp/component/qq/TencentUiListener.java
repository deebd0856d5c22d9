/*
 * Reports the outcome of a QQ share. Each callback shows a toast and posts "shareSuccess" or
 * "shareLose" on EventBus, and success is posted only when the SDK's JSON reply has ret 0.
 */
package com.telvolio.webapp.component.qq;

import a.a.a.EventBus;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentUiListener implements IUiListener {

    private Context context;
    public TencentUiListener(Context context){
        this.context=context;
    }

    @Override
    public void onComplete(Object o) {
        try {
            JSONObject json=new JSONObject(o.toString());
            int success=json.getInt("ret");
            if (success==0){
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                EventBus.getInstance().post("shareSuccess");
            }else {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                EventBus.getInstance().post("shareLose");
            }
        }catch (JSONException e){
            // A reply that is not JSON, or has no ret, only prints the trace, so no toast or event
            // follows.
            e.printStackTrace();
        }

    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        EventBus.getInstance().post("shareLose");
    }

    @Override
    public void onCancel() {
        Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        EventBus.getInstance().post("shareLose");
    }
}
