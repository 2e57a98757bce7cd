/*
 * Connects the game's login and billing requests to the mobile login SDK and a payment service.
 * init configures the platform from Utils string values, registers a login observer and binds the
 * payment service, so it must run before any request. payDobilling packs its arguments into a
 * message for mHandler, which runs login, pay or open_sdk on the handler's thread. Login results
 * arrive in OnLoginNotify, which stores the session in static fields, reports "1" with the open ID
 * or "0" to the game through Utils.callBackGame, and posts a toast message back through mHandler.
 */
package com.dalvorio.Utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

public class txmobile {
    private static final String QQSessionId = "openid";
    private static final String QQSessionType = "kp_actoken";
    private static final String WXSessionId  = "hy_gameid";
    private static final String WXSessionType  = "wc_actoken";
    private static final String PayModel = "test";
    private static final String url = "http://pay.example:8007/zuqiu/pay";

    private static String open_id= "";
    public static String pay_token = "";
    public static String access_token = "";
    public static String pf = "";
    public static String pf_key = "";
    /**
     * Login result code from the last OnLoginNotify, where 0 means success.
     */
    public static int flag = 0;
    public static String desc = "";
    public static String user_id= "";
    public static int platform = 0;

    private static String tokenUrl = "";
    private static String acctType = "";
    private static int resId = 0;
    private static byte[] appResData = null;

    private static String ZoneId = "1";         // 大区ID
    private static UnipayPlugAPI unipayAPI = null;
    /**
     * Stays -100 until the payment service's UnipayCallBack stores its resultCode here.
     */
    private static int retCode = -100;// 充值结果

    private static String TokenUrl = "";
    private static String Zoneid = "1";
    private static String loac_oid = "";
    private static int viplevel = 0;
    /**
     * Holds the saveNum from the last payment callback.
     */
    private static int gold = 0;
    /**
     * Set by do_tx_autologin and cleared after each login result. It picks the failure text shown
     * in OnLoginNotify.
     */
    private static boolean is_auto_login = false;
    /**
     * Created and started by the first auto-login, then reused by later ones.
     */
    private static HandlerThread loginThread = null;

    /**
     * This is bound to the looper of the thread that loads this class. msg.what 100 and 101 go to
     * start_sdk and open_sdk, 201 to login with str_code as the type, and 202 to pay. 3333 shows
     * str_code as toast text.
     */
    private static Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Read for every message. It is null when the bundle has no "str_code", for example a
            // message with what 100.
            String str_code = msg.getData().getString("str_code");
            switch (msg.what) {
                case 100:
                    start_sdk();
                    break;
                case 101:
                    open_sdk();
                    break;
                case 201:
                    do_tx_login(str_code);
                    break;
                case 202:
                    do_tx_pay();
                    break;
                case 3333:
                    Toast.makeText(Utils.main_activity,str_code,Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    });

