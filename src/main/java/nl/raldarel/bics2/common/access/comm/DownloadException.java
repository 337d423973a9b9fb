package nl.raldarel.bics2.common.access.comm;

/**
 * Thrown when a download fails.
 */
public final class DownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            what failed
     * @param cause
     *            the cause, or {@code null}
     */
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
