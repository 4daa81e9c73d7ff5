/*
 * Robolectric tests of the app base. Each test starts from an application that has already run its
 * start, and reads the module map, the events ExampleModule recorded and the notification channel.
 * The tests then drive lifecycle calls and push payloads through PushTransfer and check what
 * reaches the module, in order.
 */
package com.talberel.soa.android.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.graphics.Color;
import android.os.Process;

import com.velvara.example.ExampleModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoaApplicationTest {
    private SoaApplication app;
    private ExampleModule module;

    @Before
    public void setUp() {
        // Robolectric makes a new application for each test, so each test's module holds only that
        // test's events after onCreate, which is what every assertion expects.
        app = (SoaApplication) RuntimeEnvironment.getApplication();
        module = (ExampleModule) SoaContainer.INSTANCE.getModuleMap().get("ExampleModule");
    }

    @Test
    public void startLoadsModulesAndCreatesThemInTheHostProcess() {
        assertEquals(Collections.singleton("ExampleModule"), SoaContainer.INSTANCE.getModuleMap().keySet());
        // onCreate ran exactly once, with attachHost true, before any test body.
        assertEquals(Collections.singletonList("onCreate attachHost=true"), module.events);

        // The only listed process for this pid is named package + ":push". The test expects
        // isCurProcessName to be false then, so the check goes by this list and not by the package
        // name alone.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(other));
        assertFalse(app.isCurProcessName(app));
    }

    @Test
    public void lifecycleReachesModules() {
        // The level arrives unchanged: TRIM_MEMORY_RUNNING_LOW is 10, as the expected
        // "onTrimMemory 10" shows.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        app.onLowMemory();
        app.onTerminate();
        // Events keep call order, so the list shows each call forwarded as it was made.
        assertEquals(Arrays.asList("onCreate attachHost=true", "onTrimMemory 10", "onLowMemory", "onTerminate"),
                module.events);
    }

    @Test
    public void startCreatesNotificationChannel() {
        // The channel with id "1" exists only if the app's start created it.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("1");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals(Color.RED, channel.getLightColor());
        assertArrayEquals(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}, channel.getVibrationPattern());
    }

    @Test
    public void pushMessagesReachModules() {
        // A JSON payload's method and extend become onSystemNotice(method, content), giving
        // "openPage news/42".
        PushTransfer.Companion.getInstance().transformMessage(app, "{\"method\":\"openPage\",\"extend\":\"news/42\"}");
        // With no extend the content is empty, which leaves the trailing space in "onSystemNotice
        // refresh ".
        PushTransfer.Companion.getInstance().transformMessage(app, "{\"method\":\"refresh\"}");
        // For a notification click, only the extras map's method and extend reach the module;
        // title and body do not appear in the events.
        PushTransfer.Companion.getInstance().onNotificationClick("New", "7 unread",
                Map.of("method", "showBadge", "extend", "7"));
        PushTransfer.Companion.getInstance().onNotificationClick("New", "", Map.of("method", "refresh"));
        assertEquals(Arrays.asList("onCreate attachHost=true", "onSystemNotice openPage news/42",
                "onSystemNotice refresh ", "onSystemNotice showBadge 7", "onSystemNotice refresh "), module.events);
    }

    @Test
    public void unusablePushPayloadsAreDropped() {
        PushTransfer push = PushTransfer.Companion.getInstance();
        // Empty text, broken JSON, and JSON without method are each dropped without throwing.
        push.transformMessage(app, "");
        push.transformMessage(app, "{not json");
        push.transformMessage(app, "{\"extend\":\"news/42\"}");
        // Click extras with no method are dropped as well, even when extend is present.
        push.onNotificationClick("New", "7 unread", Collections.emptyMap());
        push.onNotificationClick("New", "7 unread", Map.of("extend", "7"));
        // Nothing past onCreate was recorded, so none of the five payloads reached the module.
        assertEquals(Collections.singletonList("onCreate attachHost=true"), module.events);
    }
}
