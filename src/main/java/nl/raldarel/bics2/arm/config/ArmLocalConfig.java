package nl.raldarel.bics2.arm.config;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import nl.raldarel.bics2.common.Bics2Constants;
import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * <p>
 * Lokale instellingen voor het downloaden en wegklikken van applicatie updates.
 * </p>
 * 
 */
@GroupConfig("arm_update")
public final class ArmLocalConfig implements ILocalConfig {

    /**
     * De map waar de installers worden opgeslagen (relatief t.o.v. huidige installatiepad).
     */
    @ScomDoc("De map waar de installers worden opgeslagen (relatief t.o.v. huidige installatiepad).")
    private String downloadPath;

    /** Aantal keer dismiss gekozen voor update */
    @ScomDoc("Het aantal keer dat een update is weggeklikt.")
    private int dismissCount;

    /**
     * De versie waarvoor weggeklikt kan worden
     */
    @ScomDoc("De versie waarvoor weggeklikt kan worden")
    private String dismissTarget = "invalid";

    /**
     * Het moment waarop de update notificatie voor het laatst afgewezen is
     */
    @ScomDoc("Het moment waarop de update notificatie voor het laatst afgewezen is")
    private ZonedDateTime updateNotificationLastDismissed;

    /**
     * Constructor for deserialisation.
     */
    public ArmLocalConfig() {
        // Without an explicit path, installers go to Bics2Constants.ARM_DOWNLOAD_IMPORT_PATH,
        // relative to the installation path.
        this(Bics2Constants.ARM_DOWNLOAD_IMPORT_PATH);
    }

    /**
     * Constructor.
     * 
     * @param downloadPath
     *            the download path
     */
    public ArmLocalConfig(String downloadPath) {
        // The last-dismissed moment starts at LocalDateTime.MIN in UTC rather than null. It
        // therefore compares as earlier than any real dismissal, and comparisons need no null
        // check. dismissTarget likewise starts as "invalid" and dismissCount as 0.
        this.updateNotificationLastDismissed = ZonedDateTime.of(LocalDateTime.MIN, ZoneId.of("UTC"));
        this.downloadPath = downloadPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getDismissCount() {
        return dismissCount;
    }

    public void setDismissCount(int dismissCount) {
        this.dismissCount = dismissCount;
    }

    public String getDismissTarget() {
        return dismissTarget;
    }

    public void setDismissTarget(String dismissTarget) {
        this.dismissTarget = dismissTarget;
    }

    public ZonedDateTime getUpdateNotificationLastDismissed() {
        return updateNotificationLastDismissed;
    }

    public void setUpdateNotificationLastDismissed(ZonedDateTime updateNotificationLastDismissed) {
        this.updateNotificationLastDismissed = updateNotificationLastDismissed;
    }

}