    public static void init(){
        Utils.textPrint("Utils.txmobile.init()");
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = Utils.get_string_value("QQ_APP_ID");
        baseInfo.qqAppKey =  Utils.get_string_value("QQ_APP_KEY");
        baseInfo.wxAppId = Utils.get_string_value("WX_APP_ID");
        baseInfo.wxAppKey = Utils.get_string_value("WX_APP_KEY");
        baseInfo.offerId = Utils.get_string_value("WX_OFFER_ID");
        // The app IDs, keys and offer ID all come from Utils.get_string_value, so
        // Utils.main_activity must already be set.
        WGPlatform.Initialized(Utils.main_activity, baseInfo);
        WGPlatform.WGSetPermission(16777215);
        // Hands the activity's launch intent to the SDK so it can process it.
        WGPlatform.handleCallback(Utils.main_activity.getIntent());
        WGPlatform.WGSetObserver(new WGPlatformObserver() {
            @Override
            public String OnCrashExtMessageNotify() {
                Utils.textPrint("tx.OnCrashExtMessageNotify");
                return null;
            }

            @Override
            public void OnFeedbackNotify(int code, String message) {
                Utils.textPrint("tx.OnFeedbackNotify");
            }
            @Override
            public void OnLocationGotNotify(LocationRet locationRet) {
                Utils.textPrint("tx.OnLocationGotNotify");
            }
            @Override
            public void OnLocationNotify(RelationRet relationRet) {
                Utils.textPrint("tx.OnLocationNotify");
            }
            @Override
            public void OnLoginNotify(LoginRet loginRet) {
                // Closes the progress dialog that do_tx_autologin opens, whatever the login
                // result.
                HandleDialog.closeProgressDialog();
                Utils.textPrint("tx.OnLoginNotify:" + loginRet);
                Utils.textPrint("tx.OnLoginNotify:" + loginRet.flag);
                Utils.textPrint("tx.OnLoginNotify:" + loginRet.desc);
                Utils.textPrint("tx.OnLoginNotify:" + loginRet.platform);
                Utils.textPrint("tx.OnLoginNotify:" + loginRet.open_id);
                Utils.textPrint("tx.OnLoginNotify:" + loginRet.pf);
                Utils.textPrint("tx.OnLoginNotify:" + loginRet.pf_key);
                Utils.textPrint("tx.OnLoginNotify:" + loginRet.user_id);
                Utils.textPrint("tx.OnLoginNotify:" + loginRet.getAccessToken());
                flag = loginRet.flag;
                String notifyStr = "";
                // The session fields are copied only on success, so a failed login leaves the
                // values of the last successful one in place.
                if (flag == 0) {
                    open_id = loginRet.open_id;
                    access_token = loginRet.getAccessToken();
                    pf = loginRet.pf;
                    pf_key = loginRet.pf_key;
                    desc = loginRet.desc;
                    user_id = loginRet.user_id;
                    platform = loginRet.platform;
                    // For the two known platform IDs, the stored local tokens of the listed types
                    // replace the access token from loginRet. For any other platform, pay_token
                    // keeps its earlier value.
                    if (platform == WeGame.QQPLATID) {
                        access_token =  WeGame.getInstance().getLocalTokenByType(1);
                        pay_token = WeGame.getInstance().getLocalTokenByType(2);
                    } else if(platform == WeGame.WXPLATID) {
                        access_token =  WeGame.getInstance().getLocalTokenByType(3);
                        pay_token =  WeGame.getInstance().getLocalTokenByType(5);
                    }
                    Utils.callBackGame("1",open_id);
                    notifyStr = "登陆成功";
                } else {
                    // On failure the game receives "0" with an empty ID, and the SDK session is
                    // logged out.
                    Utils.callBackGame("0","");
                    WGPlatform.WGLogout();
                    if (is_auto_login) {
                        notifyStr = "自动登录失败,请选择登录方式";
                    } else {
                        // The failure text depends on the code range: flag 1500 gives the first
                        // text, 2500 the second, and any other value, such as -1 or 3000, the
                        // generic one. A failed auto-login skips these and uses its own text.
                        if (flag >= 1000 && flag < 2000) {
                            notifyStr = "手Q帐号登录失败,请重新登录";
                        } else if (flag >= 2000 && flag < 3000) {
                            notifyStr = "微信帐号登录失败,请重新登录";
                        } else {
                            notifyStr = "登录失败,请重新登录";
                        }
                    }
                }
                // The toast goes through mHandler, so it is shown on that handler's thread and not
                // on the thread that delivered this callback.
                Message msg = mHandler.obtainMessage();
                msg.what = 3333;
                Bundle bundle = new Bundle();
                bundle.putString("str_code", notifyStr);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                // Reset here so the next result counts as a manual login unless do_tx_autologin
                // sets the flag again.
                is_auto_login = false;
            }
            @Override
            public void OnRelationNotify(RelationRet relationRet) {
                Utils.textPrint("tx.OnRelationNotify");
            }
            @Override
            public void OnShareNotify(ShareRet shareRet) {
                Utils.textPrint("tx.OnShareNotify");
            }
            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                Utils.textPrint("tx.OnWakeupNotify");
            }
        });
        Utils.textPrint("tx.init.end");

