package nl.raldarel.bics2.common;

/**
 * The tasks which BICS2 components run.
 */
public enum EBics2Task {
    /** Checks for application updates. */
    ARM_UPDATER;

    /**
     * @return the identifier of the task
     */
    public String getId() {
        return name();
    }
}
