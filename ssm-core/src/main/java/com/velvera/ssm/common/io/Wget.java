package com.velvera.ssm.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a URL into a folder, like "wget -P folder url": the file is named after the last path
 * segment of the URL and replaces a file of that name.
 */
public final class Wget {

    private static final Logger logger = LoggerFactory.getLogger(Wget.class);

    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 120000;

    private Wget() {
    }

    /**
     * @return the path of the downloaded file
     * @throws java.net.UnknownHostException when the host cannot be resolved
     * @throws IOException when the download fails or the server answers with an error status
     */
    public static Path wget(String aFolder, String aUrl) throws IOException {
        URL url = new URL(aUrl);
        String path = url.getPath();
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        if (fileName.isEmpty()) {
            throw new IOException("The URL names no file: " + aUrl);
        }
        Path folder = Paths.get(aFolder);
        Files.createDirectories(folder);
        Path target = folder.resolve(fileName);

        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        try {
            if (conn instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) conn).getResponseCode();
                if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw new IOException("Download of " + aUrl + " failed with HTTP " + code);
                }
            }
            try (InputStream in = conn.getInputStream()) {
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        logger.debug("Downloaded {} to {}", aUrl, target);
        return target;
    }
}
