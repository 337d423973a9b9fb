/*
 * Exercises the update task end to end against files served by the test base: a check against the
 * versions file either yields an available update or leaves the task with no update, downloading
 * the installer verifies its checksum and sends the configured credentials, and dismissing counts
 * per target version, is saved in the local settings and ends at a limit or once a required-by
 * moment has passed. Each test sets settings and served files first, then calls checkedTask, then
 * acts on the task it returns.
 */
package nl.raldarel.bics2.arm.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import nl.raldarel.bics2.arm.ArmTestBase;
import nl.raldarel.bics2.arm.config.ArmLocalConfig;
import nl.raldarel.bics2.common.access.config.ConfigDataService;
import nl.raldarel.bics2.common.access.revision.ApplicUpdateVersion;
import nl.raldarel.bics2.common.access.revision.EApplicUpdateState;
import nl.raldarel.bics2.common.entity.ELanguage;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

/**
 * The update check, the installer download and dismissing, through the update task.
 */
class ApplicUpdateTaskTest extends ArmTestBase {

    @Test
    void checkFindsUpdateForOwnVersion() {
        // The update is found despite its reporting-id pattern, so the configured reporting id
        // matches 12 followed by two digits, unlike the 99 pattern rejected in UpdateRulesTest.
        serveUpdate("9.0.0", "<MeldIdRegexp>12\\d\\d</MeldIdRegexp>");
        ApplicUpdateTask task = checkedTask();
        assertEquals(EApplicUpdateState.UPDATE_AVAILABLE, task.getUpdateState());
        ApplicUpdateVersion version = task.getUpdateVersion();
        assertEquals("9.0.0", version.getVersion());
        assertEquals(Map.of(ELanguage.EN, "changes.html"), version.getChangeLogs());
        // Release dates are compared as milliseconds, so a differing time zone in the parsed
        // DateTime cannot fail the check.
        assertEquals(DateTime.parse("2026-12-01T12:00:00Z").getMillis(), version.getReleaseDate().getMillis());
    }

    @Test
    void failedChecksLeaveNoUpdate() throws Exception {
        serveUpdate("9.0.0", "");
        // Three ways a check fails: no version URL at all, a URL the server has no file for, and a
        // versions file with no updates.
        setGlobal("");
        assertNoUpdate(checkedTask());
        setGlobal("\"applicVersionUrl\": \"" + url("/missing.xml") + "\"");
        assertNoUpdate(checkedTask());
        setGlobal("\"applicVersionUrl\": \"" + url("/versions.xml") + "\"");
        files.put("/versions.xml", "<ApplicationVersions/>".getBytes(StandardCharsets.UTF_8));
        assertNoUpdate(checkedTask());
    }

    /**
     * A failed check leaves the task in CHECK4UPDATE rather than a failure state, with no version
     * and no installer name.
     */
    private static void assertNoUpdate(ApplicUpdateTask task) {
        assertEquals(EApplicUpdateState.CHECK4UPDATE, task.getUpdateState());
        assertNull(task.getUpdateVersion());
        assertNull(task.getInstallerName());
    }

    @Test
    void downloadChecksMd5() {
        serveUpdate("9.0.0", "");
        ApplicUpdateTask task = checkedTask();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The first download matches the served bytes and the checksum from the versions file, so
        // the state moves to DOWNLOAD_AVAILABLE.
        task.downloadInstaller(output);
        assertArrayEquals(INSTALLER, output.toByteArray());
        assertEquals(EApplicUpdateState.DOWNLOAD_AVAILABLE, task.getUpdateState());

        // Replacing the served installer after the check keeps the old MD5, so the second
        // download's mismatch shows as COMM_FAILED.
        files.put("/installer", "tampered".getBytes(StandardCharsets.UTF_8));
        task.downloadInstaller(new ByteArrayOutputStream());
        assertEquals(EApplicUpdateState.COMM_FAILED, task.getUpdateState());
    }

    @Test
    void downloadAuthenticatesWithSettings() throws Exception {
        // The server rejects requests lacking this header, so reaching DOWNLOAD_AVAILABLE shows
        // the task sent the credentials from the global settings.
        requiredAuthorization = "Basic " + Base64.getEncoder().encodeToString(
                "arm:secret".getBytes(StandardCharsets.UTF_8));
        // printf secret | openssl enc -aes-128-ecb -K "$BICS2_PASSWORD_KEY" | base64, with the key set in pom.xml
        setGlobal("\"applicVersionUrl\": \"" + url("/versions.xml") + "\", \"username\": \"arm\", "
                + "\"password\": \"o5lPs/QRTStPL4B+PuVSEa==\"");
        serveUpdate("9.0.0", "");
        ApplicUpdateTask task = checkedTask();
        task.downloadInstaller(new ByteArrayOutputStream());
        assertEquals(EApplicUpdateState.DOWNLOAD_AVAILABLE, task.getUpdateState());
    }

    @Test
    void dismissCountsPerVersionAndIsSaved() throws Exception {
        setGlobal("\"applicVersionUrl\": \"" + url("/versions.xml") + "\", \"maxDismissCount\": 2");
        serveUpdate("9.0.0", "");
        // Before any check there is no update, so nothing counts as dismissed.
        assertFalse(task().isApplicUpdateDismissed());
        ApplicUpdateTask task = checkedTask();
        assertFalse(task.isApplicUpdateDismissed());
        task.dismissUpdate();
        assertTrue(task.isApplicUpdateDismissed());
        // After one of two allowed dismissals the update can still be dismissed; after the second
        // it cannot.
        assertTrue(task.getUpdateVersion().isDismissable());
        task.dismissUpdate();
        assertFalse(task.getUpdateVersion().isDismissable());
        // A fresh service reads the count back from the local settings, so it was saved, not just
        // held in memory.
        assertEquals(2, new ConfigDataService(settings).getLocalConfig(ArmLocalConfig.class).getDismissCount());

        // A new target version restarts the count at one and records that version as the dismiss
        // target.
        serveUpdate("9.1.0", "");
        checkedTask().dismissUpdate();
        ArmLocalConfig saved = new ConfigDataService(settings).getLocalConfig(ArmLocalConfig.class);
        assertEquals(1, saved.getDismissCount());
        assertEquals("9.1.0", saved.getDismissTarget());
    }

    @Test
    void updateOwnLimitsEndDismissing() throws Exception {
        setGlobal("\"applicVersionUrl\": \"" + url("/versions.xml") + "\", \"maxDismissCount\": 5");
        // The per-update limit of one ends dismissing after a single dismissal, though the global
        // limit is five.
        serveUpdate("9.0.0", "<MaxDismissCount>1</MaxDismissCount>");
        ApplicUpdateTask task = checkedTask();
        assertTrue(task.getUpdateVersion().isDismissable());
        task.dismissUpdate();
        assertFalse(task.getUpdateVersion().isDismissable());

        // A required-by moment that has passed makes the new update not dismissable even before
        // any dismissal of it.
        serveUpdate("9.2.0", "<UpdateRequiredBy>2020-01-01T00:00:00Z</UpdateRequiredBy>");
        assertFalse(checkedTask().getUpdateVersion().isDismissable());

        // A task that has not checked has no update, so dismissing it throws.
        assertThrows(IllegalStateException.class, () -> task().dismissUpdate());
    }
}
