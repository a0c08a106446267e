/*
 * Drives WXEntryActivity's two WeChat callbacks under Robolectric. Every response code given to
 * onResp must show its own toast text and finish the activity. A request given to onReq must start
 * SplashActivity.
 */
package com.ixlanor.emook.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixlanor.emook.app.SplashActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Each call builds a new activity because onResp finishes the one it is given. The result is
     * the latest toast text, read only after the isFinishing check has passed.
     */
    private static String resultShownFor(int errCode) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        BaseResp resp = new BaseResp();
        resp.errCode = errCode;
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void responsesShowTheirResultAndCloseAndRequestOpensTheApp() {
        assertEquals("分享成功", resultShownFor(BaseResp.ErrCode.ERR_OK));
        assertEquals("分享已取消", resultShownFor(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("分享被拒绝", resultShownFor(BaseResp.ErrCode.ERR_AUTH_DENIED));
        // -99 matches none of the named codes, so it reaches the fallback text.
        assertEquals("分享返回未知结果", resultShownFor(-99));

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        activity.onReq(new BaseReq());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
