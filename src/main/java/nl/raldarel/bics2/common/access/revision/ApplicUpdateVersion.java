package nl.raldarel.bics2.common.access.revision;

import com.google.common.collect.ImmutableMap;

import nl.raldarel.bics2.common.entity.ELanguage;

import org.joda.time.DateTime;

/**
 * An available application update as shown to the user interfaces.
 */
public final class ApplicUpdateVersion {

    private final String version;
    private final ImmutableMap<ELanguage, String> changeLogs;
    private final DateTime releaseDate;
    private final boolean dismissable;

    /**
     * Constructor.
     * 
     * @param version
     *            the version of the update
     * @param changeLogs
     *            the change log references per language
     * @param releaseDate
     *            the release date
     * @param dismissable
     *            whether the user may still dismiss the update
     */
    public ApplicUpdateVersion(String version, ImmutableMap<ELanguage, String> changeLogs, DateTime releaseDate,
                    boolean dismissable) {
        this.version = version;
        this.changeLogs = changeLogs;
        this.releaseDate = releaseDate;
        this.dismissable = dismissable;
    }

    public String getVersion() {
        return version;
    }

    public ImmutableMap<ELanguage, String> getChangeLogs() {
        return changeLogs;
    }

    public DateTime getReleaseDate() {
        return releaseDate;
    }

    public boolean isDismissable() {
        return dismissable;
    }
}
