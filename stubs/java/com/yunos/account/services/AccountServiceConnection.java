// Stand-in for the client side of the TV box's system account (sign-in) service; see auth/AuthService.
package com.yunos.account.services;

import android.os.IBinder;

public class AccountServiceConnection {

    public interface ConnectionListener {
        /**
         * @param status 1 bound, 2 disconnected, 3 bind failed, 4 local binding dropped
         */
        void onServiceStatusChanged(IBinder binder, int status);
    }
}
