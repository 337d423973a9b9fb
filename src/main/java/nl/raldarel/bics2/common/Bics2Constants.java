package nl.raldarel.bics2.common;

/**
 * Constants shared by the BICS2 components.
 */
public final class Bics2Constants {

    /** Folder, relative to the installation, where downloaded installers are stored. */
    public static final String ARM_DOWNLOAD_IMPORT_PATH = "download";

    private Bics2Constants() {
        // constants only
    }
}
