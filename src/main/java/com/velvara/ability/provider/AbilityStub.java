/*
 * Serves one ability unit's methods to local and remote callers as an AIDL module stub. Methods
 * are declared by name with an ordered parameter description. A call is rejected unless its method
 * is declared, its JSON parameters convert against that description and each converted type
 * matches. Accepted calls go to the unit's onInvokeMethod, and every outcome, errors included, is
 * encoded back into a result string by ProtocolConvert.
 */
package com.velvara.ability.provider;

import android.os.RemoteException;

import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityResult;
import com.velvara.ability.Convert.ProtocolConvert;
import com.velvara.ability.IAbilityModule;
import com.velvara.ability.interfaces.IAbilityUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description:
 * 自发布能力的真实对象
 */
public class AbilityStub extends IAbilityModule.Stub {
    private static final String TAG = AbilityStub.class.getSimpleName();

    private String mAbilityKey = null;

    private IAbilityUnit mInvokeObj;
    /**
     * Keyed by method name; a concurrent map because binder calls can read it on binder threads
     * while methods are registered elsewhere.
     */
    private Map<String, List<AbilityParam>> mMethodMap = new ConcurrentHashMap<>();


    public AbilityStub(IAbilityUnit unit) {
        mInvokeObj = unit;
        mAbilityKey = unit.getAbilityKey();
    }

    public String getAbilityKey() {
        return mAbilityKey;
    }

    @Override
    public String invokeModuleMethod(String method, String inParams) {
        // Entry point for binder calls: any exception from conversion or from the unit is printed
        // and turned into the remote-exec-exception result instead of being thrown across the
        // process boundary.
        try {
            return invokeModuleMethodThrowExp(method, inParams);
        } catch (Exception e) {
            e.printStackTrace();
            return ProtocolConvert.convertResult(AbilityResult.getRemoteMethodExecExceptionResult());
        }
    }

    public String invokeModuleMethodThrowExp(String method, String inParams) throws Exception {
        if (!mMethodMap.containsKey(method)) {
            return ProtocolConvert.convertResult(AbilityResult.getMethodNotFoundErrorResult());
        }

        List<AbilityParam> dstParamList = mMethodMap.get(method);

        List<AbilityParam> orgParamList = new ArrayList<>();
        // With no declared parameters the incoming JSON is ignored and the unit receives an empty
        // list; otherwise a null from conversion means the JSON did not fit the declaration and
        // yields a bad-request result.
        if (dstParamList != null && dstParamList.size() > 0) {
            orgParamList = ProtocolConvert.convertParams(inParams, dstParamList);
            if (orgParamList == null) {
                return ProtocolConvert.convertResult(AbilityResult.getBadRequestErrorResult());
            }
        }
        AbilityResult result = onInvokeMethod(method, orgParamList);
        return ProtocolConvert.convertResult(result);
    }


    public AbilityResult onInvokeMethod(String method, List<AbilityParam> params) throws Exception {
        if (mInvokeObj == null) {
            // 若mInvokeObj为null，说明并未声明自己是接收者，通知找不到对应的Ability
            return AbilityResult.getModuleNotFoundErrorResult();
        }
        // Checked again because this method is public and can be reached without the string entry
        // point.
        if (!mMethodMap.containsKey(method)) {
            return AbilityResult.getMethodNotFoundErrorResult();
        }

        List<AbilityParam> dstParamList = mMethodMap.get(method);
        if (!checkParamType(params, dstParamList)) {
            return AbilityResult.getBadRequestErrorResult();
        }
        return mInvokeObj.onInvokeMethod(method, params);
    }

    public boolean registerMethod(String method, List<AbilityParam> paramsDesc) {
        // A second registration under the same name replaces the earlier parameter description.
        mMethodMap.put(method, paramsDesc);

        return true;
    }

    public boolean unregisterMethod(String method, List<AbilityParam> paramsDesc) {
        // Removal is by name only; the parameter description is not compared.
        if (mMethodMap.containsKey(method)) {
            mMethodMap.remove(method);
            return true;
        } else {
            // 此处仅仅返回成功/失败
            return false;
        }
    }

    public boolean registerMethod(String method, String paramsDesc) {
        List<AbilityParam> realParamsDesc = ProtocolConvert.convertRegParams(paramsDesc);
        if (realParamsDesc == null) {
            return false;
        }

        return registerMethod(method, realParamsDesc);
    }

    public boolean unregisterMethod(String method, String paramsDesc) throws RemoteException {
        // The descriptor must still parse, otherwise false is returned and the method stays
        // registered.
        List<AbilityParam> realParamsDesc = ProtocolConvert.convertRegParams(paramsDesc);
        if (realParamsDesc == null) {
            return false;
        }

        return unregisterMethod(method, realParamsDesc);
    }

    private boolean checkParamType(List<AbilityParam> inParams, List<AbilityParam> dstParams) {
        if (dstParams == null || dstParams.isEmpty()) {
            // With no declared parameters only a null or empty argument list passes.
            return(inParams == null) || inParams.isEmpty();
        }

        if (inParams.size() != dstParams.size()) {
            return false;
        }

        // Types are compared position by position: for declared types (A, B), incoming
        // (DT_UNDEFINED, B) passes because the first is skipped, while (B, B) fails at index 0.
        for (int i = 0; i < inParams.size(); i++) {
            AbilityParam inParam = inParams.get(i);
            AbilityParam dstParam = dstParams.get(i);

            // 对于本身就是DT_UNDEFINED的类型，则不检查
            if ("DT_UNDEFINED".equals(inParam.getDataType())) {
                continue;
            }

            if (!dstParam.getDataType().equals(inParam.getDataType())) {
                return false;
            }
        }

        return true;
    }
}
