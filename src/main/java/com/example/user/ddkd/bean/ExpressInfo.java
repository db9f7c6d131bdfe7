/*
 * Holds a price, a reprice and a weight as serializable doubles; no relation among the three is
 * computed or checked here.
 */
package com.example.user.ddkd.bean;

import java.io.Serializable;

public class ExpressInfo implements Serializable{


    /**
     * Primitive doubles read as 0.0 when never set.
     */
    private double price;
    private double reprice;
    private double weight;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getReprice() {
        return reprice;
    }

    public void setReprice(double reprice) {
        this.reprice = reprice;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

}
