/*
 * Runs as a periodic task that fetches a versions file, picks the update that applies to the
 * installed release, and exposes that update, its state and its dismiss rules to callers. execute
 * calls downloadVersionInfo once nextCheckTime has passed; that method downloads and filters
 * through ApplicUpdateTaskLogic, and processUpdateChanges then swaps in the new update and sets
 * the state. currentUpdate and currentUpdateState are shared between the task thread and
 * caller-facing methods such as getUpdateVersion and downloadInstaller, and are read and written
 * under dataSync. Dismiss bookkeeping is kept in the local config as a target version, a count and
 * a last-dismissed time, and is checked against global and per-update limits.
 */
package nl.raldarel.bics2.arm.update;

import com.google.common.annotations.VisibleForTesting;

import java.io.OutputStream;
import java.net.URL;
import java.time.ZonedDateTime;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import nl.raldarel.bics2.arm.config.ArmGlobalConfig;
import nl.raldarel.bics2.arm.config.ArmLocalConfig;
import nl.raldarel.bics2.arm.xml.ApplicationVersions;
import nl.raldarel.bics2.arm.xml.UpdateType;
import nl.raldarel.bics2.common.access.applic.ILogService;
import nl.raldarel.bics2.common.access.applic.ILoggerService;
import nl.raldarel.bics2.common.access.comm.DownloadException;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.revision.ApplicUpdateVersion;
import nl.raldarel.bics2.common.access.revision.EApplicUpdateState;
import nl.raldarel.bics2.common.access.revision.IApplicRevisionService;
import nl.raldarel.bics2.common.component.TaskBase;
import nl.raldarel.bics2.common.component.config.TaskConfig;
import nl.raldarel.bics2.common.type.VersionInfo;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Task that periodically checks for new application updaters
 */
@Singleton
public final class ApplicUpdateTask extends TaskBase implements IApplicRevisionService {

    public static final Duration COMM_RETRY_INTERVAL = Duration.standardSeconds(60);
    
    // lock for all elements
    private final Object dataSync = new Object();

    /**
     * Its release number is the installed version that each update's fromVersion must equal and
     * its toVersion must exceed.
     */
    private final VersionInfo versionInfo;
    
    // communication service
    private final ApplicCommService commService;
    
    // used logger service
    private final ILoggerService loggerService;
    
    // time when the next check time is done
    private DateTime nextCheckTime = DateTime.now();

    // Application update we recently considered to download
    private ApplicUpdate currentUpdate;

    /**
     * Moves to UPDATE_AVAILABLE when an update appears, to DOWNLOAD_AVAILABLE after a successful
     * installer download, to COMM_FAILED when a download fails, and back to CHECK4UPDATE when the
     * update disappears or is requested while absent.
     */
    private EApplicUpdateState currentUpdateState = EApplicUpdateState.CHECK4UPDATE;

    /**
     * Created on first use by getUpdateLog, not in the constructor.
     */
    private ILogService updateLog;
    
    // config service
    private final IConfigDataService configDataService;

	/**
	 * Holds the matching and translation rules; it is given the same config and logger services as
	 * this task.
	 */
	private final ApplicUpdateTaskLogic applicUpdateTaskLogic;
    
    /**
     * Creates the task with given injected parameters
     */
    @Inject
    public ApplicUpdateTask(VersionInfo versionInfo, ApplicCommService commService, ILoggerService loggerService,IConfigDataService configDataService) {
        this.versionInfo = versionInfo;
        this.commService = commService;
        this.loggerService = loggerService;
        this.configDataService = configDataService;
        applicUpdateTaskLogic = new ApplicUpdateTaskLogic(configDataService,loggerService);
    }
    
    @Override
    public TaskConfig getTaskConfig() {
        return new TaskConfig(Duration.standardSeconds(1), Duration.standardMinutes(1), true);
    }
    
    @Override
    public ApplicUpdateVersion getUpdateVersion() {
        synchronized (dataSync) {
            // With no current update, callers get null and the state is also reset to
            // CHECK4UPDATE, so a stale COMM_FAILED or DOWNLOAD_AVAILABLE is cleared.
            if (currentUpdate == null) {
                getUpdateLog().info("Ignored download start; no update available");
                currentUpdateState = EApplicUpdateState.CHECK4UPDATE;
                return null;
            }
            // The dismissable flag is computed inside the lock because canCurrentUpdateBeDismissed
            // reads currentUpdate without taking dataSync itself.
            return new ApplicUpdateVersion(currentUpdate.getVersion(), currentUpdate
                    .getChangeLogs(), currentUpdate.getReleaseDate(),
                    canCurrentUpdateBeDismissed());
        }
    }

