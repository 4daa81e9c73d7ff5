/*
 * Implements the calc unit. registerUnit makes an AbilityProvider, registers divide and rect with
 * their param types and publishes them; initUnit reads the length unit from the JSON params;
 * onInvokeMethod computes results; unInitUnit stops the provider. mLengthUnit stays null until
 * initUnit runs, and rect copies whatever it holds.
 */
package com.velvara.example;

import android.content.Context;

import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityResult;
import com.velvara.ability.ConstantDefine;
import com.velvara.ability.interfaces.IAbilityUnit;
import com.velvara.ability.provider.AbilityProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The example's ability unit "calc", listed in project.apc as com.velvara.example.CalcUnit:
 * divide(Integer, Integer) and rect(Double, Double), whose Rect carries the unit's "unit" param.
 */
public class CalcUnit$$AUImpl implements IAbilityUnit {
    public static final String KEY = "calc";

    /**
     * Set only by registerUnit, so unInitUnit needs registerUnit to have run first.
     */
    private AbilityProvider mProvider;
    private String mLengthUnit;

    @Override
    public void registerUnit(Context context) {
        mProvider = new AbilityProvider(context, this);
        mProvider.registerMethod("divide", Arrays.asList(
                typed(AbilityParam.DT_Integer), typed(AbilityParam.DT_Integer)));
        mProvider.registerMethod("rect", Arrays.asList(
                typed(AbilityParam.DT_Double), typed(AbilityParam.DT_Double)));
        // Publishes after both methods are registered, so callers find both at once.
        mProvider.initAbility();
    }

    private static AbilityParam typed(String dataType) {
        AbilityParam param = new AbilityParam();
        param.setDataType(dataType);
        return param;
    }

    @Override
    public void initUnit(Context context, String params) {
        try {
            // params must be a JSON object with a string "unit"; anything else is rethrown as
            // IllegalArgumentException carrying the raw params.
            mLengthUnit = new JSONObject(params).getString("unit");
        } catch (JSONException e) {
            throw new IllegalArgumentException(params, e);
        }
    }

    @Override
    public void unInitUnit() {
        mProvider.stopService();
    }

    @Override
    public String getAbilityKey() {
        return KEY;
    }

    @Override
    public AbilityResult onInvokeMethod(String methodName, List<AbilityParam> params) {
        AbilityParam data = new AbilityParam();
        // Only "divide" is tested by name; any other method builds a Rect. The tests show
        // unregistered names such as multiply refused before reaching here.
        if ("divide".equals(methodName)) {
            // Integer division truncates, so 84 / 4 = 21 and 7 / 2 = 3. A zero divisor throws
            // ArithmeticException.
            data.setInteger((Integer) params.get(0).getData() / (Integer) params.get(1).getData());
        } else {
            // The casts rely on rect's registered DT_Double types. Rect(2.0, 3.5, "cm") gives area
            // 7.0.
            data.setObject(new Rect((Double) params.get(0).getData(),
                    (Double) params.get(1).getData(), mLengthUnit));
        }
        AbilityResult result = new AbilityResult();
        result.setCode(ConstantDefine.INVOKE_SUCCESS);
        result.setData(data);
        return result;
    }
}
