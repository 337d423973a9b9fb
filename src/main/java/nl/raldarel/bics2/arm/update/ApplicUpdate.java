package nl.raldarel.bics2.arm.update;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.common.hash.HashCode;

import java.net.URL;
import java.util.Map;
import java.util.Objects;

import nl.raldarel.bics2.common.entity.ELanguage;
import nl.technolution.core.util.OsUtils;

import org.joda.time.DateTime;

/**
 * This class represent an application update descriptor. It models an update with a specific version, its download URL
 * and the MD5 hash of the installer.
 * 
 */
public final class ApplicUpdate {

    /** The new version that will be installed */
    private final String version;

    /** The release date of this version */
    private final DateTime releaseDate;

    /** The change description as stored in the applic versions xml as HTML text */
    private final ImmutableMap<ELanguage, String> changeLogs;

    /** The remote file to download */
    private final URL remoteFileUrl;

    /** The file MD5 sum hash */
    private final HashCode md5FileHash;

    /** Maximum number of times an update can be dismissed */
    private final Integer maxDismissCount;

    /** The time when the update must be installed, in combination with maxDismissCount */
    private final DateTime updateRequiredBy;

    /**
     * Constructor.
     * 
     * @param version
     *            the new version to be installed
     * @param releaseDate
     *            the release date
     * @param changeLogs
     *            the change description as HTML
     * @param remoteFileUrl
     *            the remote file url
     * @param md5FileHash
     *            the MD5 hash of the remote file
     * @param updateRequiredBy
     *            the moment when the update must be interpreted as required
     * @param maxDismissCount
     *            the maximum number of times that an update can be dismissed.
     */
    public ApplicUpdate(String version,
                    DateTime releaseDate,
                    Map<ELanguage, String> changeLogs,
                    URL remoteFileUrl,
                    HashCode md5FileHash,
                    DateTime updateRequiredBy,
                    Integer maxDismissCount) {
        this.version = version;
        this.releaseDate = releaseDate;
        // The map is snapshotted, so later changes to the caller's map are not seen.
        // ImmutableMap.copyOf throws on a null map, null keys or null values.
        this.changeLogs = ImmutableMap.copyOf(changeLogs);
        this.remoteFileUrl = remoteFileUrl;
        this.md5FileHash = md5FileHash;
        this.updateRequiredBy = updateRequiredBy;
        this.maxDismissCount = maxDismissCount;
    }

    public String getVersion() {
        return version;
    }

    public DateTime getReleaseDate() {
        return releaseDate;
    }

    public ImmutableMap<ELanguage, String> getChangeLogs() {
        return changeLogs;
    }

    public URL getRemoteFileUrl() {
        return remoteFileUrl;
    }

    public HashCode getMd5FileHash() {
        return md5FileHash;
    }

    public Integer getMaxDismissCount() {
        return maxDismissCount;
    }

    public DateTime getUpdateRequiredBy() {
        return updateRequiredBy;
    }

    /**
     * @return the name of the installer file for the current operating system
     */
    public String getInstallerName() {
        // For version "2.1.0" on Windows this gives "bics2update-2.1.0.exe". On an operating
        // system outside the three cases, no extension is added.
        String baseName = "bics2update-" + version;
        switch (OsUtils.getOs()) {
        case MACOS:
            baseName = baseName + ".pkg";
            break;
        case UNIX:
            baseName = baseName + ".bin";
            break;
        case WINDOWS:
            baseName = baseName + ".exe";
            break;
        default:
        }
        return baseName;
    }

    @Override
    public boolean equals(Object obj) {
        // releaseDate and changeLogs are ignored, so two descriptors that differ only in those
        // fields are equal.
        if (obj instanceof ApplicUpdate) {
            ApplicUpdate o = (ApplicUpdate) obj;
            // URLs are compared by external form, which avoids URL.equals and its host name
            // resolution. version, remoteFileUrl and md5FileHash must be non-null or this throws,
            // while maxDismissCount and updateRequiredBy may be null.
            return version.equals(o.version)
                    && remoteFileUrl.toExternalForm().equals(o.remoteFileUrl.toExternalForm())
                    && md5FileHash.equals(o.md5FileHash)
                    && Objects.equals(maxDismissCount, o.maxDismissCount)
                    && Objects.equals(updateRequiredBy, o.updateRequiredBy);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal objects get equal hashes.
        return Objects.hash(version, remoteFileUrl, md5FileHash);
    }

    @Override
    public String toString() {
        // Omits the change logs and dates to keep log output short.
        return MoreObjects.toStringHelper(getClass()).
                add("version", version).
                add("remoteFileUrl", remoteFileUrl).
                add("md5hash", md5FileHash).
                toString();
    }

}
