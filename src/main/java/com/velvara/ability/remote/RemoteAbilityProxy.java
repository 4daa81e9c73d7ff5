/*
 * Manages one connection to a package's RemoteAbilityService and everything that must wait for it.
 * Until the binder arrives, stubs to publish and method calls are queued. onServiceConnected
 * stores the binder, registers the queued stubs and then replays the queued calls. Registered
 * stubs are remembered and queued again on disconnect, so the next bindToService republishes them.
 * Queued calls return null and report only through their callback.
 */
package com.velvara.ability.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.velvara.ability.AbilityResult;
import com.velvara.ability.Convert.ProtocolConvert;
import com.velvara.ability.IAbilityBinder;
import com.velvara.ability.interfaces.IRemoteCallback;
import com.velvara.ability.provider.AbilityStub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteAbilityProxy {
    private static final String TAG = "RemoteAbilityProxy";

    private static final int CONNECT_STATUS_NO_INIT = 0;
    private static final int CONNECT_STATUS_CONNECTING = 1;
    private static final int CONNECT_STATUS_CONNECTED = 2;
    private static final int CONNECT_STATUS_CONNECT_LOST = 3;

    /**
     * Moves from NO_INIT to CONNECTING on bind, from CONNECTING to CONNECTED in
     * onServiceConnected, from CONNECTED to CONNECT_LOST on disconnect, and back to NO_INIT on
     * unBindService.
     */
    private int mConnectStatus = CONNECT_STATUS_NO_INIT;

    private IAbilityBinder mBinder;
    private BasicConnection mRemoteConnection = new BasicConnection();

    //延迟执行
    private List<AbilityStub> mStubList = new ArrayList <AbilityStub>();
    private List<RemoteMethodElement> mMethodElements = new ArrayList <RemoteMethodElement>();
    //已注册的模块，服务重连后再次注册
    private Map<String, AbilityStub> mRegisteredStubs = new ConcurrentHashMap<>();

    private AbilityServiceConnection mConnection = new AbilityServiceConnection();

    private synchronized void registerDelayedModule() {
        for (AbilityStub stub : mStubList) {
            try {
                registerModule(stub);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stubs that fail to register are printed and dropped with the rest, since the list is
        // cleared after the loop.
        mStubList.clear();
    }

    private synchronized void invokeDelayedMethod() {
        for (RemoteMethodElement element : mMethodElements) {
            asyncInvokeModuleMethod(element);
        }
        mMethodElements.clear();
    }

    //未连接时先放入等待列表并绑定服务，已连接则直接注册
    public synchronized void bindToService(Context context, String packageName, AbilityStub stub) {
        // Every branch except CONNECTED queues the stub, which may be null when called from an
        // invoke; registerModule ignores null entries.
        if (mConnectStatus == CONNECT_STATUS_NO_INIT) {
            mStubList.add(stub);
            mConnectStatus = CONNECT_STATUS_CONNECTING;
            mRemoteConnection.bindService(context, packageName, mConnection);
        } else if (mConnectStatus == CONNECT_STATUS_CONNECT_LOST) {
            //如果断开，先放入等待链接列表， 重新绑定
            mStubList.add(stub);
            mConnectStatus = CONNECT_STATUS_CONNECTING;
            mRemoteConnection.bindService(context, packageName, mConnection);
            return;
        } else if (mConnectStatus == CONNECT_STATUS_CONNECTING) {
            //加入等待列表列表
            mStubList.add(stub);
        } else {
            //服务已绑定，则直接注册
            try {
                registerModule(stub);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void unBindService() {
        mRemoteConnection.unBindService();
        mBinder = null;
        mConnectStatus = CONNECT_STATUS_NO_INIT;
    }

    public synchronized AbilityResult invokeModuleMethod(String key, String method, String params, IRemoteCallback callback) {
        //record the invoke methods
        RemoteMethodElement element = new RemoteMethodElement();
        element.key = key;
        element.method = method;
        element.paramJson = params;
        element.callback = callback;

        //如果连接不上则让其暂停
        if (mBinder == null) {
            // Queued calls are replayed in arrival order once connected; null here means the
            // result will arrive only through the callback.
            mMethodElements.add(element);
            return null;
        } else {
            return asyncInvokeModuleMethod(element);
        }
    }

    private AbilityResult asyncInvokeModuleMethod(RemoteMethodElement element) {
        String ret;
        try {
            try {
                ret = mBinder.invokeModuleMethod(element.key, element.method, element.paramJson);
            } catch (Exception e) {
                // A binder failure is reported as the remote-exec-exception result rather than
                // thrown.
                ret = ProtocolConvert.convertResult(AbilityResult.getRemoteMethodExecExceptionResult());
            }
        } catch (Throwable t) {
            ret = "";
        }
        AbilityResult result = ProtocolConvert.convertResult(ret);
        try {
            // The callback runs on the calling thread, or on the thread that delivered
            // onServiceConnected for replayed calls; its exceptions are printed and do not change
            // the returned result.
            element.callback.callback(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void registerModule(AbilityStub stub) throws Exception {
        if (stub == null) {
            return;
        }

        IAbilityBinder binder = mBinder;
        if (binder == null) {
            throw new Exception("mBinder is null, service is unbind");
        }

        binder.registerModule(stub.getAbilityKey(), stub);
        // Recorded only after the binder call succeeds, so a failed registration is not replayed
        // on reconnect.
        mRegisteredStubs.put(stub.getAbilityKey(), stub);
    }

    public void unregisterModule(String abilityKey) throws Exception {
        IAbilityBinder binder = mBinder;
        if (binder == null) {
            throw new Exception("mBinder is null, service is unbind");
        }

        binder.unregisterModule(abilityKey);
        mRegisteredStubs.remove(abilityKey);
    }

    class AbilityServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected() executed name" + name);
            mConnectStatus = CONNECT_STATUS_CONNECT_LOST;
            mBinder = null;
            synchronized (RemoteAbilityProxy.this) {
                // Guarded by the proxy's monitor because mStubList is otherwise touched only
                // inside synchronized methods.
                mStubList.addAll(mRegisteredStubs.values());
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected() executed name" + name);
            mBinder = IAbilityBinder.Stub.asInterface(service);
            // The binder is set before the queues are drained, since registerModule and the
            // replayed calls both read mBinder.
            mConnectStatus = CONNECT_STATUS_CONNECTED;

            registerDelayedModule();
            // Modules are registered first so that replayed calls targeting them find them in the
            // service.
            invokeDelayedMethod();
        }
    }
}
