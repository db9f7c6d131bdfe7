package com.example.user.ddkd.bean;

/**
 * A row of the balance, withdrawal or recommendation records; an empty account marks income.
 */
public class Payment {
    /**
     * Test for income with isEmpty rather than null: the rule keys on an empty account, and a
     * field absent from the JSON stays null.
     */
    private String account;
    private int addonsType;
    private double receiverIncome;
    private double money;
    private long createDate;
    private int state;

    public String getAccount() {
        return account;
    }

    public int getAddonsType() {
        return addonsType;
    }

    public double getReceiverIncome() {
        return receiverIncome;
    }

    public double getMoney() {
        return money;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getState() {
        return state;
    }
}
