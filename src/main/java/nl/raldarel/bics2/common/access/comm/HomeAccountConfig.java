package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * Local settings of the account with which this installation reports to its home system.
 */
@GroupConfig("home_account")
public final class HomeAccountConfig implements ILocalConfig {

    /** Settings of this installation as a sender. */
    @ScomDoc("De instellingen van deze installatie als zender.")
    private SenderConfig senderConfig = new SenderConfig();

    public SenderConfig getSenderConfig() {
        return senderConfig;
    }

    /**
     * Settings of this installation as a sender.
     */
    public static final class SenderConfig {

        /** The reporting id of this installation. */
        @ScomDoc("Het meld-ID van deze installatie.")
        private Integer reportingId;

        public Integer getReportingId() {
            return reportingId;
        }
    }
}
