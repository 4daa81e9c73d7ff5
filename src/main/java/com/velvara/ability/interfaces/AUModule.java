/*
 * Lifecycle hooks: initUnit gets a context and ability key, unInitUnit none.
 */
package com.velvara.ability.interfaces;

import android.content.Context;

public interface AUModule {
    void initUnit(Context context, String abilityKey);
    void unInitUnit();
}
