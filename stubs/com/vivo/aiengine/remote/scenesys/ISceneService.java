package com.vivo.aiengine.remote.scenesys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the scene engine's service interface (its AIDL), in the shape of generated binder
 * code: attach a client, sync and async requests, event registrations and pull-ups.
 */
public interface ISceneService extends IInterface {
    void attach(ISceneClient client, String callerPkg, int pid) throws RemoteException;

    void register(int event, int serial, String callerPkg, String dataJson, int pid) throws RemoteException;

    void unregister(int event, int serial, String callerPkg, int pid) throws RemoteException;

    int asyncRequest(String path, int serial, String query, String callerPkg) throws RemoteException;

    String syncRequest(String path, String query) throws RemoteException;

    void registerPullUp(int scene, int enable, String callerPkg) throws RemoteException;

    abstract class Stub extends Binder implements ISceneService {
        private static final String DESCRIPTOR = "com.vivo.aiengine.remote.scenesys.ISceneService";
        static final int TRANSACTION_attach = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_asyncRequest = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_syncRequest = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerPullUp = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISceneService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISceneService ? (ISceneService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_attach:
                    data.enforceInterface(DESCRIPTOR);
                    attach(ISceneClient.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    register(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    unregister(data.readInt(), data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_asyncRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = asyncRequest(data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_syncRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = syncRequest(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_registerPullUp:
                    data.enforceInterface(DESCRIPTOR);
                    registerPullUp(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ISceneService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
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
            public void attach(ISceneClient client, String callerPkg, int pid) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(client == null ? null : client.asBinder());
                data.writeString(callerPkg);
                data.writeInt(pid);
                call(TRANSACTION_attach, data).recycle();
            }

            @Override
            public void register(int event, int serial, String callerPkg, String dataJson, int pid) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(event);
                data.writeInt(serial);
                data.writeString(callerPkg);
                data.writeString(dataJson);
                data.writeInt(pid);
                call(TRANSACTION_register, data).recycle();
            }

            @Override
            public void unregister(int event, int serial, String callerPkg, int pid) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(event);
                data.writeInt(serial);
                data.writeString(callerPkg);
                data.writeInt(pid);
                call(TRANSACTION_unregister, data).recycle();
            }

            @Override
            public int asyncRequest(String path, int serial, String query, String callerPkg) throws RemoteException {
                Parcel data = obtain();
                data.writeString(path);
                data.writeInt(serial);
                data.writeString(query);
                data.writeString(callerPkg);
                Parcel reply = call(TRANSACTION_asyncRequest, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String syncRequest(String path, String query) throws RemoteException {
                Parcel data = obtain();
                data.writeString(path);
                data.writeString(query);
                Parcel reply = call(TRANSACTION_syncRequest, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerPullUp(int scene, int enable, String callerPkg) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(scene);
                data.writeInt(enable);
                data.writeString(callerPkg);
                call(TRANSACTION_registerPullUp, data).recycle();
            }
        }
    }
}
