// Stand-in for the MTOP SDK's string helpers (mtopsdk.common.util).
package mtopsdk.common.util;

import java.util.Locale;

public class StringUtils {
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * "a" and "B" give "a$b".
     */
    public static String concatStr2LowerCase(String first, String second) {
        return (first + "$" + second).toLowerCase(Locale.US);
    }
}
