/*
 * Defines the Binder interface for one module: a single call that runs a named method with a
 * string of arguments and returns a string. Stub decodes the call in onTransact on the serving
 * side. Proxy encodes it on the calling side, with both sides using the order method then args.
 * This is the type IAbilityBinder.registerModule receives.
 */
package com.velvara.ability;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAbilityModule extends IInterface {

    String invokeModuleMethod(String method, String args) throws RemoteException;

    /**
     * A subclass implements invokeModuleMethod. The constructor attaches it under DESCRIPTOR so a
     * caller holding the local binder gets it back directly.
     */
    abstract class Stub extends Binder implements IAbilityModule {
        private static final String DESCRIPTOR = "com.velvara.ability.IAbilityModule";
        static final int TRANSACTION_invokeModuleMethod = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when its descriptor matches, and
         * otherwise a Proxy around the binder.
         */
        public static IAbilityModule asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IAbilityModule) {
                    return (IAbilityModule) iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Only code 1 and the descriptor query are handled; other codes go to Binder's default
         * handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_invokeModuleMethod:
                    data.enforceInterface(descriptor);
                    // Reads method first and then args, the same order Proxy writes them.
                    String _result = this.invokeModuleMethod(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAbilityModule {
            public static IAbilityModule sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Writes the token, method and args, then calls transact and waits for the reply. If
             * transact returns false and a default is set, the default answers. Otherwise
             * readException rethrows any exception from the other side before the result string is
             * read. The parcels are recycled on every path.
             */
            public String invokeModuleMethod(String method, String args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(method);
                    _data.writeString(args);
                    boolean _status = this.mRemote.transact(TRANSACTION_invokeModuleMethod, _data, _reply, 0);
                    if (!_status) {
                        IAbilityModule defaultImpl = Stub.getDefaultImpl();
                        if (defaultImpl != null) {
                            _result = Stub.getDefaultImpl().invokeModuleMethod(method, args);
                            return _result;
                        }
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }

        /**
         * Only the first non-null implementation is kept; returns false on later attempts.
         */
        public static boolean setDefaultImpl(IAbilityModule impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IAbilityModule getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that answers every call with null and exposes no binder.
     */
    class Default implements IAbilityModule {
        public Default() {
        }

        public String invokeModuleMethod(String method, String args) throws RemoteException {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
