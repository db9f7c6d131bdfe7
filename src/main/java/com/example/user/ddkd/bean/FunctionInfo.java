package com.example.user.ddkd.bean;

/**
 * A service the school offers (ks.worker.addons).
 */
public class FunctionInfo {
    /**
     * No setters or constructor, so these fields are filled only by reflection and their names
     * must match the reply's keys.
     */
    private String _id;
    private String cnName;

    public String get_id() {
        return _id;
    }

    public String getCnName() {
        return cnName;
    }
}
