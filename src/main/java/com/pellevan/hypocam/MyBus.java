/*
 * Holds one process-wide Otto Bus, so code that posts and code that subscribes, such as
 * MainActivity, share the same instance.
 */
package com.pellevan.hypocam;

import com.squareup.otto.Bus;

public class MyBus {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
