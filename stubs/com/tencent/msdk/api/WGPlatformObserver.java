// Stand-in for Tencent MSDK (the sign-in service; no registry serves it): what the project uses only.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    String OnCrashExtMessageNotify();

    void OnFeedbackNotify(int code, String message);

    void OnLocationGotNotify(LocationRet locationRet);

    void OnLocationNotify(RelationRet relationRet);

    void OnLoginNotify(LoginRet loginRet);

    void OnRelationNotify(RelationRet relationRet);

    void OnShareNotify(ShareRet shareRet);

    void OnWakeupNotify(WakeupRet wakeupRet);
}
