// Stand-in for Tencent MSDK (the sign-in service; no registry serves it): what the project uses only.
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_Weixin, ePlatform_QQ
}
