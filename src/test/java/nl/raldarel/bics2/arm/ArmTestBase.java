package nl.raldarel.bics2.arm;

import com.google.common.hash.Hashing;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.raldarel.bics2.arm.update.ApplicUpdateTask;
import nl.raldarel.bics2.common.FrameworkModule;
import nl.raldarel.bics2.common.type.VersionInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Settings in a temporary folder, an update server on localhost, and the platform set to Linux on x86 64 bit.
 */
public abstract class ArmTestBase {

    /**
     * update() writes the MD5 of these bytes into the versions file. A download therefore matches
     * until a test serves other bytes under /installer.
     */
    protected static final byte[] INSTALLER = "installer".getBytes(StandardCharsets.UTF_8);

    /**
     * serveUpdate offers updates from this version, so the check finds them applicable to the
     * running application.
     */
    protected static final String OWN_VERSION = new VersionInfo().getReleaseNr();

    @TempDir
    protected Path settings;

    /** Files that the server serves, by path. */
    protected final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** The Authorization header the server demands, or null. */
    protected String requiredAuthorization;

    private HttpServer server;
    private final String osName = System.getProperty("os.name");
    private final String osArch = System.getProperty("os.arch");

    @BeforeEach
    void startServer() throws IOException {
        // Set so the RHEL64 file entry written by update() fits the platform.
        setPlatform("Linux", "amd64");
        // Port 0 lets the system choose a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // A wrong or missing Authorization header answers 404, the same as an unknown path,
            // not 401.
            if (requiredAuthorization != null && !requiredAuthorization.equals(authorization)) {
                body = null;
            }
            // A length of -1 tells HttpServer that there is no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        files.put("/installer", INSTALLER);
        // Until serveUpdate stores /versions.xml, this URL answers 404.
        setGlobal("\"applicVersionUrl\": \"" + url("/versions.xml") + "\"");
        // reportingId 1234 is matched by the MeldIdRegexp 12\d\d used in the tests and not by
        // 99\d\d.
        Files.writeString(settings.resolve("local.json"),
                "{\"home_account\": {\"senderConfig\": {\"reportingId\": 1234}}}");
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
        setPlatform(osName, osArch);
    }

    protected static void setPlatform(String name, String arch) {
        System.setProperty("os.name", name);
        System.setProperty("os.arch", arch);
    }

    protected String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Writes the arm_update group of global.json with the given members. */
    protected void setGlobal(String members) throws IOException {
        Files.writeString(settings.resolve("global.json"), "{\"arm_update\": {" + members + "}}");
    }

    /** @return an update of the versions file with a Linux 64 bit installer; extra follows ToVersion */
    @SuppressWarnings("deprecation")
    protected String update(String from, String to, String extra) {
        return "<Update><FromVersion label=\"" + from + "\" releaseDate=\"2026-01-01T00:00:00Z\"/>"
                + "<ToVersion label=\"" + to + "\" releaseDate=\"2026-12-01T12:00:00Z\">"
                + "<Changelog lang=\"EN\" href=\"changes.html\"/>"
                + "<File os=\"RHEL64\" href=\"" + url("/installer") + "\" md5Sum=\""
                + Hashing.md5().hashBytes(INSTALLER) + "\"/></ToVersion>" + extra + "</Update>";
    }

    /** @return a versions file with these updates */
    protected static byte[] versions(String... updates) {
        return ("<ApplicationVersions><Updates>" + String.join("", updates) + "</Updates></ApplicationVersions>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** Serves a versions file with one update from the own version. */
    protected void serveUpdate(String to, String extra) {
        files.put("/versions.xml", versions(update(OWN_VERSION, to, extra)));
    }

    /** @return a new injector, built as the start builds it */
    protected Injector injector() {
        // A new injector per call means each task reads the settings files afresh. The tests rely
        // on this when they change global.json between checks.
        return Guice.createInjector(new FrameworkModule(settings), new ApplicationRevisionModule());
    }

    /** @return the update task of a new injector */
    protected ApplicUpdateTask task() {
        return injector().getInstance(ApplicUpdateTask.class);
    }

    /** @return the update task of a new injector, after one check */
    protected ApplicUpdateTask checkedTask() {
        ApplicUpdateTask task = task();
        // Runs one check on the test thread instead of waiting for the scheduler.
        task.execute();
        return task;
    }
}
