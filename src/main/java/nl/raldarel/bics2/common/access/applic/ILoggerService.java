package nl.raldarel.bics2.common.access.applic;

/**
 * Provides the log channels of the application.
 */
public interface ILoggerService {

    /**
     * @param type
     *            the class that logs
     * @return the log of communication with other systems
     */
    ILogService getCommLogger(Class<?> type);

    /**
     * @param type
     *            the class that logs
     * @return the log of application updates
     */
    ILogService getUpdateLogger(Class<?> type);
}
