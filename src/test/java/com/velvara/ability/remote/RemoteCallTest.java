/*
 * Tests the remote invoker's waiting and reconnecting. A call made before the service connects
 * returns null and is answered through its callback once the main looper runs. Calls made after
 * connecting return their result and also pass it to the callback. After the connection drops and
 * a new binder arrives, calls succeed again.
 */
package com.velvara.ability.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;

import com.velvara.ability.AbilityResult;
import com.velvara.ability.ConstantDefine;
import com.velvara.ability.invoker.RemoteAbilityInvoker;
import com.velvara.example.CalcUnit$$AUImpl;
import com.velvara.example.ExampleRun;
import com.velvara.example.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteCallTest {

    @Test
    public void callsWaitForTheServiceAndReachTheUnit() throws Exception {
        List<AbilityResult> received = new ArrayList<>();
        assertNull(RemoteAbilityInvoker.invokeAbilityMethod(CalcUnit$$AUImpl.KEY, "divide",
                "[{\"data\":84},{\"data\":4}]", received::add));
        // Nothing is delivered until the looper runs the bind.
        assertTrue(received.isEmpty());

        ExampleRun.runMainLooper();
        assertEquals(1, received.size());
        assertEquals(ConstantDefine.INVOKE_SUCCESS, received.get(0).getCode());
        // The unit set the Integer 21, but the remote result holds 21.0; the value comes back as a
        // double.
        assertEquals(21.0, received.get(0).getData().getData());

        // This overload names the target package. The service is connected now, so the result is
        // both returned and delivered.
        AbilityResult rect = RemoteAbilityInvoker.invokeAbilityMethod(
                RuntimeEnvironment.getApplication().getPackageName(), CalcUnit$$AUImpl.KEY, "rect",
                "[{\"data\":2},{\"data\":3.5}]", received::add);
        // The callback got the same result object that was returned.
        assertEquals(rect, received.get(1));
        // 2 x 3.5 = 7.0, computed in Rect's constructor on the unit's side.
        assertEquals(7.0, ((Rect) rect.getData().getData()).area, 0);

        // The service's process dies and Android connects again to a new service.
        ServiceConnection connection = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
        // Robolectric holds the invoker's connection first among the bound connections.
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), RemoteAbilityService.class);
        connection.onServiceDisconnected(name);
        // A freshly built service gives a new binder, standing for the restarted process.
        connection.onServiceConnected(name, Robolectric.buildService(RemoteAbilityService.class).get().onBind(null));

        // The call returns at once, so the invoker took the new binder as connected.
        assertEquals(ConstantDefine.INVOKE_SUCCESS, RemoteAbilityInvoker.invokeAbilityMethod(CalcUnit$$AUImpl.KEY,
                "divide", "[{\"data\":84},{\"data\":4}]", received::add).getCode());
    }
}
