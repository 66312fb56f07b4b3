/*
 * Builds random strings from a fixed 62-character alphabet of letters and digits, using one
 * SecureRandom shared by every call.
 */
package drarorel.palmeralabs.com.temaplatestickers.Utils;

import java.security.SecureRandom;

public class StringUtils {
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * @return a string of length letters and digits, drawn at random
     */
    public static String randomString(int length) {
        // A length of 0 gives an empty string; a negative length throws here, because the
        // StringBuilder capacity cannot be negative.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) yields 0 to 61, so every index falls inside CHARACTERS and each
            // character is equally likely.
            sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }
}
