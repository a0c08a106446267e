/*
 * Handles IWXAPIEventHandler callbacks. A request relaunches this app through its launcher intent.
 * A response is turned into a long toast chosen by its error code, and then the activity finishes.
 */
package com.ixlanor.emook.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ixlanor.emook.app.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  @Override public void onReq(BaseReq req) {
    // The launcher intent for this app's own package is used, so nothing in the request decides
    // which screen opens.
    Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
    startActivity(iLaunchMyself);
  }

  @Override public void onResp(BaseResp resp) {
    int result;

    // Three codes get their own message, and any other code shows errcode_unknown.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        result = R.string.errcode_success;
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        result = R.string.errcode_cancel;
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        result = R.string.errcode_deny;
        break;
      default:
        result = R.string.errcode_unknown;
        break;
    }

    Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    finish();
  }
}
