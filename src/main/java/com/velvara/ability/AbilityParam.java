/*
 * Holds one value tagged with a string that names its kind. Each typed setter sets the tag and the
 * value together. Each typed getter returns the value only when the tag matches, and null
 * otherwise. setObject also records the value's runtime class name, which can be read back or
 * overwritten separately. setDataType and setData change the tag and the value independently of
 * each other.
 */
package com.velvara.ability;

import android.text.TextUtils;

public class AbilityParam {
    public static final String DT_Integer = "DT_Integer";
    public static final String DT_Long = "DT_Long";
    public static final String DT_Float = "DT_Float";
    public static final String DT_Double = "DT_Double";
    public static final String DT_Boolean = "DT_Boolean";
    public static final String DT_Object = "DT_Object";
    public static final String DT_UNDEFINED = "DT_UNDEFINED";

    /**
     * Starts as DT_UNDEFINED, so every typed getter returns null until a typed setter or
     * setDataType changes it.
     */
    private String dataType = DT_UNDEFINED;
    private Object data;

    /**
     * Stores the value but leaves the tag DT_UNDEFINED and records no class name. Only getData
     * returns it; getObject still returns null.
     */
    public AbilityParam(Object p) {
        data = p;
    }

    public AbilityParam() {
    }

    public void setInteger(Integer p) {
        dataType = DT_Integer;
        data = p;
    }

    public void setLong(Long p) {
        dataType = DT_Long;
        data = p;
    }

    public void setFloat(Float p) {
        dataType = DT_Float;
        data = p;
    }

    public void setDouble(Double p) {
        dataType = DT_Double;
        data = p;
    }

    public void setBoolean(Boolean p) {
        dataType = DT_Boolean;
        data = p;
    }

    public void setObject(Object p) {
        dataType = DT_Object;
        // A null value keeps any class name recorded earlier instead of clearing it.
        if (p != null) {
            className = p.getClass().getName();
        }
        data = p;
    }

    /**
     * The tag is checked before the cast. For example, after setLong(5L), getInteger returns null
     * instead of throwing.
     */
    public Integer getInteger() {
        if (!TextUtils.equals(dataType, DT_Integer)) {
            return null;
        }
        return (Integer) data;
    }

    public Long getLong() {
        if (!TextUtils.equals(dataType, DT_Long)) {
            return null;
        }
        return (Long) data;
    }

    public Float getFloat() {
        if (!TextUtils.equals(dataType, DT_Float)) {
            return null;
        }
        return (Float) data;
    }

    public Double getDouble() {
        if (!TextUtils.equals(dataType, DT_Double)) {
            return null;
        }
        return (Double) data;
    }

    public Boolean getBoolean() {
        if (!TextUtils.equals(dataType, DT_Boolean)) {
            return null;
        }
        return (Boolean) data;
    }

    public Object getObject() {
        if (!TextUtils.equals(dataType, DT_Object)) {
            return null;
        }
        return data;
    }

    /**
     * Nothing checks the tag against the value here, so once a tag matches, the typed getter casts
     * whatever data holds.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getDataType() {
        return dataType;
    }

    public Object getData() {
        return data;
    }

    /**
     * Set only by setObject with a non-null value or by setClassFullName; null otherwise.
     */
    private String className;

    public String getClassFullName() {
        return className;
    }

    public void setClassFullName(String cls) {
        className = cls;
    }
}
