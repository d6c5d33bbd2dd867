/*
 * Holds integer resource ids for two animations, grouped under a nested class.
 */
package com.cyveto.utils;

/**
 * 动画资源id
 */
public final class AppResources {
    public static final class Anim {
        public static final int cycle_7 = 0x7f01000d;
        public static final int shake = 0x7f010017;
    }
}
