package nl.raldarel.bics2.common.access.comm;

/**
 * The outcome of a download.
 */
public final class DownloadResult {

    private final boolean completed;
    private final long bytesWritten;

    /**
     * Constructor.
     * 
     * @param completed
     *            whether the whole file arrived
     * @param bytesWritten
     *            the number of bytes written to the output
     */
    public DownloadResult(boolean completed, long bytesWritten) {
        this.completed = completed;
        this.bytesWritten = bytesWritten;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }
}
