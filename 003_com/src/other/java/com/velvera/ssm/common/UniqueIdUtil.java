/*
 * Generates identifiers: random UUIDs, time-plus-random strings, numeric IDs that mix a random
 * part with the clock and a shared counter, and random strings over a 62-character alphabet. One
 * seeded Random is shared through synchronized accessors.
 */
package com.velvera.ssm.common;

import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.IntStream;

public final class UniqueIdUtil {
    private static Random random = new Random(System.currentTimeMillis());
    private static AtomicLong INC = new AtomicLong();
    private final static char[] digitsChar = ("0123456789abcdefghijklmnopqrstuvwxyz" +
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    private UniqueIdUtil() {}

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getIdByDate() {
        Date d = new Date();
        Random r = new Random();
        r.setSeed(randomNextLong());
        return  d.getTime() + "_" + r.nextLong();
    }

    public static long getLongId() {
        // A random value below 2^31, shifted 33 bits, fills the high bits. The low bits take the
        // millisecond clock plus the counter, so two calls in the same millisecond still differ
        // there.
        long rtn = (((long) randomNext(Integer.MAX_VALUE)) << 33)
                 + System.currentTimeMillis()
                 + INC.getAndIncrement();
        if (rtn < 0) {
            rtn = Math.abs(rtn);
        }
        return rtn;
    }

    public static int getIntId() {
        // The cast to int keeps only the low 32 bits, so only the lowest four bits of the random
        // value survive, in bits 28 to 31.
        int rtn = (int)((((long) randomNext(Integer.MAX_VALUE)) << 28)
                 + Long.valueOf(System.currentTimeMillis()).intValue()
                 + INC.getAndIncrement());
        if (rtn < 0) {
            rtn = Math.abs(rtn);
        }
        return rtn;
    }

    public static String getIntIdByBase62() {
        return  Base62.encode(getIntId());
    }

    public static String getLongIdByBase62() {
        return Base62.encode(getLongId());
    }

    public static String getId(int length) {
        StringBuilder rtn = new StringBuilder(length);
        // Each index is drawn from 0 to 61, covering all of digitsChar; a length of 0 yields "".
        IntStream.range(0, length).map(idx -> randomNext(62))
                .mapToObj(numChar -> digitsChar[numChar])
                .forEach(rtn::append);
        return rtn.toString();
    }

    /**
     * Synchronized so that calls from many threads take turns on the one shared Random.
     */
    private static synchronized int randomNext(int val) {
        return random.nextInt(val);
    }

    private static synchronized long randomNextLong() {
        return random.nextLong();
    }

}
