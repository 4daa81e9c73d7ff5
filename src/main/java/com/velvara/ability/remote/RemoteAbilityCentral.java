/*
 * Process-wide singleton that keeps one RemoteAbilityProxy per target package name and creates
 * each on first use. Its own package, taken from the context in bindToService, is where local
 * stubs are published and is the default target of calls; the second invokeModuleMethod reaches
 * another package's service. The context stored by bindToService is reused by both invoke methods
 * to bind.
 */
package com.velvara.ability.remote;

import android.content.Context;

import com.velvara.ability.AbilityResult;
import com.velvara.ability.interfaces.IRemoteCallback;
import com.velvara.ability.provider.AbilityStub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远程服务的代理
 * 一端对应一个代理（绑定一个服务）
 */
public class RemoteAbilityCentral {

    private static final RemoteAbilityCentral ourInstance = new RemoteAbilityCentral();
    private Context mContext;
    private String mThisPackage;

    private Map<String, RemoteAbilityProxy> mProxyMap = new ConcurrentHashMap<>();


    public static RemoteAbilityCentral getInstance() {
        return ourInstance;
    }

    private RemoteAbilityCentral() {

    }


    public synchronized void bindToService(Context context, AbilityStub unit) {
        mContext = context;
        mThisPackage = context.getApplicationInfo().packageName;

        RemoteAbilityProxy proxy = mProxyMap.get(mThisPackage);
        // The proxy is created lazily and reused, so repeated publications share one connection to
        // this package's service.
        if (proxy == null) {
            proxy = new RemoteAbilityProxy();
            mProxyMap.put(mThisPackage, proxy);
        }
        proxy.bindToService(context, mThisPackage, unit);
    }

    public void unregisterModule(String key) {
        try {
            // Failures, such as no proxy for this package or an unbound service, are printed and
            // not propagated.
            mProxyMap.get(mThisPackage).unregisterModule(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unBindService() {
        if (mProxyMap == null){
            return;
        }
        for (RemoteAbilityProxy proxy : mProxyMap.values()) {
            proxy.unBindService();
        }
    }

    public synchronized AbilityResult invokeModuleMethod(String
                                                       key, String method, String params, IRemoteCallback callback) {
        RemoteAbilityProxy proxy = mProxyMap.get(mThisPackage);
        if (proxy == null) {
            proxy = new RemoteAbilityProxy();
            mProxyMap.put(mThisPackage, proxy);
        }
        // Binding with a null stub only ensures a connection: the proxy queues the null and later
        // skips it when registering.
        proxy.bindToService(mContext,mThisPackage, null);
        return proxy.invokeModuleMethod(key, method, params, callback);
    }

    public synchronized AbilityResult invokeModuleMethod(String packageName, String key, String method, String params, IRemoteCallback callback) {
        RemoteAbilityProxy proxy = mProxyMap.get(packageName);
        if (proxy == null) {
            proxy = new RemoteAbilityProxy();
            mProxyMap.put(packageName, proxy);
        }
        proxy.bindToService(mContext,packageName, null);
        return proxy.invokeModuleMethod(key, method, params, callback);
    }

}
