/*
 * Links purchases to the Unipay billing service. init binds one static session and attaches the
 * callback. pay checks the price, stores the waiting listener and asks the service to buy. The
 * service's callback then passes the outcome to that listener through finish. destory unbinds the
 * session and answers any purchase still waiting, so a pay made before init or after destory
 * answers DALVORIO_NO_EXIST at once.
 */
package com.dalvorio.Utils;

import android.os.RemoteException;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

public class Pay {
    // Pay's own Unipay session, bound at init and dropped at destory.
    private static UnipayPlugAPI unipayAPI = null;
    // The listener of the purchase that waits for its answer.
    private static volatile DalvorioListener payListener = null;

    /**
     * Reads Utils.main_activity, so Utils.init must have stored the activity first.
     */
    public static void init(String str_channel, boolean is_test){
        Utils.textPrint("Utils.Pay.init(" + str_channel + "," + is_test + ")");
        unipayAPI = new UnipayPlugAPI(Utils.main_activity);
        unipayAPI.setCallBack(unipayStubCallBack);
        unipayAPI.bindUnipayService();
    }

    public static void pay(String productName, String productPrice, DalvorioListener listener){
        Utils.textPrint("Utils.Pay.pay(" + productName + "," + productPrice + ")");
        // Read into a local so that a destory clearing the field cannot change it between the null
        // check and buyGoods.
        UnipayPlugAPI api = unipayAPI;
        if(api == null){
            listener.onProcessFinish(Dalvorio.DALVORIO_NO_EXIST, "");
            return;
        }
        // The price must be a whole number in int range: "6" buys with 6, while "six" or "6.5"
        // answer DALVORIO_FAILED with "Bad price: " and the price, and no listener is stored.
        int saveNum;
        try {
            saveNum = Integer.parseInt(productPrice);
        } catch (NumberFormatException e) {
            listener.onProcessFinish(Dalvorio.DALVORIO_FAILED, "Bad price: " + productPrice);
            return;
        }
        // Stored before buyGoods, because the service's answer reaches the game only through
        // finish, which reads this field.
        payListener = listener;
        api.buyGoods(productName, saveNum);
    }

    public static void destory(){
        Utils.textPrint("Utils.Pay.destory()");
        if(unipayAPI != null){
            unipayAPI.unbindUnipayService();
            unipayAPI = null;
        }
        // A purchase still waiting has lost its service.
        finish(Dalvorio.DALVORIO_NO_EXIST, "");
    }

    // Each purchase gets exactly one answer: the listener is taken before it is called.
    private static synchronized void finish(int msg, String orderID){
        DalvorioListener listener = payListener;
        payListener = null;
        if(listener != null){
            listener.onProcessFinish(msg, orderID);
        }
    }

    private static IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {

        @Override
        public void UnipayNeedLogin() throws RemoteException {
            Utils.textPrint("Utils.Pay.UnipayNeedLogin");
            // A login request from the service ends the waiting purchase as failed, with an empty
            // order id.
            finish(Dalvorio.DALVORIO_FAILED, "");
        }

        @Override
        public void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState,
                                   int saveNum, String resultMsg, String extendInfo) throws RemoteException {
            Utils.textPrint("Utils.Pay.UnipayCallBack(" + resultCode + "," + payState + "," + saveNum + "," + resultMsg + "," + extendInfo + ")");
            // resultCode 0 is paid, with the order id in extendInfo; any other code is not paid.
            if(resultCode == 0){
                finish(Dalvorio.DALVORIO_SUCCESS, extendInfo);
            }else{
                finish(Dalvorio.DALVORIO_CANCEL, "");
            }
        }
    };
}
