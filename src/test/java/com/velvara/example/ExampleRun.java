/*
 * Serves as a helper for the other tests and as a runnable walk-through. runMainLooper lets queued
 * main-thread work finish, and param tags numbers. run prints the app's start state, then makes
 * remote, push, lifecycle, annotated and local calls. The remote call queued before the looper
 * runs is answered while it runs.
 */
package com.velvara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.os.Looper;

import com.talberel.soa.android.base.PushTransfer;
import com.talberel.soa.android.base.SoaContainer;
import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityRouter;
import com.velvara.ability.interfaces.AMCallback;
import com.velvara.ability.invoker.LocalAbilityInvoker;
import com.velvara.ability.invoker.RemoteAbilityInvoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the example app under Robolectric, does the host's part and prints what each job
 * returns: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * The host's part: the main looper runs, and a pending bind of RemoteAbilityService connects.
     */
    public static void runMainLooper() {
        // idle runs every main-looper task that is due now, including a queued service connection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A call's param, tagged as the Integer or Double that it is.
     */
    public static AbilityParam param(Number value) {
        AbilityParam param = new AbilityParam();
        // Only an Integer is tagged as one; any other Number becomes a Double, so param(6L) gives
        // 6.0 and param(4.0) stays 4.0.
        if (value instanceof Integer) {
            param.setInteger((Integer) value);
        } else {
            param.setDouble(value.doubleValue());
        }
        return param;
    }

    @Test
    public void run() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("modules: " + SoaContainer.INSTANCE.getModuleMap().keySet());
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("1");
        // Color.RED prints as ffff0000 through toHexString.
        System.out.println("notification channel: " + channel.getName() + ", importance "
                + channel.getImportance() + ", light " + Integer.toHexString(channel.getLightColor())
                + ", vibration " + Arrays.toString(channel.getVibrationPattern()));
        System.out.println("app params: " + AbilityRouter.getAppParamJson());

        // Each entry carries dataType here, while the other remote tests send only data.
        String divideParams = "[{\"dataType\":\"DT_Integer\",\"data\":84},{\"dataType\":\"DT_Integer\",\"data\":4}]";
        // Prints null now; the callback prints the real result during runMainLooper below.
        System.out.println("remote divide 84 / 4 before the service connects returns "
                + RemoteAbilityInvoker.invokeAbilityMethod(CalcUnit$$AUImpl.KEY, "divide", divideParams,
                result -> System.out.println("remote divide 84 / 4 once connected: " + result)));
        runMainLooper();

        PushTransfer.Companion.getInstance().transformMessage(app, "{\"method\":\"openPage\",\"extend\":\"news/42\"}");
        Map<String, String> extra = new HashMap<>();
        extra.put("method", "showBadge");
        extra.put("extend", "7");
        // Title and body are not forwarded; only the extras' method and extend reach the module.
        PushTransfer.Companion.getInstance().onNotificationClick("New", "7 unread", extra);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        app.onLowMemory();

        CalcCalls calls = new CalcCalls();
        System.out.println("@AUMethod local divide(84, 4) = " + calls.divide(84, 4));
        // The service is connected by now, so the callback prints a Rect of area 7.0.
        calls.remoteRect(2.0, 3.5, new AMCallback<Rect>() {
            @Override
            public void callback(Rect rect) {
                System.out.println("@AUMethod remote rect(2.0, 3.5) -> " + rect);
            }

            @Override
            public void onException(int errorCode) {
                System.out.println("@AUMethod remote rect failed: " + errorCode);
            }
        });
        System.out.println("local rect(1.5, 2.0) = " + LocalAbilityInvoker.invokeAbilityMethod(
                CalcUnit$$AUImpl.KEY, "rect", Arrays.asList(param(1.5), param(2.0))));
        // An unknown key prints the NOT_FOUND code.
        System.out.println("local call to unknown key \"weather\": code " + LocalAbilityInvoker.invokeAbilityMethod(
                "weather", "today", Collections.emptyList()).getCode());
    }
}
