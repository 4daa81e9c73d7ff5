/*
 * Wraps an ability unit in an AbilityStub and publishes it, registering it with the in-process
 * LocalAbilityCentral and, when remote abilities are enabled, with the cross-process service
 * through RemoteAbilityCentral. Method declarations are forwarded to the stub, which later checks
 * incoming calls against them. Every operation first checks the stub's ability key, which is read
 * once from the unit at construction. With a null key nothing is published and the register and
 * unregister calls return false.
 */
package com.velvara.ability.provider;

import android.content.Context;
import android.os.RemoteException;

import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityRouter;
import com.velvara.ability.interfaces.IAbilityUnit;
import com.velvara.ability.interfaces.IMethodRegister;
import com.velvara.ability.local.LocalAbilityCentral;
import com.velvara.ability.remote.RemoteAbilityCentral;

import java.util.List;

/**
 * @Description:
 * 提供者的路由代理
 */
public class AbilityProvider implements IMethodRegister {
    private static final String TAG = "AbilityProvider";

    /**
     * Holds the unit and its declared methods; the same instance is registered locally and handed
     * across processes.
     */
    private AbilityStub mAbilityStub;
    private Context mContext = null;

    public AbilityProvider(Context context, IAbilityUnit unit) {
        mContext = context;
        mAbilityStub = new AbilityStub(unit);
    }

    /**
     * 初始化ability
     */
    public void initAbility() {
        // A unit with no key cannot be looked up by either central, so initialisation is skipped
        // entirely.
        if (mAbilityStub.getAbilityKey() == null) {
            return;
        }

        LocalAbilityCentral.getInstance().registerModule(mAbilityStub.getAbilityKey(), mAbilityStub);

        if (AbilityRouter.isRemoteAbilityEnabled()) {
            RemoteAbilityCentral.getInstance().bindToService(mContext, mAbilityStub);
        }
    }

    /**
     * 停止ability服务
     */
    public void stopService() {
        if (mAbilityStub.getAbilityKey() == null) {
            return;
        }

        LocalAbilityCentral.getInstance().unregisterModule(mAbilityStub.getAbilityKey());

        if (AbilityRouter.isRemoteAbilityEnabled()) {
            RemoteAbilityCentral.getInstance().unregisterModule(mAbilityStub.getAbilityKey());
        }
        // Unbinding runs even when remote abilities are disabled; RemoteAbilityCentral only loops
        // over the proxies it already has, so with none it does nothing.
        RemoteAbilityCentral.getInstance().unBindService();
    }

    /**
     * 注册方法, 方法可跨进程
     *
     * @param method      注册的方法
     * @param paramsDesc  方法参数描述
     */
    @Override
    public boolean registerMethod(String method, List<AbilityParam> paramsDesc) {
        if (mAbilityStub.getAbilityKey() == null) {
            return false;
        }
        return mAbilityStub.registerMethod(method, paramsDesc);
    }

    public boolean unregisterMethod(String method, List<AbilityParam> paramsDesc) {
        if (mAbilityStub.getAbilityKey() == null) {
            return false;
        }
        return mAbilityStub.unregisterMethod(method, paramsDesc);
    }

    public boolean registerMethod(String method, String paramsDesc) {
        if (mAbilityStub.getAbilityKey() == null) {
            return false;
        }
        return mAbilityStub.registerMethod(method, paramsDesc);
    }

    public boolean unregisterMethod(String method, String paramsDesc) throws RemoteException {
        if (mAbilityStub.getAbilityKey() == null) {
            return false;
        }
        return mAbilityStub.unregisterMethod(method, paramsDesc);
    }
}
