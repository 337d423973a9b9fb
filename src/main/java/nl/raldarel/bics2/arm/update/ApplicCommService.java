package nl.raldarel.bics2.arm.update;

import com.google.common.base.Strings;
import com.google.common.hash.HashCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.bind.JAXBException;

import nl.raldarel.bics2.arm.config.ArmGlobalConfig;
import nl.raldarel.bics2.arm.config.ArmLocalConfig;
import nl.raldarel.bics2.arm.xml.ApplicationVersions;
import nl.raldarel.bics2.common.access.applic.ILogService;
import nl.raldarel.bics2.common.access.applic.ILoggerService;
import nl.raldarel.bics2.common.access.comm.DownloadException;
import nl.raldarel.bics2.common.access.comm.DownloadResult;
import nl.raldarel.bics2.common.access.comm.ICommunicationService;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.technolution.core.Log;

import org.joda.time.Duration;
import org.slf4j.Logger;

/**
 * ApplicCommService is responsible for communication with the update server. This includes downloads and logging of
 * this communication.
 * 
 */
@Singleton
public final class ApplicCommService {

    /** Static logger for operational errors */
    private static final Logger LOG = Log.getLogger();

    /** Configuration data service */
    private final IConfigQueryService configData;

    /** Communication service used for downloading */
    private final ICommunicationService commService;

    /** Provider for communication loggers */
    private final ILoggerService loggerService;

    /**
     * Constructor.
     * 
     * @param configData
     *            the configuration service
     * @param commService
     *            the communication service
     * @param loggerService
     *            the logger service
     */
    @Inject
    public ApplicCommService(IConfigQueryService configData, ICommunicationService commService,
                    ILoggerService loggerService) {
        this.configData = configData;
        this.commService = commService;
        this.loggerService = loggerService;
    }

    /**
     * Returns null instead of throwing for null, empty or malformed input. For example, the
     * default empty applicVersionUrl gives null, so callers must check the result.
     */
    public static URL toUrl(String url) {
        if (Strings.isNullOrEmpty(url)) {
            return null;
        }
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Each getter reads the configuration at call time, so changed settings take effect on the
     * next call.
     */
    public Duration getCheckInterval() {
        return configData.getGlobalConfig(ArmGlobalConfig.class).getCheckInterval();
    }

    public Duration getRetryInterval() {
        return configData.getGlobalConfig(ArmGlobalConfig.class).getRetryInterval();
    }

    public String getDownloadDir() {
        return configData.getLocalConfig(ArmLocalConfig.class).getDownloadPath();
    }

    public URL getVersionFileUrl() {
        return toUrl(configData.getGlobalConfig(ArmGlobalConfig.class).getApplicVersionUrl());
    }

    /**
     * Null when no username is configured; the download is then started without credentials.
     */
    private PasswordAuthentication getAuthentication() {
        return configData.getGlobalConfig(ArmGlobalConfig.class).getAuthentication();
    }

    /**
     * Function to download application version file from a given URL.
     * 
     * @param fileUrl
     *            the URL from which to download the application version file.
     * 
     * @return the application version.
     */
    public ApplicationVersions downloadVersions(URL fileUrl) {
        // Returns the parsed file, or null on abort, on download failure or on unsupported XML.
        // Callers cannot tell these cases apart.
        final ILogService commLog = loggerService.getCommLogger(getClass());
        commLog.info("Downloading application versions file from {}", fileUrl);
        // The file is fully buffered in memory so the same bytes can be both written to the comm
        // log and unmarshalled.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // Download the XML content
            DownloadResult result = commService.startDownload(fileUrl, getAuthentication(), baos, null);
            if (result.isCompleted()) {
                commLog.info("Downloaded application versions with size {} from {}\n{}", result.getBytesWritten(),
                        fileUrl, baos.toString(ApplicVersionXml.CHARSET));
                // Unmarshall the application version file XML
                return ApplicVersionXml.unmarshal(new ByteArrayInputStream(baos.toByteArray()));
            }
            // An incomplete download is turned into an IOException with message "<abort>". The
            // catch below then treats it like an I/O error: it is logged at info level and null is
            // returned.
            throw new IOException("<abort>");
        } catch (IOException ex) {
            // cancel downloads with a info
            LOG.info("Download aborted for application versions {}: {}", fileUrl, ex.getMessage());
            // Aborts are logged at info level, while download and parse failures below use warn.
            // Every case is written to both the operational log and the comm log.
            commLog.info("Download aborted for application versions {}: {}", fileUrl, ex.getMessage());
        } catch (DownloadException ex) {
            LOG.warn("Download problem for application versions file {}: {}", fileUrl, ex.getMessage());
            commLog.warn("Download problem for application versions {}: {}", fileUrl, ex.getMessage());
        } catch (JAXBException ex) {
            // Only parse failures pass the exception itself to the operational log, so a stack
            // trace is kept. The comm log gets just the URL.
            LOG.warn("Downloaded unsupported application versions " + fileUrl, ex);
            commLog.warn("Downloaded unsupported application versions {}", fileUrl);
        }
        return null;
    }

    /**
     * Function to download the application installer from a given URL.
     * 
     * @param remoteFileUrl
     *            the URL from which to download the installer
     * @param output
     *            the output in which the data is written
     * @param expectedMd5sum
     *            the expected MD5 checksum
     * 
     * @return {@code true} if downloading was successful, {@code false} if aborted.
     * 
     * @throws DownloadException
     *             when downloading fails
     */
    public boolean downloadInstaller(URL remoteFileUrl, OutputStream output, HashCode expectedMd5sum)
                    throws DownloadException {
        // The expected MD5 is passed to startDownload. The result is true when the download
        // completes and false when it is aborted, while a DownloadException is logged and
        // rethrown.
        final ILogService commLog = loggerService.getCommLogger(getClass());
        commLog.info("Downloading installer from {}", remoteFileUrl);
        try {
            // Download the installer
            DownloadResult result = commService.startDownload(remoteFileUrl, getAuthentication(), output,
                    expectedMd5sum);
            long downloaded = result.getBytesWritten();

            // Logged before the completion check, so the byte count of a partial download also
            // appears in the comm log.
            commLog.info("Downloaded {} bytes of installer", downloaded);

            if (result.isCompleted()) {
                commLog.info("Downloaded installer with size {} from {}", downloaded, remoteFileUrl);
                return true;
            }
            // An incomplete download is signalled as an IOException, which the catch below
            // converts to a false return.
            throw new IOException("<abort>");
        } catch (DownloadException ex) {
            commLog.warn("Download problem for installer {}: {}", remoteFileUrl, ex.getMessage());
            // Unlike downloadVersions, failures are rethrown so the caller decides how to react.
            // They are written only to the comm log here.
            throw ex;
        } catch (IOException ex) {
            // cancel downloads with a info
            commLog.info("Download aborted for installer {}: {}", remoteFileUrl, ex.getMessage());
            return false;
        }
    }
}
