/*
 * Supplies the injector with the framework services: the settings reader built on the given
 * folder, the downloader, the log channels and the task scheduler, with one shared instance of
 * each per injector.
 */
package nl.raldarel.bics2.common;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import java.nio.file.Path;

import nl.raldarel.bics2.common.access.applic.ILoggerService;
import nl.raldarel.bics2.common.access.applic.LoggerService;
import nl.raldarel.bics2.common.access.comm.CommunicationService;
import nl.raldarel.bics2.common.access.comm.ICommunicationService;
import nl.raldarel.bics2.common.access.config.ConfigDataService;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.component.ComponentServices;
import nl.raldarel.bics2.common.component.IComponentServices;

/**
 * A Guice module which binds the framework services that the components use, each as a singleton.
 */
public final class FrameworkModule extends AbstractModule {

    /**
     * Used only in configure, when the settings reader is built.
     */
    private final Path settingsFolder;

    /**
     * Constructor.
     * 
     * @param settingsFolder
     *            the folder of the settings files
     */
    public FrameworkModule(Path settingsFolder) {
        this.settingsFolder = settingsFolder;
    }

    @Override
    protected void configure() {
        ConfigDataService configDataService = new ConfigDataService(settingsFolder);
        // One instance serves both interfaces, so code that reads settings and code that saves
        // them share the same object and its lock on the files.
        bind(IConfigDataService.class).toInstance(configDataService);
        bind(IConfigQueryService.class).toInstance(configDataService);
        // Bound as singletons, so every injection point of one injector gets the same instance.
        bind(ICommunicationService.class).to(CommunicationService.class).in(Singleton.class);
        bind(ILoggerService.class).to(LoggerService.class).in(Singleton.class);
        bind(IComponentServices.class).to(ComponentServices.class).in(Singleton.class);
    }
}
