package nl.raldarel.bics2.common.access.config;

import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;

/**
 * Reads the settings of the components.
 */
public interface IConfigQueryService {

    /**
     * @param type
     *            the settings class
     * @return the global settings of that class
     */
    <T extends IGlobalConfig> T getGlobalConfig(Class<T> type);

    /**
     * @param type
     *            the settings class
     * @return the local settings of that class
     */
    <T extends ILocalConfig> T getLocalConfig(Class<T> type);
}
