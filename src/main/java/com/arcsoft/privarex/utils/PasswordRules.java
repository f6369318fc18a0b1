/*
 * Static checks for e-mail addresses, name characters and password strength, plus reading and
 * blanking the stored cloud token.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordRules {

    public static boolean isValidEmail(String email) {
        // Allows letter-digit runs joined by single -, _ or . before the @, a similar domain, then
        // a 2-6 letter suffix with an optional second one; a.b@mail-x.com passes, and email must
        // be non-null.
        Pattern p = Pattern
                .compile("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@[-_]?[A-Za-z0-9]+([-_][A-Za-z0-9]+)*[\\.][A-Za-z]{2,6}([\\.][A-Za-z]{2,6})?$");

        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean isValidNameChar(char ch) {
        if (ch == ' ' || ch == '#' || ch == '$') {
            return false;
        }
        return true;
    }

    public static boolean isWideChar(char ch) {
        if (ch < '\u0391' || ch > '\uFFE5') {
            return false;
        }
        return true;
    }

    public static boolean hasMultiByteChars(String str) {
        // Compares encoded byte count with char count; with Android's UTF-8 default, "abc" gives 3
        // vs 3 (false) and "é" gives 2 vs 1 (true).
        return str.getBytes().length > str.length();
    }

    public static int getMinPasswordLength() {
        return 8;
    }

    public static int getMaxPasswordLength() {
        return 16;
    }

    public static String buildPasswordPattern() {
        // Needs a digit and an ASCII letter within 8 to 16 characters; matches() tests the whole
        // string, so "abc12345" passes and "abcdefgh" fails.
        return String.format("((?=.*\\d)(?=.*[a-zA-Z]).{%s,%s})", getMinPasswordLength(), getMaxPasswordLength());
    }

    public static boolean isValidPassword(String pwd) {
        String pattern = buildPasswordPattern();
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        return pwd.matches(pattern);
    }

    public static String getCloudToken(Context context){
        PrefsHelper settings = PrefsHelper.open(context, "GeneralInfo");
        return settings.get("com.cmcc.hemuyi.cloudtoken", "");
    }

    public static void clearCloudToken(Context ctx) {
        PrefsHelper settings = PrefsHelper.open(ctx, "GeneralInfo");
        if (settings != null) {
            settings.put("com.cmcc.hemuyi.cloudtoken", "");
            settings.commit();
            Logger.info("UserPasswordUtils", "clearToken editor token null");
        }
    }
}
