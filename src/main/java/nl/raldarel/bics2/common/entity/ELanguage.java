package nl.raldarel.bics2.common.entity;

/**
 * Languages of the user interfaces.
 */
public enum ELanguage {
    /** Dutch. */
    NL,
    /** English. */
    EN;

    /**
     * @param value
     *            the name of a language
     * @return the language of that name, or {@code null} when unknown
     */
    public static ELanguage fromValue(String value) {
        for (ELanguage language : values()) {
            if (language.name().equals(value)) {
                return language;
            }
        }
        return null;
    }
}
