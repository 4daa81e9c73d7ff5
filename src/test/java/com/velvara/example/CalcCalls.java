/*
 * Two annotated call sites whose null-returning bodies the tests never see: they get 21 and a Rect
 * instead. divide uses the Java method name on the local path; remoteRect names "rect" and goes
 * remote with a trailing callback.
 */
package com.velvara.example;

import com.velvara.ability.AUConstant;
import com.velvara.ability.annotation.AUMethod;
import com.velvara.ability.interfaces.AMCallback;

/**
 * The example's calls to the "calc" ability; AbilityIndexAop replaces each body.
 */
public class CalcCalls {

    @AUMethod(key = CalcUnit$$AUImpl.KEY, type = AUConstant.TYPE_LOCAL)
    public Integer divide(int dividend, int divisor) {
        return null;
    }

    @AUMethod(key = CalcUnit$$AUImpl.KEY, name = "rect", type = AUConstant.TYPE_REMOTE)
    public Rect remoteRect(double width, double height, AMCallback<Rect> callback) {
        return null;
    }
}
