/*
 * Validates resident ID numbers. validate checks the length and characters, parses the embedded
 * birth date strictly and rejects future dates. For 18-character numbers it also compares the last
 * character with a weighted checksum, and CommonUtils.isValidIdCard treats an empty reason as
 * valid.
 */
package com.valvato.b2b.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验
 */
public class HashUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10x98765432";

    /**
     * Checks a resident ID number (lower case): 15 digits, or 17 digits plus a check character
     * (digit or x) that matches the weighted sum. The birth date inside must be a real date not
     * in the future.
     *
     * @return "" when valid, otherwise a short reason
     * @throws ParseException when the birth date part cannot be read as a date
     */
    public static String validate(String idCard) throws ParseException {
        if (idCard == null) {
            return "empty";
        }
        String birth;
        if (idCard.length() == 15) {
            if (!idCard.matches("\\d{15}")) {
                return "not digits";
            }
            // Fifteen-digit numbers have no check character, and the six digits from index 6 get a
            // "19" prefix to form a yyyyMMdd string.
            birth = "19" + idCard.substring(6, 12);
        } else if (idCard.length() == 18) {
            if (!idCard.matches("\\d{17}[0-9x]")) {
                return "not digits";
            }
            birth = idCard.substring(6, 14);
        } else {
            return "wrong length";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing throws on impossible dates, such as month 13, instead of rolling
        // them over.
        format.setLenient(false);
        Date date = format.parse(birth);
        if (date.after(new Date())) {
            return "wrong birth date";
        }

        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            // Only the first 17 characters enter the sum, and its remainder mod 11 indexes
            // CHECK_CODES: a remainder of 2 requires x as the last character.
            if (CHECK_CODES.charAt(sum % 11) != idCard.charAt(17)) {
                return "wrong check code";
            }
        }
        return "";
    }
}
