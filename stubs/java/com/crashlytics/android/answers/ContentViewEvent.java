// Stand-in for the analytics SDK's content view event: the content name, for the log.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String mName;

    public ContentViewEvent putContentName(String name) {
        mName = name;
        return this;
    }

    @Override
    public String toString() {
        return "view " + mName;
    }
}
