package nl.raldarel.bics2.common.access.config.type;

/**
 * Marks settings that belong to this installation.
 */
public interface ILocalConfig {
}
