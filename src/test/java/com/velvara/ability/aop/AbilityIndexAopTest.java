/*
 * Tests that AbilityIndexAop replaces @AUMethod bodies. Successful calls return the ability's
 * result, and a remote call also hands that result to its trailing callback. Failing calls throw
 * with the message "errorCode = N", and a remote failure also passes N to onException.
 */
package com.velvara.ability.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.velvara.ability.AUConstant;
import com.velvara.ability.annotation.AUMethod;
import com.velvara.ability.interfaces.AMCallback;
import com.velvara.example.CalcCalls;
import com.velvara.example.CalcUnit$$AUImpl;
import com.velvara.example.ExampleRun;
import com.velvara.example.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbilityIndexAopTest {
    /**
     * Holds callback data and error codes in arrival order, so one list shows both success and
     * failure delivery.
     */
    private final List<Object> received = new ArrayList<>();

    private final AMCallback<Object> callback = new AMCallback<Object>() {
        @Override
        public void callback(Object data) {
            received.add(data);
        }

        @Override
        public void onException(int errorCode) {
            received.add(errorCode);
        }
    };

    static class FailingCalls {
        /**
         * "weather" has no unit, so this call fails and its "body" is never returned.
         */
        @AUMethod(key = "weather", type = AUConstant.TYPE_LOCAL)
        Object today() {
            return "body";
        }

        /**
         * The last parameter is the AMCallback, which receives the failure code as well as the
         * thrown exception.
         */
        @AUMethod(key = CalcUnit$$AUImpl.KEY, name = "divide", type = AUConstant.TYPE_REMOTE)
        Object remoteDivide(int dividend, int divisor, AMCallback<Object> callback) {
            return "body";
        }
    }

    @Before
    public void connect() {
        // Connects the service before each test, so remote calls answer at once instead of
        // queuing.
        ExampleRun.runMainLooper();
    }

    @Test
    public void annotatedMethodsCallTheAbility() {
        CalcCalls calls = new CalcCalls();
        // The null-returning body was replaced: 84 / 4 gives 21 from the calc unit.
        assertEquals(Integer.valueOf(21), calls.divide(84, 4));
        // The raw cast lets this AMCallback<Object> pass where AMCallback<Rect> is declared.
        Rect rect = calls.remoteRect(2.0, 3.5, (AMCallback) callback);
        assertEquals("cm", rect.unit);
        // The callback got the same Rect that the call returned.
        assertEquals(List.of(rect), received);
    }

    @Test
    public void failingAnnotatedCallsReportTheCode() {
        FailingCalls calls = new FailingCalls();
        assertEquals("errorCode = 404", assertThrows(Exception.class, calls::today).getMessage());
        assertEquals("errorCode = 502", assertThrows(Exception.class,
                () -> calls.remoteDivide(84, 0, callback)).getMessage());
        // Only the remote failure reached the callback; today has no callback parameter.
        assertEquals(List.of(502), received);
    }
}
