package nl.raldarel.bics2.common.component.management;

import nl.raldarel.bics2.common.component.EComponentState;
import nl.raldarel.bics2.common.component.IComponentServices;

/**
 * A component that a component manager initialises, starts and keeps the state of.
 */
public interface IComponent {

    /**
     * @return the name of the component
     */
    default String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Prepares the component before it starts.
     */
    void initialize();

    /**
     * Starts the component.
     * 
     * @param services
     *            the framework services to start with
     */
    void start(IComponentServices services);

    /**
     * @return the current state
     */
    EComponentState getState();

    /**
     * @param state
     *            the new state
     */
    void setState(EComponentState state);
}
