// Stand-in for the analytics SDK's share event: the share method, for the log.
package com.crashlytics.android.answers;

public class ShareEvent {
    private String mMethod;

    public ShareEvent putMethod(String method) {
        mMethod = method;
        return this;
    }

    @Override
    public String toString() {
        return "share " + mMethod;
    }
}
