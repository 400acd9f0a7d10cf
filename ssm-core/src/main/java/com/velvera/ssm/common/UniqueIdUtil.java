package com.velvera.ssm.common;

import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.IntStream;

/**
 * It generates unique IDs but it's not a GUID generator.It is not
 * globally unique.
 * 
 *
 */
public final class UniqueIdUtil {

    private UniqueIdUtil() {

    }

    /**
     * Get a 128-bit random and unique ID
     * 
     * @return 128-bit UUID - example:
     *         ae3b5af8-8552-4184-9fce-d558dd9c8196
     */
    public static String getUUID() {

	String uuid = UUID.randomUUID().toString();
	return uuid;
    }

    /**
     * Get an unique ID based current with time stamp
     * 
     * @return ID - example: 1427875843802_6405848052115849444
     */
    public static String getIdByDate() {

	Date d = new Date();
	Random generator = new Random();
	generator.setSeed(System.currentTimeMillis() + INC.getAndIncrement());

	return d.getTime() + "_" + generator.nextLong();
    }

    private static Random random = new Random(System.currentTimeMillis());
    // keep a thread-safe atomic incremental id as well
    private static AtomicLong INC = new AtomicLong();

    /**
     * It generates a 64-bit random and unique ID
     * 
     * @return long integer ID (random high bits + clock + atomic increment)
     */
    public static long getLongId() {
	// generate random 31-bit value
	long r = randomNext(Integer.MAX_VALUE);

	// shift 33 bits
	r <<= 33;

	// append current clock (millisecond)
	long ts = System.currentTimeMillis();
	// The 31 random bits sit at bit 33 and above. The millisecond clock and the counter are added,
	// not OR-ed, so carries can reach the random part and the sum can pass the sign bit.
	long f = r + ts;

	// append atomic increment to avoid conflict
	f += INC.getAndIncrement();

	// for positive Id only
	if (f < 0) {
	    f = Math.abs(f);
	}

	return f;
    }

    /**
     * It generates a 32-bit random and unique ID
     * 
     * @return integer ID (random high bits + clock + atomic increment)
     */
    public static int getIntId() {

	// generate random value
	int r = randomNext(Integer.MAX_VALUE);

	// shift 28 bits
	r <<= 28;

	// append current clock
	Long ts = System.currentTimeMillis();
	// After the 28-bit shift only the low 4 random bits survive, in bits 28 to 31. intValue keeps
	// the low 32 bits of the clock, which overlap them.
	int f = r + ts.intValue();

	// append atomic increment to avoid conflict
	f += INC.getAndIncrement();

	// for positive Id only
	if (f < 0) {
	    f = Math.abs(f);
	}

	return f;
    }

    /**
     * @return integer ID with Base62 string format
     */
    public static String getIntIdByBase62() {
	return Base62.encode(getIntId());
    }

    /**
     * @return long integer ID with Base62 string format
     */
    public static String getLongIdByBase62() {
	return Base62.encode(getLongId());
    }

    private static final char[] digitsChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Each character is one draw from the 62-symbol alphabet. A length of 0 gives an empty string;
     * a negative length throws at the StringBuilder.
     */
    public static String getId(int length) {

	StringBuilder sb = new StringBuilder(length);

	IntStream.range(0, length).map(n -> randomNext(62)).mapToObj(n -> digitsChar[n])
		.forEach(c -> sb.append(c));

	return sb.toString();
    }

    /**
     * Every draw from the shared Random goes through this one class-level lock.
     */
    private static synchronized int randomNext(int bound) {
	return random.nextInt(bound);
    }
}
