// Stand-in for OsUtils of the maker's core library (nl.technolution.core), which is not published.
package nl.technolution.core.util;

import java.util.Locale;

/**
 * Tells the operating system the program runs on.
 */
public final class OsUtils {

    /**
     * Operating system families.
     */
    public enum EOs {
        /** Microsoft Windows. */
        WINDOWS,
        /** Linux and other Unix systems. */
        UNIX,
        /** Apple macOS. */
        MACOS
    }

    private OsUtils() {
        // utility class
    }

    /**
     * @return the operating system, from os.name
     */
    public static EOs getOs() {
        String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (name.startsWith("windows")) {
            return EOs.WINDOWS;
        }
        return name.startsWith("mac") ? EOs.MACOS : EOs.UNIX;
    }
}
