/*
 * Tests the logic beneath the update check directly, without the task: picking from a parsed
 * versions file the update that applies to a given own version, a round trip of the versions file
 * through marshal and unmarshal, and the mapping from the platform properties to a platform and an
 * installer suffix. The logic is built from the test injector's configuration and logger services.
 */
package nl.raldarel.bics2.arm.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.hash.HashCode;
import com.google.inject.Injector;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Map;

import nl.raldarel.bics2.arm.ArmTestBase;
import nl.raldarel.bics2.arm.xml.ApplicationVersions;
import nl.raldarel.bics2.common.access.applic.ILoggerService;
import nl.raldarel.bics2.common.access.config.IConfigDataService;

import org.junit.jupiter.api.Test;

/**
 * The rules that the check rests on: which update applies, and the platform with its installer.
 */
class UpdateRulesTest extends ArmTestBase {

    private ApplicUpdateTaskLogic logic() {
        Injector injector = injector();
        return new ApplicUpdateTaskLogic(injector.getInstance(IConfigDataService.class),
                injector.getInstance(ILoggerService.class));
    }

    @Test
    void findUpdateNeedsOwnVersionNewerTargetAndReportingId() throws Exception {
        // Of four updates, the first starts from another version, the second targets an older
        // version and the third needs a reporting id matching 99 followed by two digits; only the
        // fourth applies.
        ApplicationVersions versions = ApplicVersionXml.unmarshal(new ByteArrayInputStream(versions(
                update("2.9.0", "3.0.0", ""),
                update("2.9.1", "2.9.0", ""),
                update("2.9.1", "3.0.0", "<MeldIdRegexp>99\\d\\d</MeldIdRegexp>"),
                update("2.9.1", "2.10.0", "<MeldIdRegexp>12\\d\\d</MeldIdRegexp>"))));
        ApplicUpdateTaskLogic logic = logic();
        // 2.10.0 counts as newer than 2.9.1, so versions compare part by part as numbers; compared
        // as text, 2.10.0 would sort first.
        assertEquals("2.10.0", logic.findUpdate(versions, "2.9.1").getToVersion().getLabel());
        // No update starts from 2.10.0, so the result is null rather than an exception.
        assertNull(logic.findUpdate(versions, "2.10.0"));
    }

    @Test
    void versionsFileSurvivesMarshalling() throws Exception {
        ApplicationVersions versions = ApplicVersionXml.unmarshal(new ByteArrayInputStream(versions(update(
                "2.9.1", "2.10.0", "<UpdateRequiredBy>2030-01-01T00:00:00Z</UpdateRequiredBy>"
                        + "<MaxDismissCount>3</MaxDismissCount>"))));
        // Writing and rereading with the same charset must give an update equal to the original,
        // with equal change logs and release moment.
        ApplicationVersions copy = ApplicVersionXml.unmarshal(new ByteArrayInputStream(
                ApplicVersionXml.marshal(versions).getBytes(ApplicVersionXml.CHARSET)));
        ApplicUpdateTaskLogic logic = logic();
        ApplicUpdate update = logic.translateToUpdate(versions.getUpdates().getUpdate().get(0));
        ApplicUpdate copied = logic.translateToUpdate(copy.getUpdates().getUpdate().get(0));
        assertEquals(update, copied);
        assertEquals(update.getChangeLogs(), copied.getChangeLogs());
        assertEquals(update.getReleaseDate().getMillis(), copied.getReleaseDate().getMillis());
    }

    @Test
    void platformsAndInstallerNames() throws Exception {
        // The installer name comes from the target label 2.10.0 and the platform's suffix alone.
        ApplicUpdate update = new ApplicUpdate("2.10.0", null, Map.of(), new URL("http://localhost/i"),
                HashCode.fromInt(0), null, null);
        // Each row holds os.name, os.arch, the expected platform and the expected suffix; Linux on
        // aarch64 maps to no platform, yet its name still ends in .bin.
        Object[][] platforms = {
            {"Windows 10", "amd64", EApplicOs.WIN32, ".exe"},
            {"Linux", "i386", EApplicOs.REDHAT32, ".bin"},
            {"Linux", "x86_64", EApplicOs.REDHAT64, ".bin"},
            {"Mac OS X", "aarch64", EApplicOs.MACOSX, ".pkg"},
            {"Linux", "aarch64", null, ".bin"},
        };
        for (Object[] platform : platforms) {
            setPlatform((String) platform[0], (String) platform[1]);
            // The message names the row, so a failure shows which platform broke.
            assertEquals(platform[2], EApplicOs.thisApplicOs(), platform[0] + " " + platform[1]);
            assertEquals("bics2update-2.10.0" + platform[3], update.getInstallerName());
        }
    }
}
