package nl.raldarel.bics2.common.component.management;

import nl.raldarel.bics2.common.component.EComponentState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the state of a named component and logs its changes.
 */
public final class StateStore {

    private static final Logger LOG = LoggerFactory.getLogger(StateStore.class);

    private final String name;

    private volatile EComponentState state = EComponentState.STOPPED;

    /**
     * Constructor.
     * 
     * @param name
     *            the name of the component
     */
    public StateStore(String name) {
        this.name = name;
    }

    public EComponentState getState() {
        return state;
    }

    /**
     * @param state
     *            the new state of the component
     */
    public void setState(EComponentState state) {
        LOG.info("Component {} is {}", name, state);
        this.state = state;
    }
}
