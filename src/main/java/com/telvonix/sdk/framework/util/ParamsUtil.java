/*
 * Validates user-entered identity fields with regular expressions. Each check uses String.matches,
 * so the whole input must match, and a null argument throws.
 */
package com.telvonix.sdk.framework.util;

public class ParamsUtil {
    /**
     * 校验真实姓名
     */
    public static boolean checkRealName(String realName) {
        String regex;
        if (realName.contains("·") || realName.contains("•")) {
            regex = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
        } else {
            regex = "^[\\u4e00-\\u9fa5]+$";
        }
        return realName.matches(regex);
    }

    /**
     * 校验身份证号格式
     */
    public static boolean checkIdCard(String idCard) {
        // Accepts either 15 digits, or 17 digits followed by a digit or an X in either case.
        String regex = "^\\d{15}$|^\\d{17}[0-9Xx]$";
        return idCard.matches(regex);
    }

    /**
     * 校验手机号格式
     */
    public static boolean checkMobile(String mobile) {
        // Matches eleven digits starting with 1; the 15 and 18 alternatives are already covered by
        // the first pattern.
        String regex = "(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}";
        return mobile.matches(regex);
    }
}
