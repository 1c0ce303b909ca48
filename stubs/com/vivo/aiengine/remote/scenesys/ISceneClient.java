package com.vivo.aiengine.remote.scenesys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the scene engine's client callback interface (its AIDL, all calls one-way), in the
 * shape of generated binder code.
 */
public interface ISceneClient extends IInterface {
    void onNotify(int event, int serial, String dataJson) throws RemoteException;

    void onJsonResult(String resultJson, int serial) throws RemoteException;

    void onServiceReady() throws RemoteException;

    void onServiceNotReady() throws RemoteException;

    abstract class Stub extends Binder implements ISceneClient {
        private static final String DESCRIPTOR = "com.vivo.aiengine.remote.scenesys.ISceneClient";
        static final int TRANSACTION_onNotify = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onJsonResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onServiceReady = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onServiceNotReady = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISceneClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISceneClient ? (ISceneClient) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onNotify:
                    data.enforceInterface(DESCRIPTOR);
                    onNotify(data.readInt(), data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onJsonResult:
                    data.enforceInterface(DESCRIPTOR);
                    onJsonResult(data.readString(), data.readInt());
                    return true;
                case TRANSACTION_onServiceReady:
                    data.enforceInterface(DESCRIPTOR);
                    onServiceReady();
                    return true;
                case TRANSACTION_onServiceNotReady:
                    data.enforceInterface(DESCRIPTOR);
                    onServiceNotReady();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ISceneClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private static Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onNotify(int event, int serial, String dataJson) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(event);
                data.writeInt(serial);
                data.writeString(dataJson);
                send(TRANSACTION_onNotify, data);
            }

            @Override
            public void onJsonResult(String resultJson, int serial) throws RemoteException {
                Parcel data = obtain();
                data.writeString(resultJson);
                data.writeInt(serial);
                send(TRANSACTION_onJsonResult, data);
            }

            @Override
            public void onServiceReady() throws RemoteException {
                send(TRANSACTION_onServiceReady, obtain());
            }

            @Override
            public void onServiceNotReady() throws RemoteException {
                send(TRANSACTION_onServiceNotReady, obtain());
            }
        }
    }
}
