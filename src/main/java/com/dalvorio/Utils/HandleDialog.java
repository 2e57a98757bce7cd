/*
 * Shows a non-cancelable login progress dialog and closes it later, with the dialog kept in a
 * shared static field between the two calls.
 */
package com.dalvorio.Utils;

import android.app.ProgressDialog;
import android.content.Context;

public class HandleDialog {
    // Shown on the thread that calls showProgressDialog; dismiss() from another thread is posted there.
    private static volatile ProgressDialog progressDialog = null;

    /**
     * Each call builds a new dialog and keeps only the latest, so closeProgressDialog dismisses
     * that one.
     */
    public static void showProgressDialog(Context context){
        Utils.textPrint("Utils.HandleDialog.showProgressDialog()");
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在登录,请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgressDialog(){
        Utils.textPrint("Utils.HandleDialog.closeProgressDialog()");
        // The field is cleared before dismiss, so a later call finds null and does nothing.
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
