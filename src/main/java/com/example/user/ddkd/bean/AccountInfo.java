/*
 * Holds one account's profile and counters as plain mutable fields with matching getters and
 * setters, and does no validation or derivation of its own. Every setter stores its argument as
 * given, so negative counts or a null school name pass through untouched. Boolean flags are read
 * through "is" getters, while their setters keep a "setIs" prefix except setCourier, so each
 * getter and setter pair has to be matched by hand. The user field is typed Object, which leaves
 * its shape to whatever code fills it.
 */
package com.example.user.ddkd.bean;

public class AccountInfo {

    private String _id;
    /**
     * Typed Object, so code that reads it must check and cast whatever was stored; it stays null
     * until setUser is called.
     */
    private Object user;
    /**
     * Set to false explicitly, which is the same value a boolean field gets by default.
     */
    private boolean isCourier = false;
    private String schoolName;
    /**
     * Kept apart from ustate; the two ints are set and read independently and nothing here ties
     * one to the other.
     */
    private int state;
    /**
     * totalOrders and toDayOrders are separate counters; nothing here keeps the daily count at or
     * below the total.
     */
    private int totalOrders;
    private int toDayOrders;
    private boolean isVerifyMobile;
    private boolean isVerifyEmail;
    private boolean isVerifyStuCard;
    private boolean isVerifyIdCard;
    /**
     * A long, so a millisecond-style timestamp fits without overflow; no unit is checked here.
     */
    private long createDate;
    private boolean isWorker;
    private boolean isAppointWorker;
    private int appointCount;
    private int level;
    private int credit;
    private int avaStart;
    private int latestDeal;
    private int dealRate;
    /**
     * Independent of state; see that field.
     */
    private int ustate;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getUstate() {
        return ustate;
    }

    public void setUstate(int ustate) {
        this.ustate = ustate;
    }

    /**
     * Paired with setCourier rather than a setIsCourier method, unlike the other flags in this
     * class.
     */
    public boolean isCourier() {
        return isCourier;
    }

    public void setCourier(boolean courier) {
        isCourier = courier;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTotalOrders() {
        return totalOrders;
    }

    public void setTotalOrders(int totalOrders) {
        this.totalOrders = totalOrders;
    }

    public int getToDayOrders() {
        return toDayOrders;
    }

    public void setToDayOrders(int toDayOrders) {
        this.toDayOrders = toDayOrders;
    }

    public boolean isVerifyMobile() {
        return isVerifyMobile;
    }

    public void setIsVerifyMobile(boolean isVerifyMobile) {
        this.isVerifyMobile = isVerifyMobile;
    }

    public boolean isVerifyEmail() {
        return isVerifyEmail;
    }

    public void setIsVerifyEmail(boolean isVerifyEmail) {
        this.isVerifyEmail = isVerifyEmail;
    }

    public boolean isVerifyStuCard() {
        return isVerifyStuCard;
    }

    public void setIsVerifyStuCard(boolean isVerifyStuCard) {
        this.isVerifyStuCard = isVerifyStuCard;
    }

    public boolean isVerifyIdCard() {
        return isVerifyIdCard;
    }

    public void setIsVerifyIdCard(boolean isVerifyIdCard) {
        this.isVerifyIdCard = isVerifyIdCard;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isWorker() {
        return isWorker;
    }

    public void setIsWorker(boolean isWorker) {
        this.isWorker = isWorker;
    }

    public boolean isAppointWorker() {
        return isAppointWorker;
    }

    public void setIsAppointWorker(boolean isAppointWorker) {
        this.isAppointWorker = isAppointWorker;
    }

    public int getAppointCount() {
        return appointCount;
    }

    public void setAppointCount(int appointCount) {
        this.appointCount = appointCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getAvaStart() {
        return avaStart;
    }

    public void setAvaStart(int avaStart) {
        this.avaStart = avaStart;
    }

    public int getLatestDeal() {
        return latestDeal;
    }

    public void setLatestDeal(int latestDeal) {
        this.latestDeal = latestDeal;
    }

    public int getDealRate() {
        return dealRate;
    }

    public void setDealRate(int dealRate) {
        this.dealRate = dealRate;
    }


    /**
     * Returns the stored reference itself, so changes made through it are seen by every holder of
     * this account object.
     */
    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }
}
