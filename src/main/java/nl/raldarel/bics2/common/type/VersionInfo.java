package nl.raldarel.bics2.common.type;

import com.google.common.io.Resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.inject.Singleton;

/**
 * The version of the running application, as the build wrote it in the resource bics2.version.
 */
@Singleton
public final class VersionInfo {

    private final String releaseNr;

    /**
     * Reads the version of the build.
     */
    public VersionInfo() {
        try {
            releaseNr = Resources.toString(Resources.getResource(VersionInfo.class, "/bics2.version"),
                    StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the release number, such as 2.0.0
     */
    public String getReleaseNr() {
        return releaseNr;
    }
}
