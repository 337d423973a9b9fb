/*
 * Maps each settings class to one member of a JSON file in the settings folder. A class is read
 * through its annotated group name and written back without disturbing the other groups. Every
 * read and save parses the whole file again under the instance lock, so each call sees the file as
 * it is on disk at that moment. Settings classes are bound by their fields alone.
 */
package nl.raldarel.bics2.common.access.config;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;

import org.joda.time.Duration;

/**
 * Reads the settings from a folder: global.json holds the global settings and local.json the local ones, each a JSON
 * object with one member per {@link GroupConfig} group, holding the fields of its class under their own names.
 * Durations are in seconds. A missing file or group gives the defaults of the class.
 */
public final class ConfigDataService implements IConfigDataService {

    /** File of the global settings. */
    private static final String GLOBAL_FILE = "global.json";

    /** File of the local settings. */
    private static final String LOCAL_FILE = "local.json";

    private final Path folder;

    /**
     * Only fields are bound, of any visibility, and getters and setters are ignored, so a settings
     * class needs no accessors for Jackson. Java time values are written as ISO text rather than
     * numbers, and output is indented.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .registerModule(new JavaTimeModule())
            .registerModule(new SimpleModule().addSerializer(Duration.class, new JsonSerializer<Duration>() {
                @Override
                public void serialize(Duration value, JsonGenerator gen, SerializerProvider provider)
                                throws IOException {
                    // getStandardSeconds drops the milliseconds, so a duration of 1500 ms is saved
                    // as 1.
                    gen.writeNumber(value.getStandardSeconds());
                }
            }).addDeserializer(Duration.class, new JsonDeserializer<Duration>() {
                @Override
                public Duration deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                    // A stored 90 becomes a duration of 90 seconds.
                    return Duration.standardSeconds(parser.getLongValue());
                }
            }))
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .enable(SerializationFeature.INDENT_OUTPUT);

    /**
     * Constructor.
     * 
     * @param folder
     *            the folder of the settings files
     */
    public ConfigDataService(Path folder) {
        this.folder = folder;
    }

    @Override
    public <T extends IGlobalConfig> T getGlobalConfig(Class<T> type) {
        return read(GLOBAL_FILE, type);
    }

    @Override
    public <T extends ILocalConfig> T getLocalConfig(Class<T> type) {
        return read(LOCAL_FILE, type);
    }

    @Override
    public synchronized void saveLocalConfig(ILocalConfig config) {
        // The whole file is read first and only this class's group is replaced, so the groups of
        // other classes stay as they were.
        ObjectNode groups = readGroups(LOCAL_FILE);
        groups.set(group(config.getClass()), mapper.valueToTree(config));
        try {
            // Creates the folder when it does not exist yet, so a first save works on a fresh
            // installation.
            Files.createDirectories(folder);
            mapper.writeValue(folder.resolve(LOCAL_FILE).toFile(), groups);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save " + folder.resolve(LOCAL_FILE), e);
        }
    }

    private synchronized <T> T read(String file, Class<T> type) {
        JsonNode settings = readGroups(file).get(group(type));
        try {
            // A group missing from the file is read as an empty object, so Jackson builds the
            // class and keeps its field initialisers.
            return mapper.treeToValue(settings == null ? mapper.createObjectNode() : settings, type);
        } catch (IOException e) {
            throw new UncheckedIOException("Invalid group " + group(type) + " in " + folder.resolve(file), e);
        }
    }

    private ObjectNode readGroups(String file) {
        Path path = folder.resolve(file);
        try {
            // The top level is cast to an object node, so the file must hold a JSON object.
            return Files.exists(path) ? (ObjectNode) mapper.readTree(path.toFile()) : mapper.createObjectNode();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + path, e);
        }
    }

    private static String group(Class<?> type) {
        // A class without a GroupConfig annotation makes this throw a NullPointerException.
        return type.getAnnotation(GroupConfig.class).value();
    }
}
