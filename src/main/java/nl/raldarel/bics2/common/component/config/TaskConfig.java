package nl.raldarel.bics2.common.component.config;

import org.joda.time.Duration;

/**
 * Schedule of a task: the delay before its first run, the interval between runs and whether it repeats.
 */
public final class TaskConfig {

    private final Duration initialDelay;
    private final Duration interval;
    private final boolean repeating;

    /**
     * Constructor.
     * 
     * @param initialDelay
     *            the delay before the first run
     * @param interval
     *            the interval between runs
     * @param repeating
     *            whether the task runs more than once
     */
    public TaskConfig(Duration initialDelay, Duration interval, boolean repeating) {
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.repeating = repeating;
    }

    public Duration getInitialDelay() {
        return initialDelay;
    }

    public Duration getInterval() {
        return interval;
    }

    public boolean isRepeating() {
        return repeating;
    }
}
