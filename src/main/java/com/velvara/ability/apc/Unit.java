/*
 * Describes one unit entry: a module name, an implementation name, free-text remarks, an
 * onlyDepend flag that defaults to false, and an untyped params value. Accessors store and return
 * fields directly, with no checks or defaults beyond Java's.
 */
package com.velvara.ability.apc;

public class Unit {

    private String moduleName;
    private String implName;
    private String remarks;
    private boolean onlyDepend;
    private Object params;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getImplName() {
        return implName;
    }

    public void setImplName(String implName) {
        this.implName = implName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isOnlyDepend() {
        return onlyDepend;
    }

    public void setOnlyDepend(boolean onlyDepend) {
        this.onlyDepend = onlyDepend;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
