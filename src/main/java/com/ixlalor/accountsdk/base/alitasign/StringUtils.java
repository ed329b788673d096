/*
 * Static string helpers: blank checks that treat null, empty and whitespace-only text alike, a
 * signed digit check, left padding with a character or a repeated pattern, removal of characters
 * outside the XML character ranges, and a plain character copy. The two leftPad forms call each
 * other. The char form builds its prefix with padding and passes pad counts above 8192 to the
 * String form. The String form sends single-character patterns of 8192 or fewer back to the char
 * form.
 */
package com.ixlalor.accountsdk.base.alitasign;

public class StringUtils {

    /**
     * Every argument is checked without stopping early, and a null or empty argument list counts
     * as false. So areNotBlank() and areNotBlank("a", " ") are false, while areNotBlank("a", "b")
     * is true.
     */
    public static boolean areNotBlank(String... str) {
        if (str == null || str.length == 0) return false;
        boolean ret = true;
        for (String s : str)
            ret &= isNotBlank(s);
        return ret;
    }

    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) return true;
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }


    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }


    /**
     * Checks the object's toString form for an optional leading minus followed only by digits.
     * "-12" passes, while "-" alone and "1.5" fail.
     */
    public static boolean isNumeric(Object obj) {
        if (obj == null) return false;
        char[] chars = obj.toString().toCharArray();
        int length = chars.length;
        if (length < 1) return false;

        int i = 0;
        if (length > 1 && chars[0] == '-') i = 1;

        for (; i < length; i++) {
            if (!Character.isDigit(chars[i])) return false;
        }
        return true;
    }


    /**
     * leftPad("7", 3, '0') gives "007". A null string stays null, and a size at or below the
     * length returns the input as it is.
     */
    public static String leftPad(String str, int size, char padChar) {
        if (str == null) {
            return null;
        } else {
            int pads = size - str.length();
            if (pads <= 0) return str;
            else if (pads > 8192) return leftPad(str, size, String.valueOf(padChar));
            else return padding(pads, padChar).concat(str);
        }
    }


    /**
     * A null, empty or whitespace-only pattern becomes a single space, and longer patterns repeat
     * and are cut to fit. So ("ab", 7, "xyz") gives "xyzxyab" and ("ab", 3, "xyz") gives "xab".
     */
    public static String leftPad(String str, int size, String padStr) {
        if (str == null) {
            return null;
        } else {
            if (isBlank(padStr)) {
                padStr = " ";
            }

            int padLen = padStr.length();
            int strLen = str.length();
            int pads = size - strLen;
            if (pads <= 0) return str;
            else if (padLen == 1 && pads <= 8192) return leftPad(str, size, padStr.charAt(0));
            else if (pads == padLen) return padStr.concat(str);
            else if (pads < padLen) return padStr.substring(0, pads).concat(str);
            else {
                char[] padding = new char[pads];
                char[] padChars = padStr.toCharArray();

                for (int i = 0; i < pads; ++i) padding[i] = padChars[i % padLen];

                return (new String(padding)).concat(str);
            }
        }
    }


    public static String padding(int repeat, char padChar) throws IndexOutOfBoundsException {
        if (repeat < 0) throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + repeat);

        char[] buf = new char[repeat];

        for (int i = 0; i < buf.length; ++i) buf[i] = padChar;

        return new String(buf);
    }

    public static String stripNonValidXMLCharacters(String in) {
        if (in == null || ("".equals(in)))
            return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
                    || (c >= 0xE000 && c <= 0xFFFD)
                    || (c >= 0x10000 && c <= 0x10FFFF))
                out.append(c);
        }
        return out.toString();
    }

    /**
     * Returns the input's characters unchanged, or an empty string when the input is blank.
     */
    public static String unicodeToChinese(String unicodeAndRandomStr) {
        StringBuilder sb = new StringBuilder();
        if (!isBlank(unicodeAndRandomStr)) {
            for (int i = 0; i < unicodeAndRandomStr.length(); i++) {
                sb.append(unicodeAndRandomStr.charAt(i));
            }
        }
        return sb.toString();
    }
}
