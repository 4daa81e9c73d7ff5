/*
 * Defines a Binder interface with three calls: run a named method on a named module with string
 * arguments, register a module name with the IAbilityModule binder that serves it, and unregister
 * a name. Stub is the receiving side; its onTransact unpacks each call from a Parcel and hands it
 * to the subclass. Proxy is the calling side and writes the same token and arguments in the same
 * order before transact. asInterface returns the local Stub when one is attached, and a Proxy
 * otherwise. An optional static default implementation takes over when transact reports a call as
 * unhandled.
 */
package com.velvara.ability;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAbilityBinder extends IInterface {

    /**
     * A subclass supplies the three methods. The constructor attaches the object under DESCRIPTOR,
     * so queryLocalInterface finds it when the binder is local.
     */
    abstract class Stub extends Binder implements IAbilityBinder {
        /**
         * The interface token written by Proxy and checked by enforceInterface; both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.velvara.ability.IAbilityBinder";
        /**
         * These codes are shared by Proxy and onTransact, so renumbering one side without the
         * other misroutes calls.
         */
        static final int TRANSACTION_invokeModuleMethod = 1;
        static final int TRANSACTION_registerModule = 2;
        static final int TRANSACTION_unregisterModule = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder whose local interface matches is returned
         * unwrapped. Any other binder is wrapped in a new Proxy that sends calls through transact.
         */
        public static IAbilityBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IAbilityBinder) {
                    return (IAbilityBinder) iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION answers with the descriptor; unknown codes fall through to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_invokeModuleMethod:
                    data.enforceInterface(descriptor);
                    // Java evaluates arguments left to right, so the three reads take module,
                    // method and args in the order Proxy wrote them.
                    String _result = this.invokeModuleMethod(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_registerModule:
                    data.enforceInterface(descriptor);
                    // The received binder is wrapped through IAbilityModule.Stub.asInterface; a
                    // null binder arrives as a null module.
                    this.registerModule(data.readString(), IAbilityModule.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterModule:
                    data.enforceInterface(descriptor);
                    this.unregisterModule(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling-side wrapper that turns each method into one transact on the remote binder.
         */
        private static class Proxy implements IAbilityBinder {
            /**
             * Static, so one fallback is shared by every Proxy instance; it is set through
             * setDefaultImpl.
             */
            public static IAbilityBinder sDefaultImpl;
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
             * Takes two pooled parcels and writes the token and the three strings. It calls
             * transact with flags 0, so it waits for the reply. If transact returns false and a
             * default implementation is set, that implementation answers instead. Otherwise
             * readException rethrows any exception sent back by the other side before the string
             * result is read. Both parcels go back to the pool in the finally block on every path.
             */
            public String invokeModuleMethod(String module, String method, String args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    _data.writeString(method);
                    _data.writeString(args);
                    boolean _status = this.mRemote.transact(TRANSACTION_invokeModuleMethod, _data, _reply, 0);
                    if (!_status) {
                        IAbilityBinder defaultImpl = Stub.getDefaultImpl();
                        if (defaultImpl != null) {
                            _result = Stub.getDefaultImpl().invokeModuleMethod(module, method, args);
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

            public void registerModule(String module, IAbilityModule moduleInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    // A null module is sent as a null binder.
                    _data.writeStrongBinder(moduleInfo != null ? moduleInfo.asBinder() : null);
                    boolean _status = this.mRemote.transact(TRANSACTION_registerModule, _data, _reply, 0);
                    if (!_status) {
                        IAbilityBinder defaultImpl = Stub.getDefaultImpl();
                        if (defaultImpl != null) {
                            Stub.getDefaultImpl().registerModule(module, moduleInfo);
                            return;
                        }
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Follows the same write, transact, fallback and readException steps as
             * invokeModuleMethod, with no result to read.
             */
            public void unregisterModule(String module) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    boolean _status = this.mRemote.transact(TRANSACTION_unregisterModule, _data, _reply, 0);
                    if (!_status) {
                        IAbilityBinder defaultImpl = Stub.getDefaultImpl();
                        if (defaultImpl != null) {
                            Stub.getDefaultImpl().unregisterModule(module);
                            return;
                        }
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        /**
         * Accepts only the first non-null implementation; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(IAbilityBinder impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IAbilityBinder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    String invokeModuleMethod(String module, String method, String args) throws RemoteException;

    void registerModule(String module, IAbilityModule moduleInfo) throws RemoteException;

    void unregisterModule(String module) throws RemoteException;

    /**
     * Implementation whose calls do nothing: invokeModuleMethod returns null and asBinder returns
     * no binder.
     */
    class Default implements IAbilityBinder {
        public Default() {
        }

        public String invokeModuleMethod(String module, String method, String args) throws RemoteException {
            return null;
        }

        public void unregisterModule(String module) throws RemoteException {
        }

        public void registerModule(String module, IAbilityModule moduleInfo) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
