package nl.raldarel.bics2.common.util.xml;

import javax.xml.datatype.XMLGregorianCalendar;

import org.joda.time.DateTime;

/**
 * Conversions of XML values.
 */
public final class XmlHelper {

    private XmlHelper() {
        // utility class
    }

    /**
     * @param calendar
     *            an XML date and time
     * @return the same moment, in the calendar's time zone
     */
    public static DateTime fromXmlCalendar(XMLGregorianCalendar calendar) {
        return new DateTime(calendar.toGregorianCalendar());
    }
}
