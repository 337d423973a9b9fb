package nl.raldarel.bics2.arm;

import javax.inject.Inject;
import javax.inject.Singleton;

import nl.raldarel.bics2.arm.update.ApplicUpdateTask;
import nl.raldarel.bics2.common.EBics2Task;
import nl.raldarel.bics2.common.component.EComponentState;
import nl.raldarel.bics2.common.component.IComponentServices;
import nl.raldarel.bics2.common.component.management.IComponent;
import nl.raldarel.bics2.common.component.management.StateStore;

/**
 * Component which handles the update requests from other application user interfaces and checking for updates.
 * 
 */
@Singleton
public final class ApplicationRevisionManager implements IComponent {

    /** Updater module */
    @Inject
    private ApplicUpdateTask applicUpdateTask;

    /** State store of this component. */
    private final StateStore stateStore = new StateStore(getName());

    /**
     * Constructor.
     */
    public ApplicationRevisionManager() {
        // no initialise of injected fields
    }

    @Override
    public void initialize() {
        // No initialisation needed
    }

    @Override
    public void start(IComponentServices services) {
        // The update task is only created here under the ARM_UPDATER id. Because initialize does
        // nothing, no update checking runs before start is called.
        services.createTask(EBics2Task.ARM_UPDATER.getId(), applicUpdateTask);
    }

    @Override
    public EComponentState getState() {
        // The component state is kept in a StateStore named after this component, not in this
        // class.
        return stateStore.getState();
    }

    @Override
    public void setState(EComponentState state) {
        stateStore.setState(state);
    }
}
