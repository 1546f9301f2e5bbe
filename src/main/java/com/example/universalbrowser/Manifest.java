/*
 * Holds the JPush message permission name as a compile-time string constant.
 */
package com.example.universalbrowser;

// Automatically generated file. DO NOT MODIFY
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.universalbrowser.permission.JPUSH_MESSAGE";
    }
}
