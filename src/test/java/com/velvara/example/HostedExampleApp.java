/*
 * Changes one step from ExampleApp: the service binder is registered before the inherited start
 * runs.
 */
package com.velvara.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.velvara.ability.remote.RemoteAbilityService;

import org.robolectric.Robolectric;

/**
 * The example app as its Android host starts it under Robolectric. Android binds the
 * RemoteAbilityService that the manifest declares; Robolectric answers a bind with the binder it
 * was given before, so the host gives it before the modules start. The connection arrives when
 * the main looper runs.
 */
public class HostedExampleApp extends ExampleApp {
    @Override
    public void onCreate() {
        // Every bind gets this one binder from a single built service.
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, RemoteAbilityService.class),
                Robolectric.buildService(RemoteAbilityService.class).get().onBind(null));
        // Must stay after the registration, because modules started here queue the bind.
        super.onCreate();
    }
}
