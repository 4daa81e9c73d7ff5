/*
 * Starts and binds the RemoteAbilityService component inside a given package, keeping the context
 * and connection so the binding can be released later; repeated binds are ignored while bound.
 */
package com.velvara.ability.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class BasicConnection {

    private boolean isBind = false;
    private Context mContext;
    private ServiceConnection mConnection;

    public void bindService(Context context, String packageName, ServiceConnection connection) {
        if (isBind) {
            return;
        }

        mConnection = connection;
        mContext = context;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                packageName,
                RemoteAbilityService.class.getCanonicalName()));
        intent.setAction(RemoteAbilityService.INTENT_FILTER_NAME);
        // Starting the service before binding keeps it running after the last client unbinds.
        mContext.startService(intent);
        // isBind reflects the result of bindService, so a failed bind leaves the next call free to
        // retry.
        isBind = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindService() {

        if (!isBind) {
            return;
        }
        mContext.unbindService(mConnection);
        mConnection = null;
        isBind = false;
    }

}
