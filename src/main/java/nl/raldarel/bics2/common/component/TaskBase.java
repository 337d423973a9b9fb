package nl.raldarel.bics2.common.component;

import nl.raldarel.bics2.common.component.config.TaskConfig;

/**
 * Base of a task that the framework runs on a schedule.
 */
public abstract class TaskBase {

    /**
     * @return when and how often the task runs
     */
    public abstract TaskConfig getTaskConfig();

    /**
     * Performs one run of the task.
     * 
     * @return the task's own outcome of this run
     */
    public abstract boolean execute();
}
