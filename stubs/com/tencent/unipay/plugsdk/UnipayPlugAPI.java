// Stand-in for Tencent Unipay's billing service (no registry serves the real SDK): what the project calls only.
// It answers every purchase unpaid, later, on the main looper. Only test code may switch `paid` on; then it
// reports the amount asked and an order id that it makes.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.UUID;

public class UnipayPlugAPI {
    private static boolean paid = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IUnipayServiceCallBack callBack;

    public UnipayPlugAPI(Context context) {
    }

    public void setCallBack(IUnipayServiceCallBack callBack) {
        this.callBack = callBack;
    }

    public void bindUnipayService() {
        Log.i("UnipayPlugAPI", "bound");
    }

    public void unbindUnipayService() {
        Log.i("UnipayPlugAPI", "unbound");
    }

    public void buyGoods(final String productName, final int saveNum) {
        final IUnipayServiceCallBack target = callBack;
        final boolean isPaid = paid;
        handler.post(() -> {
            try {
                if (isPaid) {
                    target.UnipayCallBack(0, 0, 0, 0, saveNum, "paid " + productName, UUID.randomUUID().toString());
                } else {
                    target.UnipayCallBack(2, 0, 1, 0, 0, "not paid " + productName, "");
                }
            } catch (RemoteException e) {
                Log.e("UnipayPlugAPI", "callback failed", e);
            }
        });
    }
}
