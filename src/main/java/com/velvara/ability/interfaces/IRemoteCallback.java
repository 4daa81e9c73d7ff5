/*
 * Receives an ability result delivered asynchronously, possibly null.
 */
package com.velvara.ability.interfaces;

import com.velvara.ability.AbilityResult;

public interface IRemoteCallback {
    void callback(AbilityResult result);
}
