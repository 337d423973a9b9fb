package nl.raldarel.bics2.common.access.config.type;

/**
 * Marks settings that are the same for every installation.
 */
public interface IGlobalConfig {
}