	private ArmGlobalConfig getArmGlobalConfig() {
		return configDataService.getGlobalConfig(ArmGlobalConfig.class);
	}

	private ArmLocalConfig getArmLocalConfig() {
		return configDataService
				.getLocalConfig(ArmLocalConfig.class);
	}

    public String getInstallerName() {
        synchronized (dataSync) {
            return currentUpdate == null ? null : currentUpdate.getInstallerName();
        }
    }

    /**
     * The lock is held for the whole download, so state queries and processUpdateChanges on the
     * task thread wait until the installer has been written to output.
     */
    public void downloadInstaller(OutputStream output) {
        synchronized (dataSync) {
            try {
                // get and download
                if (currentUpdate == null) {
                    getUpdateLog().info("Ignored download start; no update available");
                    return;
                }
                getUpdateLog().info("Accepted download start");
                // The expected MD5 hash is passed with the URL; both a false result and a
                // DownloadException leave the state at COMM_FAILED.
                boolean downloaded = commService.downloadInstaller(currentUpdate.getRemoteFileUrl(), output, currentUpdate.getMd5FileHash());
                if (downloaded) {
                    getUpdateLog().info("Download completed of installer {}", currentUpdate.getRemoteFileUrl());
                    currentUpdateState = EApplicUpdateState.DOWNLOAD_AVAILABLE;
                } else {
                    currentUpdateState = EApplicUpdateState.COMM_FAILED;
                }
            } catch (DownloadException e) {
                getUpdateLog().info("Download exception received {}", e);
                currentUpdateState = EApplicUpdateState.COMM_FAILED;
            }
        }
    }

    @Override
    public EApplicUpdateState getUpdateState() {
        synchronized (dataSync) {
            return currentUpdateState;
        }
    }
    
    /**
     * @return the currently available version
     */
    @Override
    public VersionInfo getCurrentVersionInfo() {
        return versionInfo;
    }

    /**
     * @return an update log that is setup once used
     */
    private ILogService getUpdateLog() {
        if (updateLog == null) {
            updateLog = loggerService.getUpdateLogger(getClass());
        }
        return updateLog;
    }

    @Override
    public boolean execute() {
        // nextCheckTime starts at construction time, so the first execute call checks at once;
        // later checks wait until processUpdateChanges or a failure path moves it forward.
        if (!nextCheckTime.isAfterNow()) {
            downloadVersionInfo();
        }
        return false;  
    }


    private void downloadVersionInfo() {
        // download XML with version information
        URL url = commService.getVersionFileUrl();
        // A missing URL waits the regular check interval, whereas a failed versions download below
        // waits only the retry interval.
        if (url == null) {
            getUpdateLog().warn("Missing valid URL for 'versions' file");
            nextCheckTime = DateTime.now().plus(commService.getCheckInterval());
            return;
        }
        ApplicationVersions applicVersions = commService.downloadVersions(url);
        if (applicVersions == null) {
            getUpdateLog().warn("Failed to retrieve 'versions' file");
            nextCheckTime = DateTime.now().plus(commService.getRetryInterval());
            return;
        }
        
        // map XML to local
        UpdateType availableApplicationUpdate = applicUpdateTaskLogic.findUpdate(applicVersions, versionInfo
                .getReleaseNr());
        // Stays null when no update matches or when translation fails, for example on an
        // unsupported OS or a malformed installer URL; processUpdateChanges then treats that as no
        // update and clears any previous one.
        ApplicUpdate applicUpdate = null;
        if (availableApplicationUpdate != null) {
            applicUpdate = applicUpdateTaskLogic.translateToUpdate(availableApplicationUpdate);
        }
        
        // log information about this update
        if (applicUpdate != null) {
            getUpdateLog().info("Found application update {} for version {}, OS {}",
                    applicUpdate.getVersion(), versionInfo.getReleaseNr(), EApplicOs.thisApplicOs());            
        } else {
            getUpdateLog().info("Found no application update for version {}, OS {}",
                    versionInfo.getReleaseNr(), EApplicOs.thisApplicOs());
        }
        processUpdateChanges(applicUpdate);

    }


