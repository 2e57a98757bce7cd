// Stand-in for Tencent MSDK (the sign-in service; no registry serves it): what the project uses only.
// Every login answers through the observer's OnLoginNotify later, on the main looper, as the real service
// answers after the network. A platform whose app id is set logs in, and that login is kept as the local
// record; one whose app id is empty fails with a flag in its range (QQ 1000s, WeChat 2000s).
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {
    private static final int ANSWER_DELAY_MS = 300;
    private static final int NO_RECORD = 3001;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static MsdkBaseInfo baseInfo = new MsdkBaseInfo();
    private static WGPlatformObserver observer;
    private static LoginRet record;

    public static void Initialized(Activity activity, MsdkBaseInfo info) {
        baseInfo = info;
    }

    public static void WGSetPermission(int permissions) {
    }

    public static boolean handleCallback(Intent intent) {
        return true;
    }

    public static void WGSetObserver(WGPlatformObserver platformObserver) {
        observer = platformObserver;
    }

    public static void WGLogin(EPlatform platform) {
        boolean qq = platform == EPlatform.ePlatform_QQ;
        String appId = qq ? baseInfo.qqAppId : baseInfo.wxAppId;
        LoginRet ret = new LoginRet();
        if (appId == null || appId.isEmpty()) {
            ret.flag = qq ? 1001 : 2001;
            ret.desc = "no app id";
            answer(ret);
        } else {
            ret.platform = qq ? WeGame.QQPLATID : WeGame.WXPLATID;
            String key = Integer.toHexString((appId + "/" + ret.platform).hashCode());
            ret.desc = "ok";
            ret.open_id = "OPENID" + key;
            ret.user_id = "USER" + key;
            ret.pf = (qq ? "qq_m-" : "wechat_m-") + appId;
            ret.pf_key = "PFKEY" + key;
            ret.access_token = "ACCESS" + key;
            ret.pay_token = "PAY" + key;
            // The login is kept as the local record and answered from it, as a local login is.
            record = ret;
            WGLoginWithLocalInfo();
        }
    }

    public static void WGLoginWithLocalInfo() {
        LoginRet ret = new LoginRet();
        WGGetLoginRecord(ret);
        answer(ret);
    }

    public static int WGGetLoginRecord(LoginRet ret) {
        LoginRet kept = record;
        if (kept == null) {
            ret.flag = NO_RECORD;
            ret.desc = "no login record";
        } else {
            ret.flag = kept.flag;
            ret.desc = kept.desc;
            ret.platform = kept.platform;
            ret.open_id = kept.open_id;
            ret.pf = kept.pf;
            ret.pf_key = kept.pf_key;
            ret.user_id = kept.user_id;
            ret.access_token = kept.access_token;
            ret.pay_token = kept.pay_token;
        }
        return ret.flag;
    }

    public static void WGLogout() {
        record = null;
    }

    private static void answer(final LoginRet ret) {
        final WGPlatformObserver target = observer;
        handler.postDelayed(() -> target.OnLoginNotify(ret), ANSWER_DELAY_MS);
    }
}
