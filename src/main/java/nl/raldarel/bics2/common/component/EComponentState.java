package nl.raldarel.bics2.common.component;

/**
 * Life cycle states of a component.
 */
public enum EComponentState {
    /** Created, not yet initialised. */
    STOPPED,
    /** Initialised, not yet started. */
    INITIALIZED,
    /** Started; its tasks run. */
    RUNNING
}
