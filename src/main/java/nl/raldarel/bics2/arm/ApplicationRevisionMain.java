package nl.raldarel.bics2.arm;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.nio.file.Path;
import java.nio.file.Paths;

import nl.raldarel.bics2.common.FrameworkModule;
import nl.raldarel.bics2.common.component.EComponentState;
import nl.raldarel.bics2.common.component.IComponentServices;

/**
 * Starts the application revision manager; it keeps running while its update task does.
 */
public final class ApplicationRevisionMain {

    private ApplicationRevisionMain() {
        // start only
    }

    /**
     * @param args
     *            the settings folder, "config" when left out
     */
    public static void main(String[] args) {
        start(Paths.get(args.length > 0 ? args[0] : "config"));
    }

    /**
     * Creates the injector, then initialises and starts the component as a component manager does.
     * 
     * @param settingsFolder
     *            the folder of the settings files
     * @return the injector of the started component
     */
    public static Injector start(Path settingsFolder) {
        Injector injector = Guice.createInjector(new FrameworkModule(settingsFolder), new ApplicationRevisionModule());
        ApplicationRevisionManager manager = injector.getInstance(ApplicationRevisionManager.class);
        manager.initialize();
        manager.setState(EComponentState.INITIALIZED);
        manager.start(injector.getInstance(IComponentServices.class));
        manager.setState(EComponentState.RUNNING);
        return injector;
    }
}
