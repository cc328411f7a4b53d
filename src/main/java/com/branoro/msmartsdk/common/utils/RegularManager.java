package com.branoro.msmartsdk.common.utils;

/**
 * Format checks of account fields.
 */
public class RegularManager {

    public static boolean checkMailRegular(String mail) {
        return mail != null && mail.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /** 11 digits starting with 1. */
    public static boolean checkMobileNumber(String mobile) {
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /** 6 to 20 characters without white space. */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("^\\S{6,20}$");
    }
}
