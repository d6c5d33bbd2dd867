/*
 * Shares one Random instance; randomInt only forwards to nextInt.
 */
package com.cyveto.utils;

import java.util.Random;

/**
 * 随机数：返回 [min, max) 内的整数，max <= min 时返回 min。
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    public static int nextInt(int min, int max) {
        if (max <= min) return min;
        // nextInt(max - min) yields 0 to max - min - 1, so nextInt(3, 7) returns 3, 4, 5 or 6.
        return min + RANDOM.nextInt(max - min);
    }

    public static int randomInt(int min, int max) {
        return nextInt(min, max);
    }
}
