/*
 * Pairs a status code from ConstantDefine with an optional AbilityParam payload. Static factories
 * build error results, and toString renders the object as JSON through Gson.
 */
package com.velvara.ability;

import com.google.gson.Gson;

public class AbilityResult {
    /**
     * Starts at 0, which matches none of the ConstantDefine codes, until it is set.
     */
    private int code;
    private AbilityParam data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AbilityParam getData() {
        return data;
    }

    public void setData(AbilityParam data) {
        this.data = data;
    }

    /**
     * Each error factory sets only the code and leaves data null.
     */
    public static AbilityResult getModuleNotFoundErrorResult(){
        AbilityResult r = new AbilityResult();
        r.code = ConstantDefine.INVOKE_NOT_FOUND;
        return r;
    }

    public static AbilityResult getMethodNotFoundErrorResult(){
        AbilityResult r = new AbilityResult();
        r.code = ConstantDefine.INVOKE_METHOD_NOT_FOUND;
        return r;
    }

    public static AbilityResult getRemoteMethodExecExceptionResult(){
        AbilityResult r = new AbilityResult();
        r.code = ConstantDefine.REMOTE_INVOKE_EXCEPTION;
        return r;
    }

    public static AbilityResult getBadRequestErrorResult(){
        AbilityResult r = new AbilityResult();
        r.code = ConstantDefine.INVOKE_BAD_REQUEST;
        return r;
    }

    public static AbilityResult getModuleExceptionErrorResult(){
        AbilityResult r = new AbilityResult();
        r.code = ConstantDefine.INVOKE_EXCEPTION;
        return r;
    }

    /**
     * Gson leaves out null fields by default, so an error result prints only its code. For
     * example, getModuleNotFoundErrorResult() gives {"code":404}.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
