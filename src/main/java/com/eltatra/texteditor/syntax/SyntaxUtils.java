/*
 * Computes the same polynomial hash as String.hashCode (h = 31*h + char, wrapping on overflow)
 * over either a String or a StringBuffer, so equal character sequences hash equally whichever type
 * holds them; the IgnoreCase variants lower-case each character first. An empty input gives 0.
 */
package com.eltatra.texteditor.syntax;

public class SyntaxUtils {
    public static int hashCode(StringBuffer text) {
        int h = 0;

        if (h == 0) {
            int off = 0;
            int len = text.length();

            for (int i = 0; i < len; i++) {
                h = 31 * h + text.charAt(off++);
            }
        }
        return h;
    }

    public static int hashCode(String text) {
        int h = 0;

        if (h == 0) {
            int off = 0;
            int len = text.length();

            for (int i = 0; i < len; i++) {
                h = 31 * h + text.charAt(off++);
            }
        }
        return h;
    }

    /**
     * Example: "AB" and "ab" both give 31*97 + 98 = 3105.
     */
    public static int hashCodeIgnoreCase(StringBuffer text) {
        int h = 0;

        if (h == 0) {
            int off = 0;
            int len = text.length();

            for (int i = 0; i < len; i++) {
                h = 31 * h + Character.toLowerCase(text.charAt(off++));
            }
        }
        return h;
    }

    public static int hashCodeIgnoreCase(String text) {
        int h = 0;

        if (h == 0) {
            int off = 0;
            int len = text.length();

            for (int i = 0; i < len; i++) {
                h = 31 * h + Character.toLowerCase(text.charAt(off++));
            }
        }
        return h;
    }
}
