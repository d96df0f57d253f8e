/*
 * Validates a mobile number with one full-string regex; e.g. 13912345678 matches, while the
 * ten-digit 1391234567 does not.
 */
package com.ellalio.stkj.slApp;

import java.util.regex.Pattern;

/***
 * 字符校验
 */
public class Charactercheck {

    //手机号码校验：11位数字，以13-19开头
    public static boolean isMobileNO(String mobiles) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }
}
