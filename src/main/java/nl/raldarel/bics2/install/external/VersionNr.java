package nl.raldarel.bics2.install.external;

/**
 * Dotted version numbers, such as 2.10.0.
 */
public final class VersionNr {

    private VersionNr() {
        // utility class
    }

    /**
     * Compares two version numbers number by number; a missing number counts as 0.
     * 
     * @param first
     *            a version number
     * @param second
     *            another version number
     * @return a negative number, zero or a positive number as first is older than, equal to or newer than second
     */
    public static int compare(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int result = Integer.compare(part(firstParts, i), part(secondParts, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        return index < parts.length ? Integer.parseInt(parts[index]) : 0;
    }
}
