/*
 * A lazily created singleton with string helpers for blank checks and an MD5 hex digest, plus
 * buildToken, which derives a token from two numeric ids and a device id. buildToken takes the sum
 * of the ids modulo 16 as the start of a six-character slice of the device id and hashes that
 * slice with md5. It then places a character-rotated copy of the whole device id between the first
 * four and last four characters of the hash.
 */
package com.welverex.sns.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.security.MessageDigest;

public class StringHelper {

    private static StringHelper instance;

    private StringHelper() {
    }

    public static StringHelper getInstance() {
        if (instance == null) {
            instance = new StringHelper();
        }
        return instance;
    }

    public String emptyIfBlank(String value) {
        return isBlank(value) ? "" : value;
    }

    public boolean isBlank(String value) {
        // Trims before testing, so null, "" and "   " all count as blank.
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
        }
        return TextUtils.isEmpty(value);
    }

    public String buildToken(String replyId, String mImei, String vodId) {
        int baseInt;
        String token = "";
        BigDecimal baseDecimal = new BigDecimal(emptyIfBlank(replyId.trim()));
        baseDecimal = baseDecimal.add(new BigDecimal(emptyIfBlank(vodId.trim())));
        // The remainder of the id sum divided by 16 sets where the slice starts. For example, ids
        // "20" and "7" sum to 27, giving start 11 and characters 11 to 16, so mImei needs at least
        // baseInt + 6 characters.
        baseInt = baseDecimal.divideAndRemainder(BigDecimal.valueOf(16))[1].intValue();

        String tmpMd5Str = mImei.toLowerCase();
        // md5 returns upper-case hex, so the result is lower-cased to match the lower-cased device
        // id and the alphabet used by rotateString.
        String tmpEncStr = md5(tmpMd5Str.substring(baseInt, baseInt + 6)).toLowerCase();
        String tmpPrevStr = tmpEncStr.substring(0, 4);
        String tmpNextStr = tmpEncStr.substring(tmpEncStr.length() - 4, tmpEncStr.length());
        // The rotation is the absolute difference between the byte sums of the two hash ends,
        // taken mod 24, so it runs from 0 to 23. For example, "ab12" sums to 294 and "a0f3" to
        // 298, giving a rotation of 4.
        String tmpRotateStr = rotateString(tmpMd5Str, Math.abs(sumBytes(tmpPrevStr) - sumBytes(tmpNextStr)) % 24);
        // The token is 8 characters plus one for each device-id character found in the alphabet.
        token = tmpPrevStr + tmpRotateStr + tmpNextStr;

        return token;
    }

    private String rotateAlphabet(int num) {
        String code = "1234567890abcdefghijklmnopqrstuvwxyz";
        // Moves the first num characters of the alphabet to the end. A num of 3 gives
        // "4567890abc...xyz123", and num must be between 0 and 36.
        String mStr1 = code.substring(0, num);
        String mStr2 = code.substring(num);
        return mStr2 + mStr1;
    }

    private String rotateString(String induced, int num) {
        String result = "";
        String rotateCode = rotateAlphabet(num);
        String str = "1234567890abcdefghijklmnopqrstuvwxyz";
        String unit = "";
        // Replaces each input character with the one at the same index in the rotated alphabet,
        // and drops characters that are not digits or lowercase letters. With num 3, "1" becomes
        // "4" and "a" becomes "d".
        for (int i = 0; i < induced.length(); i++) {
            unit = induced.substring(i, i + 1);
            for (int j = 0; j < str.length(); j++) {
                if (unit.equals(str.substring(j, j + 1))) {
                    result += rotateCode.substring(j, j + 1);
                }
            }
        }
        return result;
    }

    private int sumBytes(String value) {
        int result = 0;
        // Adds up the signed bytes of the platform default encoding. For hex digits these are
        // their ASCII codes.
        byte[] bs = value.getBytes();
        int n;
        for (int i = 0; i < bs.length; i++) {
            n = bs[i];
            result += n;
        }
        return result;
    }

    /**
     * Returns 32 upper-case hex characters, or "" when hashing or encoding fails.
     */
    public String md5(String text) {
        MessageDigest msgDigest = null;
        String hashValue = "";
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            byte[] inputByteArray = text.getBytes("UTF-8");
            msgDigest.update(inputByteArray);
            byte[] resultByteArray = msgDigest.digest();
            hashValue = bytesToHex(resultByteArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashValue;
    }

    public static String bytesToHex(byte[] bs) {
        StringBuffer hs = new StringBuffer();
        for (int n = 0; n < bs.length; n++) {
            // Maps each signed byte to 0 to 255 and pads single hex digits with a leading zero.
            // Byte -1 becomes "FF" and byte 10 becomes "0A".
            int stmpInt = (bs[n] < 0) ? bs[n] + 256 : bs[n];
            if (stmpInt < 16) {
                hs.append("0");
            }
            hs.append(Integer.toHexString(stmpInt));
        }
        return hs.toString().toUpperCase();
    }
}
