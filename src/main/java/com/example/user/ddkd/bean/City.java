package com.example.user.ddkd.bean;

/**
 * A school row of the local table; seeState caches whether the list shows its letter header
 * (0 undecided, 1 no header, 2 header).
 */
public class City {
    private String did;
    private String name;
    private String pinyin;
    /**
     * Starts at 0, since the constructor leaves it unset; setSeeState later stores 1 or 2.
     */
    private int seeState;

    public City(String did, String name, String pinyin) {
        this.did = did;
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getSeeState() {
        return seeState;
    }

    public void setSeeState(int seeState) {
        this.seeState = seeState;
    }
}
