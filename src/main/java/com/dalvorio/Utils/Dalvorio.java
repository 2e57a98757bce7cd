/*
 * Runs purchases for the game one at a time. init sets up Utils and Pay, and pay hands one
 * purchase to Pay on a new thread. A static isPaying flag blocks a second purchase until the
 * wrapped listener clears it when Pay reports a result.
 */
package com.dalvorio.Utils;

import android.app.Activity;

public class Dalvorio {
    //支付成功
    public static final int DALVORIO_SUCCESS = 1;

    //支付取消
    public static final int DALVORIO_CANCEL = 0;

    //支付失败
    public static final int DALVORIO_FAILED = 2;

    //不存在
    public static final int DALVORIO_NO_EXIST = 3;

    //正在支付
    private static boolean isPaying = false;

    //所有逻辑的入口
    public static void init(Activity mThis)
    {
        Utils.init(mThis,"cn","aoyou_WX","");
        Pay.init("aoyou_WX",true);
    }

    //进行购买的函数
    public static void pay(final String productName, final String productPrice, final DalvorioListener listener)
    {
        // While a purchase is running, a new call fails at once with DALVORIO_FAILED, and the text
        // goes where the order ID would. isPaying stays set for the running purchase.
        if(isPaying)
        {
            if(listener != null)
            {
                listener.onProcessFinish(DALVORIO_FAILED,"A payment is processing.");
            }
            return;
        }
        // The wrapper clears isPaying before it forwards the result, so the caller's listener can
        // start a new purchase from inside its callback.
        final DalvorioListener tempListener = new DalvorioListener(){
            public void onProcessFinish(int msg,String orderID){
                isPaying = false;
                if(listener != null)
                {
                    listener.onProcessFinish(msg,orderID);
                }
            }
        };
        isPaying = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Pay.pay(productName,productPrice,tempListener);
            }
        });
        // pay returns at once, and the result arrives later through tempListener.
        thread.start();
    }

    public static void destroy(){
        Pay.destory();
    }
}
