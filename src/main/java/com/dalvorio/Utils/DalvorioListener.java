/*
 * Single callback by which login and payment results reach the game, as an int code and a data
 * string.
 */
package com.dalvorio.Utils;

//支付和登录结果回调给游戏
public interface DalvorioListener {
    void onProcessFinish(int msg, String orderID);
}
