/*
 * Follows one AbilityProvider for the calc key through publishing, withdrawing and stopping. Each
 * step is checked through both the local and the remote invoker, so the two paths are shown to
 * agree.
 */
package com.velvara.ability.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvara.ability.AbilityResult;
import com.velvara.ability.ConstantDefine;
import com.velvara.ability.invoker.LocalAbilityInvoker;
import com.velvara.ability.invoker.RemoteAbilityInvoker;
import com.velvara.example.CalcUnit$$AUImpl;
import com.velvara.example.ExampleRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbilityProviderTest {
    /**
     * Param types given as JSON, the string form of registerMethod; this matches divide's two
     * Integer params.
     */
    private static final String DIVIDE_PARAMS = "[{\"dataType\":\"DT_Integer\"},{\"dataType\":\"DT_Integer\"}]";

    private static int localCode() throws Exception {
        return LocalAbilityInvoker.invokeAbilityMethod(CalcUnit$$AUImpl.KEY, "divide",
                Arrays.asList(ExampleRun.param(84), ExampleRun.param(4))).getCode();
    }

    private static int remoteCode() throws Exception {
        return RemoteAbilityInvoker.invokeAbilityMethod(CalcUnit$$AUImpl.KEY, "divide",
                "[{\"data\":84},{\"data\":4}]", result -> { }).getCode();
    }

    @Test
    public void publishesAndWithdrawsMethodsLocallyAndRemotely() throws Exception {
        ExampleRun.runMainLooper();
        // A second provider for the calc key, besides the one the unit made at start; what it
        // withdraws changes what the key answers.
        AbilityProvider provider = new AbilityProvider(RuntimeEnvironment.getApplication(), new CalcUnit$$AUImpl());
        assertTrue(provider.registerMethod("divide", DIVIDE_PARAMS));
        provider.initAbility();
        assertEquals(ConstantDefine.INVOKE_SUCCESS, localCode());
        assertEquals(ConstantDefine.INVOKE_SUCCESS, remoteCode());

        // The key is still known but divide is not, so the code is METHOD_NOT_FOUND rather than
        // NOT_FOUND.
        assertTrue(provider.unregisterMethod("divide", DIVIDE_PARAMS));
        assertEquals(ConstantDefine.INVOKE_METHOD_NOT_FOUND, localCode());
        assertEquals(ConstantDefine.INVOKE_METHOD_NOT_FOUND, remoteCode());

        provider.stopService();
        // A second stop must not throw.
        provider.stopService();
        // After the stop the key itself is unknown locally.
        assertEquals(ConstantDefine.INVOKE_NOT_FOUND, localCode());
        // The service was unbound: the call waits for a new bind.
        List<AbilityResult> received = new ArrayList<>();
        // With the service unbound the call returns null; its result comes only through the
        // callback.
        assertNull(RemoteAbilityInvoker.invokeAbilityMethod(CalcUnit$$AUImpl.KEY, "divide",
                "[{\"data\":84},{\"data\":4}]", received::add));
        ExampleRun.runMainLooper();
        // The reconnected call still finds no calc key.
        assertEquals(ConstantDefine.INVOKE_NOT_FOUND, received.get(0).getCode());
    }
}
