// Stand-in for Log of the maker's core library (nl.technolution.core), which is not published.
package nl.technolution.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives loggers named after the classes that ask for them.
 */
public final class Log {

    private Log() {
        // utility class
    }

    /**
     * @return the SLF4J logger of the calling class
     */
    public static Logger getLogger() {
        return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .getCallerClass());
    }
}
