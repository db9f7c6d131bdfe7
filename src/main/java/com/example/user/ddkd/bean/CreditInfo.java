/*
 * Pairs a credit value with a rank, both doubles that read as 0.0 until set.
 */
package com.example.user.ddkd.bean;

public class CreditInfo {

    private double credit;
    private double rank;

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }
}
