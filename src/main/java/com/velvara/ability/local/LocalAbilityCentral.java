/*
 * Process-wide registry mapping ability keys to AbilityStub instances, created lazily through the
 * holder-class idiom. Registration, removal and lookup all go through one static lock around a
 * plain HashMap. A caller registers a stub under a key; invokeModuleMethod then finds it and
 * dispatches the named method to it.
 */
package com.velvara.ability.local;

import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityResult;
import com.velvara.ability.provider.AbilityStub;

import java.util.HashMap;
import java.util.List;

/**
 * 本地能力仓库
 */
public class LocalAbilityCentral {

    /**
     * A zero-length array serves only as the monitor guarding every mModuleMap access.
     */
    private static final Byte[] mLock = new Byte[0];
    private HashMap<String, AbilityStub> mModuleMap;

    /**
     * The JVM initializes the nested class on first getInstance call, which makes creation lazy
     * and thread-safe without explicit locking.
     */
    private static class Instance {
        static LocalAbilityCentral instance = new LocalAbilityCentral();
    }

    private LocalAbilityCentral() {
        mModuleMap = new HashMap<>();
    }

    public static LocalAbilityCentral getInstance() {
        return Instance.instance;
    }

    public AbilityResult invokeModuleMethod(String abilityKey, String methodName
            , List<AbilityParam> params) throws Exception {
        AbilityStub stub;
        // The lock covers only the lookup; the stub runs outside it, so a slow method does not
        // block registration.
        synchronized (mLock) {
            stub = mModuleMap.get(abilityKey);
        }
        // An unknown key gives an error result rather than an exception.
        if (stub== null)
            return AbilityResult.getModuleNotFoundErrorResult();
        return stub.onInvokeMethod(methodName, params);
    }

    public void registerModule(String abilityKey,AbilityStub stub) {
        synchronized (mLock) {
            // Registering an existing key replaces the earlier stub.
            mModuleMap.put(abilityKey, stub);
        }
    }

    public void unregisterModule(String abilityKey) {
        synchronized (mLock) {
            mModuleMap.remove(abilityKey);
        }
    }

    /**
     * Returns null for an unregistered key; the check and read happen under one lock.
     */
    public AbilityStub optionModule(String abilityKey) {
        synchronized (mLock) {
            if (mModuleMap.containsKey(abilityKey))
                return mModuleMap.get(abilityKey);
            else
                return null;
        }
    }
}
