/*
 * Forwards local ability calls unchanged to the LocalAbilityCentral singleton.
 */
package com.velvara.ability.invoker;

import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityResult;
import com.velvara.ability.local.LocalAbilityCentral;

import java.util.List;

/**
 * 本地能力调用器
 */
public class LocalAbilityInvoker {
    /**
     * Returns the central's module-not-found error result when no stub is registered under
     * abilityKey.
     */
    public static AbilityResult invokeAbilityMethod(String abilityKey, String methodName
            , List<AbilityParam> params) throws Exception {
        return LocalAbilityCentral.getInstance().invokeModuleMethod(abilityKey, methodName
                , params);
    }
}
