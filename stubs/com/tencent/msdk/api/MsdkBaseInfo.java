// Stand-in for Tencent MSDK (the sign-in service; no registry serves it): what the project uses only.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId = "";
    public String qqAppKey = "";
    public String wxAppId = "";
    public String wxAppKey = "";
    public String offerId = "";
}
