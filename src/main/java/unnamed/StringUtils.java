package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }

    /** Parses a decimal long, or answers null, e.g. for "", "12a" or a value out of range. */
    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Drops leading and trailing white space. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** Splits at any of the delimiters, keeping empty parts. */
    public static List<String> split(CharSequence text, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int index = 0; index < text.length(); index++) {
            if (new String(delimiters).indexOf(text.charAt(index)) >= 0) {
                parts.add(text.subSequence(start, index).toString());
                start = index + 1;
            }
        }
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
