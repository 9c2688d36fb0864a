// Stand-in for the app store's billing service, which can't be had here. Every purchase answers
// unpaid; only a test's own call to markPaid makes it answer paid for that product.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class StoreBilling {
    public interface OnPurchaseListener {
        void onPurchaseFinished(String productId, boolean paid);
    }

    private static final Set<String> sPaid = new HashSet<>();

    /**
     * For tests only: the store answers paid for this product from now on.
     */
    public static void markPaid(String productId) {
        sPaid.add(productId);
    }

    /**
     * Answers on the main thread, as the store's purchase flow would.
     */
    public static void purchase(Activity activity, final String productId, final OnPurchaseListener listener) {
        final boolean paid = sPaid.contains(productId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(productId, paid);
            }
        });
    }
}
