package nl.raldarel.bics2.common.access.revision;

/**
 * States of the application update process.
 */
public enum EApplicUpdateState {
    /** No update known; checking for one. */
    CHECK4UPDATE,
    /** An update is available for download. */
    UPDATE_AVAILABLE,
    /** The installer of the update has been downloaded. */
    DOWNLOAD_AVAILABLE,
    /** Downloading the installer failed. */
    COMM_FAILED
}
