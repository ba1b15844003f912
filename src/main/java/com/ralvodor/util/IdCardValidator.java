/*
 * Validates an ID number in order of cost: presence, length, characters, birth date, then the
 * weighted check sum. It returns the message for the first check that fails, or an empty string
 * when all pass. The input is trimmed and upper-cased first, so a lower-case x check character is
 * accepted.
 */
package com.ralvodor.util;

import java.util.Calendar;

/**
 * Checks a mainland resident ID number: 18 characters (17 digits and a check character, digit or X) with a
 * real date of birth and the check character of the ISO 7064 MOD 11-2 sum, or an old 15-digit number.
 */
public final class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardValidator() {
    }

    /** An empty string when the number is valid, otherwise what is wrong with it. */
    public static String validate(String idCard) {
        if (idCard == null || idCard.trim().isEmpty()) {
            return "请输入身份证号码";
        }
        String id = idCard.trim().toUpperCase();
        if (id.length() == 15) {
            if (!id.matches("\\d{15}")) {
                return "身份证号码应为数字";
            }
            // The old 15-digit form carries a two-digit birth year at positions 6 to 11, which is
            // read as a 1900s date. This form has no check character.
            return validDate("19" + id.substring(6, 12)) ? "" : "身份证号码中的出生日期不正确";
        }
        if (id.length() != 18) {
            return "身份证号码应为15位或18位";
        }
        if (!id.matches("\\d{17}[0-9X]")) {
            return "身份证号码格式不正确";
        }
        if (!validDate(id.substring(6, 14))) {
            return "身份证号码中的出生日期不正确";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed. The
        // sum modulo 11 indexes CHECK: a sum of 189 leaves 2, which requires X.
        if (CHECK[sum % 11] != id.charAt(17)) {
            return "身份证号码校验位不正确";
        }
        return "";
    }

    private static boolean validDate(String yyyymmdd) {
        int y = Integer.parseInt(yyyymmdd.substring(0, 4));
        int m = Integer.parseInt(yyyymmdd.substring(4, 6));
        int d = Integer.parseInt(yyyymmdd.substring(6, 8));
        if (y < 1900 || m < 1 || m > 12 || d < 1) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        // The month's real length is used, so 19000229 fails because February 1900 has 28 days. A
        // date after today also fails.
        if (d > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        c.set(Calendar.DAY_OF_MONTH, d);
        return !c.after(Calendar.getInstance());
    }
}
