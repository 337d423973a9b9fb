/*
 * Checks ConfigDataService over a temporary settings folder: missing files give defaults,
 * durations in the JSON are seconds, and saving the local group rewrites local.json without
 * dropping the other groups in it.
 */
package nl.raldarel.bics2.common.access.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import nl.raldarel.bics2.arm.config.ArmGlobalConfig;
import nl.raldarel.bics2.arm.config.ArmLocalConfig;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;

import org.joda.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Settings files: defaults, durations in seconds, and saving one group beside the others.
 */
class ConfigDataServiceTest {

    @TempDir
    Path settings;

    @Test
    void readsDefaultsAndSeconds() throws Exception {
        ConfigDataService service = new ConfigDataService(settings);
        // With no global.json yet, the check interval defaults to one day.
        assertEquals(Duration.standardDays(1), service.getGlobalConfig(ArmGlobalConfig.class).getCheckInterval());
        // 3600 seconds reads as one hour and 60 as one minute; the retry interval, not set, keeps
        // its default of one minute.
        Files.writeString(settings.resolve("global.json"),
                "{\"arm_update\": {\"checkInterval\": 3600, \"updateReminderInterval\": 60}}");
        ArmGlobalConfig config = service.getGlobalConfig(ArmGlobalConfig.class);
        assertEquals(Duration.standardHours(1), config.getCheckInterval());
        assertEquals(Duration.standardMinutes(1), config.getRetryInterval());
        // The reminder interval is a java.time Duration rather than Joda, yet it is read in the
        // same seconds.
        assertEquals(java.time.Duration.ofMinutes(1), config.getUpdateReminderInterval());
    }

    @Test
    void saveKeepsOtherGroups() throws Exception {
        Files.writeString(settings.resolve("local.json"),
                "{\"home_account\": {\"senderConfig\": {\"reportingId\": 7}}}");
        ConfigDataService service = new ConfigDataService(settings);
        ArmLocalConfig config = service.getLocalConfig(ArmLocalConfig.class);
        config.setDismissCount(3);
        service.saveLocalConfig(config);
        // A new service rereads the files, so the values come from disk, not from the first
        // service.
        ConfigDataService reread = new ConfigDataService(settings);
        assertEquals(3, reread.getLocalConfig(ArmLocalConfig.class).getDismissCount());
        // The home_account group written before the save still holds reporting id 7.
        assertEquals(7, reread.getLocalConfig(HomeAccountConfig.class).getSenderConfig().getReportingId());
    }
}
