package nl.raldarel.bics2.common.access.applic;

/**
 * A log channel; messages take SLF4J's {} placeholders.
 */
public interface ILogService {

    /**
     * @param format
     *            the message
     * @param args
     *            the values of its placeholders
     */
    void info(String format, Object... args);

    /**
     * @param format
     *            the message
     * @param args
     *            the values of its placeholders
     */
    void warn(String format, Object... args);
}