        // Binds the payment service with unipayStubCallBack, which records each payment result
        // into retCode and gold.
        unipayAPI = new UnipayPlugAPI(Utils.main_activity);
        unipayAPI.setCallBack(unipayStubCallBack);
        unipayAPI.bindUnipayService();
        acctType = "common";
    }

    private static void start_sdk(){
        Utils.textPrint("Utils.txmobile.start_sdk()");
    }

    private static void open_sdk(){
        Utils.textPrint("Utils.txmobile.open_sdk()");
        // Tells the game "0" with an empty ID. This is the branch a payDobilling request reaches
        // when it matches neither login nor pay.
        Utils.callBackGame("0","");
    }

    /**
     * Requests are routed by their arguments. str_billing "login" goes to login, otherwise
     * str_code "pay" goes to pay. Anything else reports "0" here and keeps what = 101, so open_sdk
     * also runs.
     */
    public static void payDobilling(final String str_pay, final String str_billing, final String str_code, final String str_name, final String str_price){
        Utils.textPrint("Utils.txmobile.payDobilling(" + str_pay + "," + str_billing + "," + str_code + "," + str_name + "," + str_price + ")");
        Message msg = mHandler.obtainMessage();
        msg.what = 101;
        Bundle bundle = new Bundle();
        bundle.putString("str_pay",str_pay);
        bundle.putString("str_billing",str_billing);
        bundle.putString("str_code",str_code);
        bundle.putString("str_name",str_name);
        bundle.putString("str_price",str_price);
        msg.setData(bundle);

        // Login is checked first, so a request with str_billing "login" goes to login even when
        // str_code is "pay".
        if(str_billing.equals("login")){
            msg.what = 201;
        }else if(str_code.equals("pay")){
            msg.what = 202;
        }else{
            // The message is still sent with what 101, so in this case the game receives "0"
            // twice: once here and once from open_sdk.
            Utils.callBackGame("0","");
        }
        mHandler.sendMessage(msg);
    }

    public static void do_tx_login(String str){
        Utils.textPrint("Utils.txmobile.do_tx_login:" + str);
        // Once a successful login has set open_id, later requests return it without calling the
        // SDK. Nothing in this library clears it.
        if(open_id.length() > 0){
            //已经拿到OPENID，直接返回登录成功数据
            Utils.callBackGame("1",open_id);
        }else{
            // The code from the message picks the login: 1 and 2 choose the two platforms, and any
            // other number, such as 0, runs auto-login. A value that is not a number throws
            // NumberFormatException.
            int login_type = Integer.parseInt(str);
            is_auto_login = false;
            if(login_type == 1) {
                WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
            }else if(login_type == 2){
                WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
            }else{
                do_tx_autologin();
            }
        }
    }

    public static void do_tx_autologin(){
        is_auto_login = true;
        // The progress dialog is posted to one HandlerThread, started by the first auto-login. OnLoginNotify closes it.
        if(loginThread == null){
            loginThread = new HandlerThread("GuestLoginThread");
            loginThread.start();
        }
        // Each call makes a new Handler on the shared looper, so the progress dialog is shown from
        // that background thread.
        Handler handler = new Handler(loginThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                HandleDialog.showProgressDialog(Utils.main_context);
            }
        });
        LoginRet ret = new LoginRet();
        // The stored login record is read and its return code logged. The login itself is then
        // started from local info, and its result arrives in OnLoginNotify.
        int loginRecordRet = WGPlatform.WGGetLoginRecord(ret);
        Utils.textPrint("tx.WGGetLoginRecord.ret:" + loginRecordRet);
        WGPlatform.WGLoginWithLocalInfo();
    }

    public static void do_tx_pay(){
        // Reports "0" to the game straight away and does not contact the payment service.
        Utils.callBackGame("0","");
    }

    /**
     * Runs on calls from the bound payment service. UnipayNeedLogin only logs, and UnipayCallBack
     * logs every field and then keeps the result code and saved amount.
     */
    private static IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {

        @Override
        public void UnipayNeedLogin() throws RemoteException {
            Log.i("UnipayPlugAPI", "tx.UnipayNeedLogin");
        }

        @Override
        public void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState,
                                   int saveNum, String resultMsg, String extendInfo)
                throws RemoteException {
            Log.i("UnipayPlugAPI", "tx.UnipayCallBack \n\n" + "resultCode = "
                    + resultCode + "\n" + "payChannel = " + payChannel + "\n"
                    + "payState = " + payState + "\n" + "resMessage = " + resultMsg
                    + "\n" + "saveNum = " + saveNum + "\n" + "providerState = "
                    + providerState + "\n" + "saveType = " + extendInfo);
            retCode = resultCode;
            gold = saveNum;
        }
    };
}
