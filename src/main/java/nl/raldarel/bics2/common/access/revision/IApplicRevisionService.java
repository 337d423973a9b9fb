package nl.raldarel.bics2.common.access.revision;

import java.io.OutputStream;
import java.time.Duration;

import nl.raldarel.bics2.common.type.VersionInfo;

/**
 * Service through which user interfaces learn about application updates, download and dismiss them.
 */
public interface IApplicRevisionService {

    /**
     * @return the available update, or {@code null} when there is none
     */
    ApplicUpdateVersion getUpdateVersion();

    /**
     * @return the state of the update process
     */
    EApplicUpdateState getUpdateState();

    /**
     * @return the version of the running application
     */
    VersionInfo getCurrentVersionInfo();

    /**
     * @return the folder in which installers are stored
     */
    String getDownloadDir();

    /**
     * @return the file name under which to store the installer of the available update, or {@code null} when there
     *         is none
     */
    String getInstallerName();

    /**
     * Downloads the installer of the available update.
     * 
     * @param output
     *            the output to write the installer to
     */
    void downloadInstaller(OutputStream output);

    /**
     * Records that the user dismissed the available update.
     * 
     * @throws IllegalStateException
     *             when there is no update
     */
    void dismissUpdate();

    /**
     * @return whether the available update was dismissed within the reminder interval; {@code false} when there is
     *         none
     */
    boolean isApplicUpdateDismissed();

    /**
     * @return the interval after which a dismissed update is shown again
     */
    Duration getUpdateReminderInterval();
}
