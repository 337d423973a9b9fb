package nl.raldarel.bics2.arm;

import com.google.inject.AbstractModule;

import nl.raldarel.bics2.arm.update.ApplicUpdateTask;
import nl.raldarel.bics2.common.access.revision.IApplicRevisionService;

/**
 * A Guice module which binds the IApplicRevisionService interface to the {@link ApplicUpdateTask} implementation to
 * be
 * used as a service implementation.
 * 
 */
public final class ApplicationRevisionModule extends AbstractModule {

    @Override
    public void configure() {
        // Any injection of IApplicRevisionService receives ApplicUpdateTask, the same class that
        // ApplicationRevisionManager runs as its task.
        bind(IApplicRevisionService.class).to(ApplicUpdateTask.class);
    }
}
