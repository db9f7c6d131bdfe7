package com.example.user.ddkd.bean;

/**
 * The worker profile (the user of ks.worker.userinfo) and also an item of an upload reply (id, src). money is a float, as it is stored in a Float pref.
 */
public class UserInfo {
    /**
     * _id belongs to the worker profile and id to an upload reply, so read the one that matches
     * the reply being parsed.
     */
    private String _id;
    private String username;
    private String mobile;
    private String stel;
    private String realname;
    private String schoolTime;
    private String headicon;
    private int sex;
    private int points;
    private int volume;
    /**
     * Kept as float so it goes into the Float pref unchanged; values carry float precision, so
     * cents can round.
     */
    private float money;
    private String id;
    private String src;

    public String get_id() {
        return _id;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStel() {
        return stel;
    }

    public String getRealname() {
        return realname;
    }

    public String getSchoolTime() {
        return schoolTime;
    }

    public String getHeadicon() {
        return headicon;
    }

    public int getSex() {
        return sex;
    }

    public int getPoints() {
        return points;
    }

    public int getVolume() {
        return volume;
    }

    public float getMoney() {
        return money;
    }

    public String getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }
}
