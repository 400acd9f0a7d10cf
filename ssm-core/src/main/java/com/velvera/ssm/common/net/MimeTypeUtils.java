package com.velvera.ssm.common.net;

import java.net.URI;
import java.net.URLConnection;

import javax.activation.MimetypesFileTypeMap;

/**
 * Guesses the MIME type of a URL or file name from its file name extension. Unknown types give
 * "application/octet-stream".
 */
public final class MimeTypeUtils {

    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    private static final MimetypesFileTypeMap FILE_TYPE_MAP = new MimetypesFileTypeMap();

    static {
        // Types the default table of MimetypesFileTypeMap lacks but firmware packages and release
        // notes use.
        FILE_TYPE_MAP.addMimeTypes("application/pdf pdf");
        FILE_TYPE_MAP.addMimeTypes("application/zip zip");
        FILE_TYPE_MAP.addMimeTypes("application/json json");
        FILE_TYPE_MAP.addMimeTypes("application/xml xml");
        FILE_TYPE_MAP.addMimeTypes("application/gzip gz tgz");
        FILE_TYPE_MAP.addMimeTypes("application/x-tar tar");
        FILE_TYPE_MAP.addMimeTypes("text/plain txt log");
        FILE_TYPE_MAP.addMimeTypes("text/html html htm");
    }

    private MimeTypeUtils() {
    }

    /**
     * The type the JDK's file name map gives for the URL's file name.
     */
    public static String getMimeType(String aUrl) {
        String type = URLConnection.guessContentTypeFromName(fileNameOf(aUrl));
        return type == null ? APPLICATION_OCTET_STREAM : type;
    }

    /**
     * The type the javax.activation file type map gives for the URL's file name.
     */
    public static String getMimeTypeFileMap(String aUrl) {
        String type = FILE_TYPE_MAP.getContentType(fileNameOf(aUrl));
        return type == null ? APPLICATION_OCTET_STREAM : type;
    }

    /**
     * The last path segment of a URL or path, without query or fragment.
     */
    private static String fileNameOf(String aUrl) {
        if (aUrl == null) {
            return "";
        }
        String path = aUrl;
        try {
            String p = URI.create(aUrl.trim()).getPath();
            if (p != null) {
                path = p;
            }
        } catch (IllegalArgumentException e) {
            int cut = path.indexOf('?');
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
