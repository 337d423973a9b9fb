/*
 * Checks that ComponentServices keeps running a task whose execute throws: the latch needs two
 * runs within five seconds, so a second run after the first failure shows the schedule survives.
 */
package nl.raldarel.bics2.common.component;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nl.raldarel.bics2.common.component.config.TaskConfig;

import org.joda.time.Duration;
import org.junit.jupiter.api.Test;

/**
 * A task that fails keeps its schedule.
 */
class ComponentServicesTest {

    @Test
    void failingTaskKeepsRunning() throws Exception {
        CountDownLatch runs = new CountDownLatch(2);
        new ComponentServices().createTask("failing", new TaskBase() {
            @Override
            public TaskConfig getTaskConfig() {
                // A zero and a 10 ms duration bring the second run well inside the five-second
                // wait.
                return new TaskConfig(Duration.ZERO, Duration.millis(10), true);
            }

            @Override
            public boolean execute() {
                // Each run counts down before throwing, so the latch counts started runs even
                // though every one fails.
                runs.countDown();
                throw new IllegalStateException("run failed");
            }
        });
        assertTrue(runs.await(5, TimeUnit.SECONDS));
    }
}
