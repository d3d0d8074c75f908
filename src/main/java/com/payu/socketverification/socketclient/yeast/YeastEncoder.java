/*
 * Generates short, growing ids from the current time in milliseconds, written in base 64 with a
 * 64-character alphabet. nextId encodes the clock, and when that text equals the previous call's,
 * it appends "." and an encoded counter. The counter and last timestamp are static state shared by
 * every caller, and the counter resets whenever the encoded time changes. For example, three calls
 * in the same millisecond T give "T", "T.0" and "T.1".
 */
package com.payu.socketverification.socketclient.yeast;

import java.util.Date;
import java.util.HashMap;

/**
 * Yeast: A tiny growing id generator.
 */
public final class YeastEncoder {
    public static final char[] ALPHABET =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();

    public static final int ALPHABET_LENGTH = ALPHABET.length;

    public static int counter = 0;

    public static String lastTimestamp;

    /**
     * Inverse of ALPHABET, from each character to its position, for example 'a' to 36; the static
     * block fills it.
     */
    public static final HashMap charIndexMap = new HashMap<Character, Integer>(ALPHABET_LENGTH);

    static {
        for (int i = 0; i < ALPHABET_LENGTH; i++) {
            charIndexMap.put(ALPHABET[i], i);
        }
    }

    /**
     * Return the next id.
     *
     * @return next id
     */
    public static String nextId() {
        StringBuilder encoded;
        final String timestamp = encode(new Date().getTime());

        if (!timestamp.equals(lastTimestamp)) {
            counter = 0;
            encoded = new StringBuilder(timestamp);
            lastTimestamp = encoded.toString();
            return encoded.toString();
        }
        encoded = new StringBuilder(timestamp + ".");
        encoded.append(encode(counter++));
        return encoded.toString();
    }

    /**
     * Return a string representing an integer.
     *
     * @param num integer
     * @return string representing the given integer
     */
    public static String encode(long num) {
        final StringBuilder buf = new StringBuilder();

        // The do-while emits at least one digit, so 0 encodes as "0". For example, 100 gives 100 %
        // 64 = 36 ('a'), then 1 ('1'), and inserting at the front yields "1a".
        do {
            buf.insert(0, ALPHABET[(int) (num % ALPHABET_LENGTH)]);
            num /= ALPHABET_LENGTH;
        } while (num > 0);

        return buf.toString();
    }
}
