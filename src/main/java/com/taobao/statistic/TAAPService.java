/*
 * Defines a one-method Binder interface that sends a string request across processes and returns a
 * string. Stub is the receiving side: it registers itself under the descriptor and, in onTransact,
 * unpacks the first call code into query and writes the reply. Proxy is the calling side and
 * writes the same fields in the same order, so both sides must change together.
 */
package com.taobao.statistic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TAAPService extends IInterface {

    public abstract String query(String method) throws RemoteException;

    public static abstract class Stub extends Binder implements TAAPService {

        public Stub() {
            attachInterface(this, "com.taobao.statistic.TAAPService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements TAAPService {

            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public final String query(String method) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.taobao.statistic.TAAPService");
                    _data.writeString(method);
                    // Flags 0 makes a blocking call; readException rethrows an exception the
                    // remote side wrote, before the result string is read.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        @Override
        public boolean onTransact(int code,
                                  Parcel source,
                                  Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query the Binder framework sends; any other unknown code
                // falls through to Binder's default handling.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.taobao.statistic.TAAPService");
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    source.enforceInterface("com.taobao.statistic.TAAPService");
                    String _result = query(source.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, source, reply, flags);
        }
    }
}
