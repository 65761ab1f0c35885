/*
 * Defines a Binder IPC contract with four calls: register an ICallBack, unregister an ICallBack,
 * fetch a list of SimpleArticle, and send an int setting-change type. A client wraps the service's
 * IBinder with Stub.asInterface, which returns the local object in the same process and a Proxy
 * otherwise. Proxy methods write the interface token and arguments into a Parcel, call transact
 * with a transaction code, then read back any exception and the result. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the abstract
 * method and writes the reply. A static default implementation takes over when transact returns
 * false.
 */
package com.eldevan.newscenterlib.aidl;

public interface INewsService extends android.os.IInterface {
    public abstract class Stub extends android.os.Binder implements com.eldevan.newscenterlib.aidl.INewsService {
        /**
         * Interface token that every proxy call writes first and that enforceInterface checks in
         * onTransact; a call is rejected unless both sides use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.eldevan.newscenterlib.aidl.INewsService";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in the same
            // process hand back this object directly, so those calls skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when queryLocalInterface finds one.
         * Otherwise it returns a new Proxy on each call, so two calls give distinct wrappers
         * around the same binder.
         */
        public static com.eldevan.newscenterlib.aidl.INewsService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.eldevan.newscenterlib.aidl.INewsService))) {
                return ((com.eldevan.newscenterlib.aidl.INewsService) iin);
            }
            return new com.eldevan.newscenterlib.aidl.INewsService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's interface query with the descriptor, so a caller can
                    // check which interface the binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    com.eldevan.newscenterlib.aidl.ICallBack _arg0;
                    // A client that passed a null callback sends a null binder; asInterface then
                    // yields null, and that null is passed on to registerCallBack.
                    _arg0 = com.eldevan.newscenterlib.aidl.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNearNews: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<com.eldevan.newscenterlib.aidl.SimpleArticle> _result = this.getNearNews();
                    reply.writeNoException();
                    // A null list is written as length -1, and the proxy's createTypedArrayList
                    // turns that back into null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_unregisterCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    com.eldevan.newscenterlib.aidl.ICallBack _arg0;
                    _arg0 = com.eldevan.newscenterlib.aidl.ICallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifySettingChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.notifySettingChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to the standard Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order. Client and service
         * must share these values; changing a value on only one side sends calls to the wrong
         * method.
         */
        static final int TRANSACTION_registerCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getNearNews = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_notifySettingChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        private static class Proxy implements com.eldevan.newscenterlib.aidl.INewsService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallBack(com.eldevan.newscenterlib.aidl.ICallBack callBack) throws android.os.RemoteException {
                // Parcels come from a shared pool. They are recycled in the finally block so that
                // they are returned even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing on the client
                    // side.
                    _data.writeStrongBinder((((callBack != null)) ? (callBack.asBinder()) : (null)));
                    // Flags 0 make this a blocking call that waits for the service's reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
                    // When transact reports the code as unhandled and a default implementation is
                    // set, the call goes to that implementation and the reply parcel is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallBack(callBack);
                        return;
                    }
                    // Rethrows any exception the service side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.util.List<com.eldevan.newscenterlib.aidl.SimpleArticle> getNearNews() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.eldevan.newscenterlib.aidl.SimpleArticle> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getNearNews, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getNearNews();
                    }
                    _reply.readException();
                    // Rebuilds each element with SimpleArticle.CREATOR; the result is null when
                    // the service returned null.
                    _result = _reply.createTypedArrayList(com.eldevan.newscenterlib.aidl.SimpleArticle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void unregisterCallBack(com.eldevan.newscenterlib.aidl.ICallBack callBack) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callBack != null)) ? (callBack.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallBack, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterCallBack(callBack);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifySettingChanged(int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a raw int, which the service reads back with readInt.
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifySettingChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifySettingChanged(type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A single static slot shared by every proxy in the process.
             */
            public static com.eldevan.newscenterlib.aidl.INewsService sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is accepted. A null argument, or any call after
         * one has been set, returns false and leaves the current one in place.
         */
        public static boolean setDefaultImpl(com.eldevan.newscenterlib.aidl.INewsService impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.eldevan.newscenterlib.aidl.INewsService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Through a Proxy these calls block until the service replies, and they throw RemoteException
     * if the binder call fails, for example when the service process has died.
     */
    public void registerCallBack(com.eldevan.newscenterlib.aidl.ICallBack callBack) throws android.os.RemoteException;

    public java.util.List<com.eldevan.newscenterlib.aidl.SimpleArticle> getNearNews() throws android.os.RemoteException;

    public void unregisterCallBack(com.eldevan.newscenterlib.aidl.ICallBack callBack) throws android.os.RemoteException;

    public void notifySettingChanged(int type) throws android.os.RemoteException;

    /**
     * No-op implementation: getNearNews and asBinder return null, and the other methods do
     * nothing. It can be passed to setDefaultImpl as a fallback.
     */
    class Default implements com.eldevan.newscenterlib.aidl.INewsService {
        @Override
        public void registerCallBack(com.eldevan.newscenterlib.aidl.ICallBack callBack) throws android.os.RemoteException {
        }

        @Override
        public java.util.List<com.eldevan.newscenterlib.aidl.SimpleArticle> getNearNews() throws android.os.RemoteException {
            return null;
        }

        @Override
        public void unregisterCallBack(com.eldevan.newscenterlib.aidl.ICallBack callBack) throws android.os.RemoteException {
        }

        @Override
        public void notifySettingChanged(int type) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
