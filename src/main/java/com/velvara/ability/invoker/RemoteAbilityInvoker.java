/*
 * Forwards remote ability calls to the RemoteAbilityCentral singleton, passing parameters as a
 * JSON string together with a callback, and chooses between the package-targeted and untargeted
 * forms of the call.
 */
package com.velvara.ability.invoker;

import android.text.TextUtils;

import com.velvara.ability.AbilityResult;
import com.velvara.ability.interfaces.IRemoteCallback;
import com.velvara.ability.remote.RemoteAbilityCentral;

/**
 * 远程能力调用器
 */
public class RemoteAbilityInvoker {

    /**
     * Always uses the untargeted form, with no package given.
     */
    public static AbilityResult invokeAbilityMethod(String abilityKey, String methodName
            , String params, IRemoteCallback callback) throws Exception{
        return RemoteAbilityCentral.getInstance().invokeModuleMethod(abilityKey, methodName
                , params, callback);
    }

    public static AbilityResult invokeAbilityMethod(String rmtPackage,String abilityKey,
                                                    String methodName, String params,
                                                    IRemoteCallback callback) throws Exception{
        // An empty or null rmtPackage falls back to the untargeted form, so AUMethod annotations
        // without a package behave like the four-argument overload.
        if(TextUtils.isEmpty(rmtPackage))
            return RemoteAbilityCentral.getInstance().invokeModuleMethod(abilityKey,methodName,params,callback);
        return RemoteAbilityCentral.getInstance().invokeModuleMethod(rmtPackage,abilityKey, methodName
                , params, callback);
    }
}
