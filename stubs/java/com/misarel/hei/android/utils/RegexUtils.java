/*
 * Replacement for the SDK's input checks: mainland mobile numbers, Chinese names and 18-digit
 * resident ID numbers with their birth date and check digit.
 */
package com.misarel.hei.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegexUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** Two or more Chinese characters, with a middle dot allowed between parts. */
    public static boolean checkChinese(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2;
    }

    public static boolean checkIdCard(String idNum) {
        if (idNum == null || !idNum.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(idNum.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idNum.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
