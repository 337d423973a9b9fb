/*
 * Selects from a parsed versions document the first update that applies to the installed release
 * and this installation's reporting ID, and converts it into an ApplicUpdate for the running OS.
 * ApplicUpdateTask calls findUpdate and then translateToUpdate, and a null from either means there
 * is no usable update. findUpdate reads the reporting ID from the local HomeAccountConfig on each
 * call, so a changed ID takes effect at the next check.
 */
package nl.raldarel.bics2.arm.update;

import com.google.common.base.Preconditions;
import com.google.common.hash.HashCode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import nl.raldarel.bics2.arm.xml.ApplicationVersions;
import nl.raldarel.bics2.arm.xml.ChangelogType;
import nl.raldarel.bics2.arm.xml.FileType;
import nl.raldarel.bics2.arm.xml.UpdateType;
import nl.raldarel.bics2.arm.xml.VersionType;
import nl.raldarel.bics2.common.access.applic.ILogService;
import nl.raldarel.bics2.common.access.applic.ILoggerService;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.util.xml.XmlHelper;
import nl.raldarel.bics2.install.external.VersionNr;

import org.joda.time.DateTime;

public final class ApplicUpdateTaskLogic {

	  /**
	   * Created on first use by getUpdateLog.
	   */
	  private ILogService updateLog;
	  private final IConfigDataService configDataService;
	  private final ILoggerService loggerService;
	
	  
	  public ApplicUpdateTaskLogic( IConfigDataService configDataService,final ILoggerService loggerService)
	  {
		  
		  this.configDataService = configDataService;
		  this.loggerService = loggerService;
	  }
	  
  /**
     * Parses an update from the provided version information
     */
  public UpdateType findUpdate(final ApplicationVersions applicationVersions, final String ownVersion) {

      // Get reportingId to use for filtering updates with "meldIdRegExp"
      final Integer reportingId = configDataService
              .getLocalConfig(HomeAccountConfig.class).getSenderConfig()
              .getReportingId();

      // Find update
      return applicationVersions.getUpdates().getUpdate().stream()
              .filter(u -> isMatchingNewUpdate(u, ownVersion, reportingId))
              .findFirst().orElse(null);
  }

  /**
   * Verifies whether the specified update applies to this installation:
   * <ul>
   * <li>Update.FromVersion = The installed version
   * <li>Update.ToVersion > The installed version
   * <li>Update.MeldIdRegExp = The reporting ID, if set, of this installation
   * </ul>
   *
   * @param update
   *            the update which should be applied
   * @param ownVersion
   *            the own version installed
   * @param reportingId
   *            the reporting ID of this installation
   * @return true if update matches this installation, else false
   */
  private boolean isMatchingNewUpdate(final UpdateType update,
          final String ownVersion, final Integer reportingId) {
      // findUpdate keeps the first update in document order for which this holds. Example with
      // ownVersion "2.1": fromVersion "2.1" and toVersion "2.3" pass, fromVersion "2.0" fails.
      // String.matches needs the regexp to match the whole reporting ID, so "12.*" matches 1234
      // but "23" does not; the ID is only read when a regexp is present.
      return update.getFromVersion().getLabel().equals(ownVersion) &&
              VersionNr.compare(update.getToVersion().getLabel(), ownVersion) > 0 &&
              ((update.getMeldIdRegexp() == null) || reportingId.toString().matches(update.getMeldIdRegexp()));
  }

  /**
     * Turns available version information for the current OS into a local update
     */
    public ApplicUpdate translateToUpdate(UpdateType update) {
        EApplicOs thisApplicOs = EApplicOs.thisApplicOs();
        VersionType newVersion = update.getToVersion();
        // No supported OS for this system means no update at all, whatever files the version
        // lists.
        if (thisApplicOs == null) {
            getUpdateLog().warn("This OS is not supported", System.getProperty("os.name"));
            return null;
        }
        for (FileType file : newVersion.getFile()) {
            EApplicOs applicOs = EApplicOs.fromOsType(file.getOs());
            // The unknown-tag check runs before the OS comparison, so one unrecognised OS tag on
            // any file aborts the translation with an exception, even if it is not this OS's file.
            Preconditions.checkNotNull(applicOs, "unsupported OS tag in XML: " + file.getOs().name());
            // The first file for this OS with a well-formed URL wins; a malformed URL is logged
            // and the loop continues with later entries.
            if (thisApplicOs.equals(applicOs)) {
                try {
                    DateTime updateRequiredBy = null;
                    if (update.getUpdateRequiredBy() != null) {
                        updateRequiredBy = XmlHelper.fromXmlCalendar(update.getUpdateRequiredBy());
                    }
                    // The MD5 bytes are wrapped as a HashCode for the download check, and
                    // updateRequiredBy and the per-update maximum dismiss count stay null when the
                    // XML omits them.
                    return new ApplicUpdate(newVersion.getLabel(), XmlHelper
                            .fromXmlCalendar(newVersion.getReleaseDate()),
                            getChangeLogMap(newVersion), new URL(file
                                    .getHref()), HashCode.fromBytes(file
                                    .getMd5Sum()), updateRequiredBy, update.getMaxDismissCount());

                } catch (MalformedURLException ex) {
                    getUpdateLog().warn("Failed to interpret application file information", ex);
                }
            }
        }
        // Reached when no file entry targets this OS or every matching entry had a malformed URL.
        return null;
    }

    /**
     * Keys changelog links by language; a repeated language keeps its last entry, and an
     * unrecognised lang value fails the precondition check with an exception.
     */
    private static Map<ELanguage, String> getChangeLogMap(VersionType versionUpdate) {
        Map<ELanguage, String> changeLogs = new HashMap<ELanguage, String>();
        for (ChangelogType changelog : versionUpdate.getChangelog()) {
            ELanguage language = ELanguage.fromValue(changelog.getLang().name());
            Preconditions.checkNotNull(language, "unsupported language tag in XML: " + changelog.getLang().name());
            changeLogs.put(language, changelog.getHref());
        }
        return changeLogs;
    }
    

    private ILogService getUpdateLog() {
        if (updateLog == null) {
            updateLog = loggerService.getUpdateLogger(getClass());
        }
        return updateLog;
    }

}
