package nl.raldarel.bics2.common.access.config;

import nl.raldarel.bics2.common.access.config.type.ILocalConfig;

/**
 * Reads the settings of the components and saves local settings.
 */
public interface IConfigDataService extends IConfigQueryService {

    /**
     * @param config
     *            the local settings to save
     */
    void saveLocalConfig(ILocalConfig config);
}
