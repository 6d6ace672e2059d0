package com.prilatec.nvocc.utils;

import java.util.regex.Pattern;

/**
 * Input checks for phone and ID card numbers.
 */
public class RegexUtils {

    /** Mainland mobile number: 11 digits starting with 1 and a 3-9 second digit. */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";
    /** 15-digit ID card: area, yymmdd birth date, sequence. */
    private static final String REGEX_ID_CARD15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}$";
    /** 18-digit ID card: area, yyyymmdd birth date, sequence, check digit or X. */
    private static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";

    /**
     * Null gives false. Pattern.matches needs the whole input to match, so "13912345678" passes
     * and "12912345678" fails.
     */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }

    public static boolean isIDCard15(CharSequence input) {
        return input != null && Pattern.matches(REGEX_ID_CARD15, input);
    }

    /**
     * The birth-day part rejects 00. The last character may be a digit, X or x.
     */
    public static boolean isIDCard18(CharSequence input) {
        return input != null && Pattern.matches(REGEX_ID_CARD18, input);
    }
}
