/*
 * Holds an order type, an add-on string and a pass flag with plain accessors and no checks.
 */
package com.example.user.ddkd.bean;

public class OnsStateInfo {

    /**
     * A double here, while OrderInfo keeps orderType as an int, so copying between the two needs
     * an explicit cast.
     */
    private double orderType;
    private String addon;
    private boolean isPass;

    public double getOrderType() {
        return orderType;
    }

    public void setOrderType(double orderType) {
        this.orderType = orderType;
    }

    public String getAddon() {
        return addon;
    }

    public void setAddon(String addon) {
        this.addon = addon;
    }

    public boolean isPass() {
        return isPass;
    }

    public void setPass(boolean pass) {
        isPass = pass;
    }
}
