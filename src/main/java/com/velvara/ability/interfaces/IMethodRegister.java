package com.velvara.ability.interfaces;

import com.velvara.ability.AbilityParam;

import java.util.List;

/**
 * 方法注册
 */
public interface IMethodRegister {

    /**
     * 注册 Unit 转发方法
     *
     * @param methodName 方法名
     * @param params     参数列表
     */
    boolean registerMethod(
            String methodName, List<AbilityParam> params)
            throws Exception;
}
