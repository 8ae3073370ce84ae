package mn.ralvivo.tv.util;

import java.util.regex.Pattern;

/**
 * Password rule of the register dialog: at least 8 characters with a digit, an uppercase and a
 * lowercase letter, so "Abcdefg1" passes and "abcdefg1" fails.
 */
public final class PasswordValidator {

    public static boolean isValid(String password) {
        return Pattern.matches("^.*(?=.{8,18})(?=.*\\d)(?=.*[A-Z]{1,})(?=.*[a-z]{1,}).*$", password);
    }
}
