/*
 * An ability unit adds self-registration and its ability key to the AUModule lifecycle, and
 * handles named method calls with positional parameters.
 */
package com.velvara.ability.interfaces;

import android.content.Context;

import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityResult;

import java.util.List;

public interface IAbilityUnit extends AUModule {
    void registerUnit(Context context);
    /**
     * The key under which the unit's methods are looked up.
     */
    String getAbilityKey();
    /**
     * 能力方法调用
     *
     * @param methodName 方法名
     * @param params     方法参数
     */
    AbilityResult onInvokeMethod(String methodName, List<AbilityParam> params)
            throws Exception;
}
