/*
 * Bound service acting as a registry of ability modules keyed by string. Clients register their
 * module binders, and calls by key are looked up and forwarded to the module's invokeModuleMethod,
 * whose encoded result string is returned as is. An unknown key yields the encoded
 * module-not-found result.
 */
package com.velvara.ability.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.velvara.ability.AbilityResult;
import com.velvara.ability.Convert.ProtocolConvert;
import com.velvara.ability.IAbilityBinder;
import com.velvara.ability.IAbilityModule;

import java.util.HashMap;

public class RemoteAbilityService extends Service {
    private static final String TAG = RemoteAbilityService.class.getSimpleName();

    /**
     * Guards mModuleMap, a plain HashMap that binder threads read and write concurrently.
     */
    public static final Byte[] mLock = new Byte[0];
    public final static String INTENT_FILTER_NAME = RemoteAbilityService.class.getCanonicalName();

    HashMap<String, IAbilityModule> mModuleMap = new HashMap<>();

    public RemoteAbilityService() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Received start command.");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return mBinder;
    }

    IAbilityBinder.Stub mBinder = new IAbilityBinder.Stub() {
        @Override
        public String invokeModuleMethod(String key, String method, String params) throws RemoteException {
            IAbilityModule unit;
            synchronized (mLock) {
                unit = mModuleMap.get(key);
            }

            // The module is called outside the lock so a long call does not block registrations or
            // other lookups.
            if (unit == null) {
                return ProtocolConvert.convertResult(AbilityResult.getModuleNotFoundErrorResult());
            }

            return unit.invokeModuleMethod(method, params);
        }

        //当收到 通讯模块 请求的时候，会执行
        @Override
        public void registerModule(String key, IAbilityModule unit) throws RemoteException {
            synchronized (mLock) {
                // Registering an existing key replaces the previous module.
                mModuleMap.put(key, unit);
            }
        }

        //当收到 通讯模块 请求的时候，会执行
        @Override
        public void unregisterModule(String key) throws RemoteException {
            synchronized (mLock) {
                mModuleMap.remove(key);
            }
        }
    };
}
