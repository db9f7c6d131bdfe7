/*
 * Defines a custom permission name as a constant, nested like Android's Manifest.permission.
 */
package com.example.user.ddkd;

/**
 * 自定义安全性权限
 */
public final class Manifest {

    public static final class permission{

        public static final String JPUSH_MESSAGE = "com.example.user.ddkd.permission.JPUSH_MESSAGE";

    }
}
