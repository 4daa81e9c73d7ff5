/*
 * Checks the router's state after the example module started it: app context, remote flag, process
 * checks, and the app params JSON. It also checks that the calc unit, inited with its own params,
 * answers local calls until unInitUnit removes it.
 */
package com.velvara.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velvara.ability.invoker.LocalAbilityInvoker;
import com.velvara.example.CalcUnit$$AUImpl;
import com.velvara.example.ExampleRun;
import com.velvara.example.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbilityRouterTest {

    @Test
    public void startRegistersAndInitsUnitsFromApc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the pending service bind finish before the router is queried.
        ExampleRun.runMainLooper();
        assertSame(app, AbilityRouter.getAppContext());
        assertTrue(AbilityRouter.isRemoteAbilityEnabled());
        assertTrue(AbilityRouter.isCurProcess());
        // No running process is named package + ":push" here, so isProcess answers false.
        assertFalse(AbilityRouter.isProcess(app.getPackageName() + ":push"));
        // The expected text shows maxRetries as 3.0, so the number is held as a double before this
        // JSON is written.
        assertEquals("{\"appName\":\"Example\",\"maxRetries\":3.0}", AbilityRouter.getAppParamJson());

        List<AbilityParam> rectParams = Arrays.asList(ExampleRun.param(1.5), ExampleRun.param(2.0));
        AbilityResult rect = LocalAbilityInvoker.invokeAbilityMethod(CalcUnit$$AUImpl.KEY, "rect", rectParams);
        // "cm" is the value the unit's initUnit read from its "unit" param.
        assertEquals("cm", ((Rect) rect.getData().getObject()).unit);

        // The unit is named here by its listed name com.velvara.example.CalcUnit, not by the
        // $$AUImpl class. Its unInitUnit stops the provider, after which the key is unknown.
        AbilityRouter.unInitUnit("com.velvara.example.CalcUnit");
        assertEquals(ConstantDefine.INVOKE_NOT_FOUND,
                LocalAbilityInvoker.invokeAbilityMethod(CalcUnit$$AUImpl.KEY, "rect", rectParams).getCode());
    }
}
