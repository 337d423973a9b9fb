package nl.raldarel.bics2.common.access.applic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the communication log and the update log through SLF4J, as the channels "comm." and "update." before the
 * name of the class that logs.
 */
public final class LoggerService implements ILoggerService {

    @Override
    public ILogService getCommLogger(Class<?> type) {
        return new Slf4jLogService(LoggerFactory.getLogger("comm." + type.getName()));
    }

    @Override
    public ILogService getUpdateLogger(Class<?> type) {
        return new Slf4jLogService(LoggerFactory.getLogger("update." + type.getName()));
    }

    /**
     * A log channel written to an SLF4J logger.
     */
    private static final class Slf4jLogService implements ILogService {

        private final Logger logger;

        Slf4jLogService(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void info(String format, Object... args) {
            logger.info(format, args);
        }

        @Override
        public void warn(String format, Object... args) {
            logger.warn(format, args);
        }
    }
}
