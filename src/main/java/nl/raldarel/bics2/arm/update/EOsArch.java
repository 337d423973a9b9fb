package nl.raldarel.bics2.arm.update;

import java.util.Locale;

/**
 * Processor architectures for which installers are made.
 */
public enum EOsArch {
    /** 32 bit x86. */
    X86_32BIT,
    /** 64 bit x86. */
    X86_64BIT;

    /**
     * @return the architecture of this system, from os.arch, or {@code null} when it has no installers
     */
    public static EOsArch thisOsArch() {
        switch (System.getProperty("os.arch").toLowerCase(Locale.ROOT)) {
        case "x86":
        case "i386":
        case "i686":
            return X86_32BIT;
        case "amd64":
        case "x86_64":
            return X86_64BIT;
        default:
            return null;
        }
    }
}
