/* Stand-in for the aggregator SDK (the host that loads the channel container); not the real SDK. */
package com.gartavia.juhesdk;

import android.app.Activity;

public class JuHeSdk {
    private static final JuHeSdk instance = new JuHeSdk();
    private Activity currentActivity;

    public static JuHeSdk getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
