/*
 * Keeps a static registry of ability units for the app. init stores the Application and parses the
 * project.apc asset into a Configuration. It indexes that configuration's units by implementation
 * name. It then loads IAbilityUnit implementations through ServiceLoader, keeps those whose class
 * name cut at the first "$$" matches a configured unit, and calls registerUnit on each one kept.
 * initAbilityUnit is a separate, later step that passes each kept unit its configured params as
 * JSON. All state sits in static fields, so init must succeed before initAbilityUnit or
 * getAppParamJson, which read the parsed configuration.
 */
package com.velvara.ability;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velvara.ability.apc.Configuration;
import com.velvara.ability.apc.Unit;
import com.velvara.ability.interfaces.IAbilityUnit;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class AbilityRouter {
    /**
     * Asset name read by loadProjectApc.
     */
    private static final String GEN_ASSET_APC_FILE = "project.apc";

    //AbilityUnit集合
    private static Map<String, IAbilityUnit> mModuleMap = new HashMap<String, IAbilityUnit>();
    /**
     * Configured units keyed by implementation name; initModuleMap keeps only discovered classes
     * whose cut name is a key here.
     */
    private static Map<String, Unit> mUnitMap = new HashMap<String, Unit>();
    /**
     * Stays null until loadProjectApc has parsed the asset.
     */
    private static Configuration projectConfig;
    //AbilityUnit的迭代器
    public static Iterator<IAbilityUnit> mIterator;

    private static Application mContext;
    /**
     * Changed only by init(app, boolean), which sets it before the rest of init runs.
     */
    private static boolean mRemoteAbilityEnable = false;
    public static Gson gson = new Gson();

    private AbilityRouter() {

    }

    /**
     * 初始化环境
     *
     * @param app Application入口参数
     */
    public static void init(Application app) {
        // Only an IOException from reading the asset is caught here. When it happens,
        // initModuleMap and registerAllModules are skipped, so no unit is discovered or
        // registered.
        try {
            mContext = app;
            //加载配置文件
            loadProjectApc();
            //初始化Map
            initModuleMap();
            //注册Map
            registerAllModules();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set first so it already holds while init runs.
     */
    public static void init(Application app, boolean remoteEnable) {
        setRemoteAbilityEnabled(remoteEnable);
        init(app);
    }

    /**
     * 获取ApplicationContext
     *
     * @return 系统分配的ApplicationContext
     */
    public static Context getAppContext() {
        return mContext;
    }

    /**
     * 是否启用远程能力调用
     */
    private static void setRemoteAbilityEnabled(boolean remoteEnable) {
        mRemoteAbilityEnable = remoteEnable;
    }

    public static boolean isRemoteAbilityEnabled() {
        return mRemoteAbilityEnable;
    }

    /**
     * Throws NullPointerException if init has not loaded the configuration, because projectConfig
     * is still null.
     */
    public static String getAppParamJson(){
        return gson.toJson(projectConfig.getParams());
    }

    /**
     * 判断当前进程的名称
     *
     * @param processName 目标进程名称
     */
    public static boolean isProcess(String processName) {
        // Finds the running-process entry whose pid equals this process's pid and compares its
        // name. It returns false when the context, the service, the list or a matching entry is
        // missing.
        if (mContext == null) return false;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);

        if (mActivityManager == null) return false;

        List<ActivityManager.RunningAppProcessInfo> process = mActivityManager.getRunningAppProcesses();
        if (process == null) return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : process) {
            if (appProcess != null && appProcess.pid == pid) {
                return TextUtils.equals(processName, appProcess.processName);
            }
        }
        return false;

    }

    /**
     * 获取配置文件中的所有子模块的接口类，并筛选出apc中生成的那些模块，
     * 然后与apc中的实现类建立一一映射关系
     */
    public static void initModuleMap() {
        // The iterator is also kept in the public static mIterator field, so after this loop it is
        // exhausted.
        mIterator = ServiceLoader.load(IAbilityUnit.class, IAbilityUnit.class.getClassLoader()).iterator();
        while (mIterator.hasNext()) {
            IAbilityUnit au = mIterator.next();
            String clsName = au.getClass().getCanonicalName();
            if (clsName != null) {
                // Keeps the text before the first "$$", e.g. "a.b.FooUnit$$AUImpl" gives
                // "a.b.FooUnit". A name without "$$" makes indexOf return -1, and substring then
                // throws.
                clsName = clsName.substring(0, clsName.indexOf("$$"));
                // Only implementations named in the apc are kept; a later class with the same cut
                // name replaces an earlier one in the map.
                if (mUnitMap.containsKey(clsName)) {
                    addModule(clsName, au);
                }
            }
        }
    }

    //添加至模块集合
    private static void addModule(String implName, IAbilityUnit abilityUnit) {
        mModuleMap.put(implName, abilityUnit);
    }

    /**
     * Does nothing for a name that was not discovered.
     */
    private static void registerModule(String implName) {
        IAbilityUnit abilityUnit = mModuleMap.get(implName);
        if (abilityUnit != null) {
            abilityUnit.registerUnit(mContext);
        }
    }

    /**
     * Visits the modules in HashMap order, which does not follow the order in the apc file.
     */
    private static void registerAllModules() {
        for (IAbilityUnit module : mModuleMap.values()) {
            module.registerUnit(mContext);
        }
    }

    /**
     * Exceptions from initUnit are caught and printed, so one failing unit does not stop
     * initAbilityUnit from reaching the rest.
     */
    private static void initModule(String implName, String params) {
        IAbilityUnit abilityUnit = mModuleMap.get(implName);
        if (abilityUnit != null) {
            try {
                abilityUnit.initUnit(mContext, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unInitUnit(String implName) {
        IAbilityUnit abilityUnit = mModuleMap.get(implName);
        if (abilityUnit != null) {
            abilityUnit.unInitUnit();
        }
    }



    /**
     * Compares the current process name with the package name; false before init has stored a
     * context.
     */
    public static boolean isCurProcess() {
        return mContext == null ? false : isProcess(mContext.getPackageName());
    }

    /**
     * Walks the units in configuration order and skips those with an empty name or no discovered
     * implementation. Each remaining unit gets its own params serialized to JSON.
     */
    public static void initAbilityUnit() {
        for (Unit unit : projectConfig.getUnits()) {
            String implName = unit.getImplName();
            if (!TextUtils.isEmpty(implName) && mModuleMap.containsKey(implName)) {
                initModule(implName, gson.toJson(unit.getParams()));
            }
        }
    }

    /**
     * 加载assets目录下的project.apc文件，并构建apc对象模型
     */
    private static void loadProjectApc() throws IOException {
        //读取项目配置文件
        InputStream inputStream = mContext.getAssets().open(GEN_ASSET_APC_FILE);
        // Uses the platform default charset to decode the asset.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        String line = "";
        // readLine drops line breaks, so the lines are joined with no separator before the JSON is
        // parsed.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        inputStreamReader.close();
        inputStream.close();
        // Logs the whole configuration text at info level.
        Log.i("AbilityRouter", sb.toString());
        projectConfig = gson.fromJson(sb.toString(), Configuration.class);
        // Units with an empty implementation name are left out; for duplicate names the last unit
        // wins.
        for (Unit unit : projectConfig.getUnits()) {
            if (!TextUtils.isEmpty(unit.getImplName())) {
                mUnitMap.put(unit.getImplName(), unit);
            }
        }
    }
}
