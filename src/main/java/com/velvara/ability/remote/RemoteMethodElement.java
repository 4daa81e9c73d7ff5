/*
 * Holds one queued remote call: module key, method name, parameter JSON and result callback.
 */
package com.velvara.ability.remote;

import com.velvara.ability.interfaces.IRemoteCallback;

public class RemoteMethodElement {
    String key;
    String method;
    String paramJson;
    IRemoteCallback callback;
}
