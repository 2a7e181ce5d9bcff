// STAND-IN, NOT THE REAL PAYPAL SDK: A SERVICE THAT DOES NOTHING, SO NO PAYMENT IS EVER MADE
// OR REPORTED (EVERY USER STAYS UNPAID).
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
