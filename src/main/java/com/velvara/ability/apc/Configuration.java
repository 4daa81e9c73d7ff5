/*
 * Holds a project name, its list of Unit entries and an untyped params value, using plain getters
 * and setters with no validation; the units list is stored and returned as the same reference.
 */
package com.velvara.ability.apc;

import java.util.ArrayList;

public class Configuration{

    private String project;
    private ArrayList<Unit> units;
    private Object params;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public ArrayList<Unit> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<Unit> units) {
        this.units = units;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
