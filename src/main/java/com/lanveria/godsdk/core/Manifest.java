/*
 * Holds a single permission name string constant inside a nested lowercase permission class.
 */
package com.lanveria.godsdk.core;

/**
 * 存放Manifest相关配置。
 */
public final class Manifest {
    public static final class permission {
        public static final String PAYMENT_BROADCAST_PERMISSION = "com.lanveria.catur.PAYMENT_BROADCAST_PERMISSION";
    }
}
