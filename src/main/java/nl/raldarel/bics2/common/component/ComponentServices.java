package nl.raldarel.bics2.common.component;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import nl.raldarel.bics2.common.component.config.TaskConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the tasks of the components on a scheduler; the scheduler keeps the program running.
 */
public final class ComponentServices implements IComponentServices {

    private static final Logger LOG = LoggerFactory.getLogger(ComponentServices.class);

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * {@inheritDoc} An exception thrown by a run is logged, and the task keeps its schedule.
     */
    @Override
    public void createTask(String id, TaskBase task) {
        TaskConfig config = task.getTaskConfig();
        Runnable run = () -> {
            try {
                task.execute();
            } catch (RuntimeException e) {
                LOG.warn("Task {} failed", id, e);
            }
        };
        long delay = config.getInitialDelay().getMillis();
        if (config.isRepeating()) {
            scheduler.scheduleWithFixedDelay(run, delay, config.getInterval().getMillis(), TimeUnit.MILLISECONDS);
        } else {
            scheduler.schedule(run, delay, TimeUnit.MILLISECONDS);
        }
    }
}
