package nl.raldarel.bics2.common.util.xml;

import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Helpers for JAXB.
 */
public final class JaxbUtil {

    private JaxbUtil() {
        // utility class
    }

    /**
     * @param xsd
     *            the location of an XML schema
     * @return the schema
     * @throws JAXBException
     *             when the schema cannot be read
     */
    public static Schema createXsdSchema(URL xsd) throws JAXBException {
        try {
            return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd);
        } catch (SAXException e) {
            throw new JAXBException("Invalid schema " + xsd, e);
        }
    }

    /**
     * @param in
     *            the XML document
     * @param unmarshaller
     *            the unmarshaller to read it with
     * @param type
     *            the class of the document's root
     * @return the document
     * @throws JAXBException
     *             when the document cannot be read or is not valid
     */
    public static <T> T unmarshal(InputStream in, Unmarshaller unmarshaller, Class<T> type) throws JAXBException {
        return unmarshaller.unmarshal(new StreamSource(in), type).getValue();
    }
}
