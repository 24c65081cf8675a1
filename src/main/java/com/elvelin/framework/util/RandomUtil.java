/*
 * One shared Random serves every call. A range where max is not above min returns min instead of
 * throwing; for example, randomInt(5, 5) is 5.
 */
package com.elvelin.framework.util;

import java.util.Random;

/**
 * 随机数。
 */
public class RandomUtil {

    private static final Random random = new Random();

    /**
     * [min, max) 之间的随机整数。
     */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min);
    }
}
