/*
 * Concatenates two strings; a null argument appears as the text "null".
 */
package strings;

/**
 * Text helpers.
 */
public class TextUtil {
    public static String append(String a, String b) {
        return a + b;
    }
}
