/*
 * Checks that the start schedules the update task: a versions file offering 9.0.0 is served, the
 * component is started, and the test polls until the state becomes UPDATE_AVAILABLE.
 */
package nl.raldarel.bics2.arm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import nl.raldarel.bics2.common.access.revision.EApplicUpdateState;
import nl.raldarel.bics2.common.access.revision.IApplicRevisionService;

import org.junit.jupiter.api.Test;

/**
 * The start runs the update task.
 */
class ApplicationRevisionMainTest extends ArmTestBase {

    @Test
    void startRunsUpdaterTask() throws Exception {
        serveUpdate("9.0.0", "");
        IApplicRevisionService service = ApplicationRevisionMain.start(settings)
                .getInstance(IApplicRevisionService.class);
        // The task runs on its own scheduler thread, so the test polls up to 100 times at 100 ms
        // each, waiting about ten seconds at most.
        for (int i = 0; i < 100 && service.getUpdateState() != EApplicUpdateState.UPDATE_AVAILABLE; i++) {
            Thread.sleep(100);
        }
        assertEquals(EApplicUpdateState.UPDATE_AVAILABLE, service.getUpdateState());
    }
}
