package com.example.user.ddkd.bean;

/**
 * A school as the server lists it (ks.worker.school_list, ks.worker.locate).
 */
public class LocationInfo {
    /**
     * No setters or constructor: a field is filled only by reflection under its own name, so
     * renaming one changes which key fills it.
     */
    private String _id;
    private String name;
    private String pinyin;
    private String cid;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCid() {
        return cid;
    }
}
