/*
 * Maps each kind of call to its result code on both paths. The local path takes typed AbilityParam
 * lists and the remote path takes a JSON string; a successful local call returns the unit's data.
 */
package com.velvara.ability.provider;

import static org.junit.Assert.assertEquals;

import com.velvara.ability.AbilityResult;
import com.velvara.ability.ConstantDefine;
import com.velvara.ability.invoker.LocalAbilityInvoker;
import com.velvara.ability.invoker.RemoteAbilityInvoker;
import com.velvara.example.CalcUnit$$AUImpl;
import com.velvara.example.ExampleRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AbilityStubTest {
    private static final String KEY = CalcUnit$$AUImpl.KEY;

    /**
     * Assumes the service is connected; otherwise the call returns null and getCode throws.
     */
    private static int remoteCode(String key, String method, String params) throws Exception {
        return RemoteAbilityInvoker.invokeAbilityMethod(key, method, params, result -> { }).getCode();
    }

    @Before
    public void connect() {
        ExampleRun.runMainLooper();
    }

    @Test
    public void localCallReturnsTheUnitsResult() throws Exception {
        AbilityResult result = LocalAbilityInvoker.invokeAbilityMethod(KEY, "divide",
                Arrays.asList(ExampleRun.param(84), ExampleRun.param(4)));
        assertEquals(ConstantDefine.INVOKE_SUCCESS, result.getCode());
        // 84 / 4 comes back as the Integer 21 that the unit set.
        assertEquals(Integer.valueOf(21), result.getData().getInteger());
    }

    @Test
    public void localCallCodes() throws Exception {
        // An unknown key fails before method or params are checked, so an empty list is fine here.
        assertEquals(ConstantDefine.INVOKE_NOT_FOUND, LocalAbilityInvoker.invokeAbilityMethod(
                "weather", "divide", Collections.emptyList()).getCode());
        assertEquals(ConstantDefine.INVOKE_METHOD_NOT_FOUND, LocalAbilityInvoker.invokeAbilityMethod(
                KEY, "multiply", Arrays.asList(ExampleRun.param(84), ExampleRun.param(4))).getCode());
        // The Double 4.0 does not match divide's registered DT_Integer, so types are checked
        // before the unit runs.
        assertEquals(ConstantDefine.INVOKE_BAD_REQUEST, LocalAbilityInvoker.invokeAbilityMethod(
                KEY, "divide", Arrays.asList(ExampleRun.param(84), ExampleRun.param(4.0))).getCode());
        // One param where two are registered is refused the same way.
        assertEquals(ConstantDefine.INVOKE_BAD_REQUEST, LocalAbilityInvoker.invokeAbilityMethod(
                KEY, "divide", Collections.singletonList(ExampleRun.param(84))).getCode());
    }

    @Test
    public void remoteCallCodes() throws Exception {
        assertEquals(ConstantDefine.INVOKE_NOT_FOUND, remoteCode("weather", "divide", "[]"));
        // "[]" would also be a bad request, so the method is checked before the params.
        assertEquals(ConstantDefine.INVOKE_METHOD_NOT_FOUND, remoteCode(KEY, "multiply", "[]"));
        assertEquals(ConstantDefine.INVOKE_BAD_REQUEST, remoteCode(KEY, "divide", "[{\"data\":84}]"));
        // Divisor 0 passes every check. The unit's integer division then throws
        // ArithmeticException, which comes back as REMOTE_INVOKE_EXCEPTION.
        assertEquals(ConstantDefine.REMOTE_INVOKE_EXCEPTION, remoteCode(KEY, "divide", "[{\"data\":84},{\"data\":0}]"));
    }
}
