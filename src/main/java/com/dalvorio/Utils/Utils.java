/*
 * Holds the game's activity and listener for the library. init stores the activity in both fields
 * before txmobile.init runs, so code started there can read them. textPrint logs under the tag
 * Dalvorio, get_string_value reads a string resource by name, and callBackGame turns a string code
 * into the int answer for game_listener.
 */
package com.dalvorio.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Utils {
    public static Activity main_activity = null;
    public static Context main_context = null;

    // The game sets this to receive callBackGame's answers: the code as an int, and the data.
    public static DalvorioListener game_listener = null;

    //所有逻辑的入口: keeps the activity and starts the Tencent channel on the calling (main) thread
    public static void init(Activity activity, String str_area, String str_channel, String str_ext){
        main_activity = activity;
        main_context = activity;
        textPrint("Utils.init(" + str_area + "," + str_channel + "," + str_ext + ")");
        txmobile.init();
    }

    public static void textPrint(String str){
        Log.i("Dalvorio", str);
    }

    //按名字读取字符串配置
    public static String get_string_value(String name){
        // getIdentifier gives 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException; init must have set main_activity.
        int id = main_activity.getResources().getIdentifier(name, "string", main_activity.getPackageName());
        return main_activity.getString(id);
    }

    //把结果交给游戏
    public static void callBackGame(String str_code, String str_data){
        textPrint("Utils.callBackGame(" + str_code + "," + str_data + ")");
        if(game_listener != null){
            // str_code must be a decimal int, or parseInt throws NumberFormatException; with no
            // listener set, the answer is only logged.
            game_listener.onProcessFinish(Integer.parseInt(str_code), str_data);
        }
    }
}
