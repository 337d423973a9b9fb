package nl.raldarel.bics2.common.component;

/**
 * Services which the framework offers to a component when it starts.
 */
public interface IComponentServices {

    /**
     * Schedules a task as its {@link TaskBase#getTaskConfig()} says.
     * 
     * @param id
     *            the identifier of the task
     * @param task
     *            the task to run
     */
    void createTask(String id, TaskBase task);
}
