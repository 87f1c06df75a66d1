// Stand-in for the TV box's system account (sign-in) service: the AIDL interface of its account
// information binder. See auth/AuthService.
package com.yunos.account.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAccountInformation extends IInterface {

    abstract class Stub extends Binder implements IAccountInformation {
        static final String DESCRIPTOR = "com.yunos.account.callback.IAccountInformation";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountInformation asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null here, where generated AIDL code returns a Proxy.
            return local instanceof IAccountInformation ? (IAccountInformation) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
