package nl.raldarel.bics2.arm.config;

import com.google.common.base.Strings;

import java.net.PasswordAuthentication;
import java.time.Duration;

import nl.raldarel.bics2.arm.update.ApplicUpdateTask;
import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.access.config.type.Password;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * <p>
 * Component setting about update checks and version checks.
 * </p>
 * 
 */
@GroupConfig("arm_update")
public final class ArmGlobalConfig implements IGlobalConfig {

    /** De URL die wijst naar het applicatie versie bestand op de Hosting Services. */
    @ScomDoc("De URL die wijst naar het applicatie versie bestand op de Hosting Services. Dit bestand wordt gebruikt "
            + "voor het controleren van BICS software updates.")
    private String applicVersionUrl = "";

    /** De gebruikersnaam voor toegang tot de applicVersionUrl. */
    @ScomDoc("De gebruikersnaam voor toegang tot de applicVersionUrl.")
    private String username = "";

    /** Het wachtwoord voor toegang tot de applicVersionUrl. Dit wachtwoord is met AES versleuteld en BASE64 encoded. */
    @ScomDoc("Het wachtwoord voor toegang tot de applicVersionUrl. Dit wachtwoord is met AES versleuteld "
            + "en BASE64 encoded.")
    private Password password = Password.empty();

    /** Het tijdsinterval in seconden tussen versiechecks in de normale situatie. */
    @ScomDoc("Het tijdsinterval in seconden tussen versiechecks in de normale situatie.")
    private org.joda.time.Duration checkInterval;

    /**
     * De tijdsduur in seconden voor er een nieuwe pogingen wordt gedaan van de versiecheck of de download nadat er een
     * fout is opgetreden.
     */
    @ScomDoc("De tijdsduur in seconden voor er een nieuwe pogingen wordt gedaan van de versiecheck of de download "
            + "nadat er een fout is opgetreden.")
    private org.joda.time.Duration retryInterval;

    /** Het maximum aantal keer dat het toegestaan is om een update weg te klikken. */
    @ScomDoc("Het maximum aantal keer dat het toegestaan is om een update weg te klikken.")
    private int maxDismissCount;

    /** De interval in seconden voor de update herinnering. */
    @ScomDoc("De interval in seconden voor de update herinnering.")
    private java.time.Duration updateReminderInterval = java.time.Duration.ofDays(1);

    /**
     * Constructor for deserialisation.
     */
    public ArmGlobalConfig() {
        // Defaults are a version check once a day and a retry after
        // ApplicUpdateTask.COMM_RETRY_INTERVAL. The other fields keep their initialisers: an empty
        // URL and username, an empty password, maxDismissCount 0 and a reminder interval of one
        // day.
        this(org.joda.time.Duration.standardDays(1), ApplicUpdateTask.COMM_RETRY_INTERVAL);
    }

    /**
     * Constructor.
     * 
     * @param checkInterval
     *            the interval in seconds between version checks in normal situations
     * @param retryInterval
     *            the duration in seconds between a download retry in case of an error
     */
    public ArmGlobalConfig(org.joda.time.Duration checkInterval, org.joda.time.Duration retryInterval) {
        // Both intervals are stored as given, without checks. These are Joda durations, while
        // updateReminderInterval is a java.time duration, so values cannot be copied between them
        // directly.
        this.checkInterval = checkInterval;
        this.retryInterval = retryInterval;
    }

    public String getApplicVersionUrl() {
        return applicVersionUrl;
    }

    public void setApplicVersionUrl(String applicVersionUrl) {
        this.applicVersionUrl = applicVersionUrl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Accepts plain text and keeps only the Password built from it. The getter side turns it back
     * into plain text in getAuthentication.
     */
    public void setPassword(String plainText) {
        this.password = Password.fromPlainText(plainText);
    }

    /**
     * Returns the authentication as configured including the password.
     * 
     * @return the authentication or {@code null} when no username is set.
     */
    public PasswordAuthentication getAuthentication() {
        // With no username set, no credentials are used at all, even if a password is configured.
        // Callers receive null and must handle it.
        if (Strings.isNullOrEmpty(username)) {
            return null;
        }
        // A new char array holding the plain-text password is created on every call.
        return new PasswordAuthentication(username, password.getPlainText().toCharArray());
    }

    public org.joda.time.Duration getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(org.joda.time.Duration checkInterval) {
        this.checkInterval = checkInterval;
    }

    public org.joda.time.Duration getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(org.joda.time.Duration retryInterval) {
        this.retryInterval = retryInterval;
    }

    public int getMaxDismissCount() {
        return maxDismissCount;
    }

    public void setMaxDismissCount(int maxDismissCount) {
        this.maxDismissCount = maxDismissCount;
    }

    public java.time.Duration getUpdateReminderInterval() {
        return updateReminderInterval;
    }

    public void setUpdateReminderInterval(java.time.Duration updateReminderInterval) {
        this.updateReminderInterval = updateReminderInterval;
    }

}
