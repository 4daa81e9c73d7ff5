/*
 * Records every callback in events, in call order. On creation it also starts the router and its
 * units, which is how the calc unit becomes callable in every test.
 */
package com.velvara.example;

import android.app.Application;

import com.talberel.soa.android.base.ApplicationOwner;
import com.velvara.ability.AbilityRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The example's module: starts the ability router and prints the calls that reach it.
 */
public class ExampleModule implements ApplicationOwner {
    public final List<String> events = new ArrayList<>();

    @Override
    public void onCreate(Application app, boolean attachHost) {
        record("onCreate attachHost=" + attachHost);
        // init must come before initAbilityUnit. The true here is what AbilityRouterTest reads
        // back from isRemoteAbilityEnabled.
        AbilityRouter.init(app, true);
        AbilityRouter.initAbilityUnit();
    }

    @Override
    public void onTerminate() {
        record("onTerminate");
    }

    @Override
    public void onLowMemory() {
        record("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        record("onTrimMemory " + level);
    }

    @Override
    public void onSystemNotice(String method, String content) {
        record("onSystemNotice " + method + " " + content);
    }

    /**
     * Tests compare these strings exactly, including the trailing space when content is empty.
     */
    private void record(String event) {
        events.add(event);
        System.out.println("ExampleModule: " + event);
    }
}
