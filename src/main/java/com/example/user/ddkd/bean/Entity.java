/*
 * Serializable base class whose two private ints have no accessors.
 */
package com.example.user.ddkd.bean;

import java.io.Serializable;

public class Entity implements Serializable {
    private int id;
    private int type;
}