    /**
     * Directly process update changes
     */
    @VisibleForTesting
    void processUpdateChanges(ApplicUpdate newUpdate) {
        // Only the update swap is locked; after it the next check time is pushed a full check
        // interval out whether or not anything changed.
        synchronized (dataSync) {
            
            // process update
            boolean hasUpdateChanged = !Objects.equals(newUpdate, currentUpdate);
            // Objects.equals handles nulls on both sides, and finding the same update again leaves
            // the state untouched, so DOWNLOAD_AVAILABLE or COMM_FAILED is not reset to
            // UPDATE_AVAILABLE.
            if (hasUpdateChanged) {
                ApplicUpdate previousUpdate = currentUpdate;
                currentUpdate = newUpdate;
                if (newUpdate != null) {
                    currentUpdateState = EApplicUpdateState.UPDATE_AVAILABLE;
                    getUpdateLog().info("New installer download available: {}", newUpdate);
                } else {
                    currentUpdateState = EApplicUpdateState.CHECK4UPDATE;
                    getUpdateLog().info("Installer download no longer available: {}", previousUpdate);
                }
            }
        }
        // set next check time
        nextCheckTime = DateTime.now().plus(commService.getCheckInterval());
    }

    /**
     * Requires a non-null currentUpdate and is called with dataSync held. Example with a global
     * maximum of 3: if the stored dismiss target is this version and the count is 3, it is not
     * dismissable; if the target is another version, the global check passes whatever the count.
     * The per-update maximum is compared against the stored count regardless of which version that
     * count belongs to.
     */
    private boolean canCurrentUpdateBeDismissed() {
		ArmLocalConfig localArmConfig = getArmLocalConfig();
		ArmGlobalConfig globalArmConfig = getArmGlobalConfig();

		// Be default we can dismiss up to the global amount
		boolean dismissable = !currentUpdate.getVersion().equals(localArmConfig.getDismissTarget())
				|| (localArmConfig.getDismissCount() < globalArmConfig.getMaxDismissCount());

		// If the target update has a mandatory update time we can dismiss as
		// long not to exceed this time
		if (currentUpdate.getUpdateRequiredBy() != null) {
			// Once the required-by moment has passed, the update can no longer be dismissed.
			dismissable = dismissable && currentUpdate.getUpdateRequiredBy().isAfterNow();
		}

		// If the target update has its own max update we can dismiss as long as we are below this value.
		if (currentUpdate.getMaxDismissCount() != null) {
			dismissable = dismissable && localArmConfig.getDismissCount() < currentUpdate.getMaxDismissCount();
		}
		return dismissable;
	}

    @Override
    public String getDownloadDir(){
       return commService.getDownloadDir();
    }

	@Override
	public void dismissUpdate() {
		// getUpdateVersion takes the lock and, with no update, also resets the state before the
		// exception is thrown; the config read and save happen outside the lock.
		ArmLocalConfig armLocalConfig = getArmLocalConfig();
		ApplicUpdateVersion updateVersion = getUpdateVersion();
		if (updateVersion == null) {
			throw new IllegalStateException("Incorrect interaction: Requested dismiss while there is no update");
		} else if (updateVersion.getVersion().equals(armLocalConfig.getDismissTarget())) {
			// Example: target equals this version with count 2, so the count becomes 3; for a
			// different version the count restarts at 1 and the target moves to the new version.
			armLocalConfig.setDismissCount(armLocalConfig.getDismissCount() + 1);
		} else {
			armLocalConfig.setDismissCount(1);
			armLocalConfig.setDismissTarget(updateVersion.getVersion());
		}
		// This timestamp is what isApplicUpdateDismissed measures the reminder interval from.
		armLocalConfig.setUpdateNotificationLastDismissed(ZonedDateTime.now());
		configDataService.saveLocalConfig(armLocalConfig);
	}


	@Override
	public boolean isApplicUpdateDismissed() {
		ArmLocalConfig armLocalConfig = getArmLocalConfig();
		synchronized (dataSync) {
			// An update counts as dismissed only when it is the version stored as the dismiss
			// target.
			if (currentUpdate == null || !currentUpdate.getVersion().equals(armLocalConfig.getDismissTarget()) ) {
				return false;
			}
		}
		// Example: dismissed at 10:00 with a four-hour reminder interval, the update is reported
		// as dismissed until 14:00 and not after.
		ZonedDateTime lastDismissed = armLocalConfig.getUpdateNotificationLastDismissed();
		ZonedDateTime dismissLimit = lastDismissed.plus(getArmGlobalConfig().getUpdateReminderInterval());
		return dismissLimit.isAfter(ZonedDateTime.now());
	}

	@Override
	public java.time.Duration getUpdateReminderInterval() {
		return getArmGlobalConfig().getUpdateReminderInterval();
	}
	
}
