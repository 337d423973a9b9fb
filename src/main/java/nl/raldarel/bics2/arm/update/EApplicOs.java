package nl.raldarel.bics2.arm.update;

import nl.raldarel.bics2.arm.xml.EOsType;
import nl.technolution.core.util.OsUtils;
import nl.technolution.core.util.OsUtils.EOs;

/**
 * All supported platforms in this application
 */
public enum EApplicOs {
    WIN32(EOs.WINDOWS, null, EOsType.WIN_32),  // Windows 32 bit
    REDHAT32(EOs.UNIX, EOsArch.X86_32BIT, EOsType.RHEL_32), // RHEL 32 bit
    REDHAT64(EOs.UNIX, EOsArch.X86_64BIT, EOsType.RHEL_64), // RHEL 64 bit
    MACOSX(EOs.MACOS, null, EOsType.MAC_OSX); // Mac OSx
    
    // OS and typical elements
    private final EOs os;
    private final EOsArch osArch;
    private final EOsType osType;
    
    /**
     * Hidden construction
     */
    private EApplicOs(EOs os, EOsArch osArch, EOsType xmlOsType) {
        this.os = os;
        this.osArch = osArch;
        osType = xmlOsType;
    }

    /**
     * @return the OS folowing Java conventions
     */
    public EOs getOs() {
        return os;
    }

    /**
     * @return the architecture of this OS 
     */
    public EOsArch getOsArch() {
        return osArch;
    }

    /**
     * @return the type of OS as defined in XML for this enumeration
     */
    public EOsType getOsType() {
        return osType;
    }
    
    /**
     * Determines the OS and architecture from the available system
     * 
     * @return null if this system is not supported
     */
    public static EApplicOs thisApplicOs() {
        EOs thisOs = OsUtils.getOs();
        EOsArch thisOsArch = EOsArch.thisOsArch();
        for (EApplicOs value: values()) {
            if ((value.os == thisOs) && ((value.osArch == null) || (value.osArch == thisOsArch))) {
                return value;            
            }
        }
        return null;
    }

    /**
     * Finds the local OS value for the XML type
     * 
     * @return null if type is unknown (as none were provide)
     */
    public static EApplicOs fromOsType(EOsType xmlOsType) {
        for (EApplicOs value: values()) {
            if (value.osType == xmlOsType) {
                return value;            
            }
        }
        return null;
    }
}
