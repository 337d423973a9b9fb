/*
 * Converts between ApplicationVersions objects and XML text using JAXB, validating against a
 * bundled XSD in both directions. Each method builds its own JAXBContext per call, and the class
 * holds no shared state.
 */
package nl.raldarel.bics2.arm.update;

import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import nl.raldarel.bics2.arm.xml.ApplicationVersions;
import nl.raldarel.bics2.common.util.xml.JaxbUtil;

/**
 * Class to marshalizing and unmarshalizing ApplicationVersions.xml files
 */
public final class ApplicVersionXml {

	public static final Charset CHARSET = StandardCharsets.UTF_8;
    /**
     * The leading slash makes Class.getResource resolve this from the classpath root instead of
     * this class's package.
     */
    private static final String VERSION_XSD = "/app_versie_v2.0.xsd";
	
    // static API
    private ApplicVersionXml() {
        // utility class
    }
    
    /**
     * Reads file from stream into ApplicationVersions instance according to the version XSD
     */
    public static ApplicationVersions unmarshal(InputStream in) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(ApplicationVersions.class);
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // With a schema set, the unmarshaller validates the input against the XSD.
        unmarshaller.setSchema(JaxbUtil.createXsdSchema(ApplicVersionXml.class.getResource(VERSION_XSD)));
        return JaxbUtil.unmarshal(in, unmarshaller, ApplicationVersions.class);
    }

    /**
     * Marshals an ApplicationVersion instance according to the version XSD
     */
    public static String marshal(ApplicationVersions instance) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(ApplicationVersions.class);
        Marshaller marshaller = jaxbContext.createMarshaller();
        StringWriter writer = new StringWriter();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true); // pretty print XML
        // The same XSD applies on output, so an instance that breaks the schema makes marshal
        // throw a JAXBException.
        marshaller.setSchema(JaxbUtil.createXsdSchema(ApplicVersionXml.class.getResource(VERSION_XSD)));
        marshaller.marshal(instance, writer);
        return writer.toString();
    }
    
}
