// Stand-in for Tencent MSDK (the sign-in service; no registry serves it): what the project uses only.
package com.tencent.msdk;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

public class WeGame {
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;
    private static final WeGame instance = new WeGame();

    public static WeGame getInstance() {
        return instance;
    }

    // Types 1 (access) and 2 (pay) are QQ's, 3 (access) and 5 (refresh) WeChat's; "" when the record has none.
    public String getLocalTokenByType(int type) {
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        if (ret.platform == QQPLATID && (type == 1 || type == 2) || ret.platform == WXPLATID && (type == 3 || type == 5)) {
            return type == 1 || type == 3 ? ret.access_token : ret.pay_token;
        }
        return "";
    }
}
