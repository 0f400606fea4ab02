/*
 * Binder interface for querying an identifier from another process. asInterface returns the
 * in-process implementation when the binder has one registered under the descriptor; otherwise it
 * returns a Proxy2, which turns each call into a Parcel transaction.
 */
package openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {
    public static abstract class Stub extends Binder implements OpenIdInterface{

        /**
         * Cast an IBinder object into an openid.OpenIdInterface interface,
         * generating a proxy if needed.
         */
        public static OpenIdInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // The same descriptor is written as the interface token, so it must match the one the
            // service checks.
            IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (((iin != null) && (iin instanceof openid.OpenIdInterface))) {
                return ((openid.OpenIdInterface) iin);
            }
            // A new proxy is created on each call for a remote binder.
            return new OpenIdInterface.Stub.Proxy2(obj);
        }

        public static class Proxy2 implements openid.OpenIdInterface {
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String queryOpenId(java.lang.String pkg, java.lang.String appKey, java.lang.String open_id) throws RemoteException {
                android.os.Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    // Arguments go in the order pkg, appKey, open_id, and the service must read
                    // them in that order.
                    _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    _data.writeString(pkg);
                    _data.writeString(appKey);
                    _data.writeString(open_id);
                    // Transaction code 1 with flags 0 is a blocking call that waits for the reply.
                    mRemote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service reported before the result string is
                    // read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels return to the pool even when the transaction fails.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
   }
}
