// Stand-in for Tencent MSDK (the sign-in service; no registry serves it): what the project uses only.
package com.tencent.msdk.api;

public class LoginRet {
    public int flag = 0;
    public String desc = "";
    public int platform = 0;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String user_id = "";
    public String access_token = "";
    public String pay_token = "";

    public String getAccessToken() {
        return access_token;
    }
}
