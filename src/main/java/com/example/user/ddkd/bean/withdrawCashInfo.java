package com.example.user.ddkd.bean;

/**
 * Withdrawal request fields; there are no accessors, so only reflection-based code can read or
 * write them.
 */
public class withdrawCashInfo {

    private String   Tname;//  提现的名称
    private String counter;//   收款账号
    private double money;//    提现金额
    private String name;//     收款人姓名
    private String extra;//   备注
}
