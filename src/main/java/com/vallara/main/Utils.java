package com.vallara.main;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the bracelet SDK.
 */
public class Utils {

    /** Two uppercase hex digits per byte, e.g. {0x6F, 0x0A} gives "6F0A". */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** The "MM/dd/yyyy" day of a record's time in GMT+8, the bracelet's zone. */
    static String toDatetime(long epochSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date(epochSeconds * 1000L));
    }
}
