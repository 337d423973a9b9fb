package nl.raldarel.bics2.common.access.comm;

import com.google.common.hash.HashCode;

import java.io.OutputStream;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Downloads files from other systems.
 */
public interface ICommunicationService {

    /**
     * Downloads a file into the output.
     * 
     * @param url
     *            the file to download
     * @param authentication
     *            the credentials, or {@code null} for none
     * @param output
     *            the output to write the file to
     * @param expectedMd5
     *            the MD5 sum that the file must have, or {@code null} to accept any
     * @return how the download ended
     * @throws DownloadException
     *             when the download fails or the MD5 sum differs
     */
    DownloadResult startDownload(URL url, PasswordAuthentication authentication, OutputStream output,
                    HashCode expectedMd5) throws DownloadException;
}
