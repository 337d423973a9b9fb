/*
 * Streams an HTTP response body into the caller's output while hashing it. It rejects error
 * statuses and MD5 mismatches, and reports how many bytes were written and whether they cover the
 * announced length. Every failure reaches the caller as a DownloadException.
 */
package nl.raldarel.bics2.common.access.comm;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.hash.HashingInputStream;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Downloads files over HTTP, with Basic authentication when credentials are given, and checks their MD5 sum.
 */
public final class CommunicationService implements ICommunicationService {

    @SuppressWarnings("deprecation") // Hashing.md5() is deprecated for security, not for checksums
    @Override
    public DownloadResult startDownload(URL url, PasswordAuthentication authentication, OutputStream output,
                    HashCode expectedMd5) throws DownloadException {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (authentication != null) {
                // The header value is user:password encoded as UTF-8, then Base64, after the word
                // Basic.
                String credentials = authentication.getUserName() + ":" + new String(authentication.getPassword());
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
            int status = connection.getResponseCode();
            // Statuses from 400 up fail before any byte is written. Lower ones, such as 200, go on
            // to the body.
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new DownloadException("HTTP status " + status + " for " + url, null);
            }
            try (InputStream body = connection.getInputStream()) {
                HashingInputStream hashing = new HashingInputStream(Hashing.md5(), body);
                long written = ByteStreams.copy(hashing, output);
                HashCode md5 = hashing.hash();
                // The sum is checked only after the whole body has been copied, so on a mismatch
                // the output already holds those bytes. A null expected sum skips the check.
                if (expectedMd5 != null && !expectedMd5.equals(md5)) {
                    throw new DownloadException("MD5 sum " + md5 + " differs from expected " + expectedMd5, null);
                }
                long announced = connection.getContentLengthLong();
                // Without a Content-Length the result counts as complete. With 1000 announced,
                // writing 1000 bytes gives true and writing 600 gives false.
                return new DownloadResult(announced < 0 || written >= announced, written);
            }
        } catch (IOException e) {
            // Only I/O failures are wrapped here. The DownloadExceptions thrown above are not
            // IOExceptions, so they pass through unchanged.
            throw new DownloadException("Download failed for " + url + ": " + e.getMessage(), e);
        }
    }
}
