/*
 * Builds a multipart/form-data body from parts kept in the order they are added. Each part is
 * either a text value held as UTF-8 bytes or a file read from disk at write time. getContentLength
 * adds up the same pieces that writeTo emits, so the declared length matches the bytes sent, which
 * lets a progress wrapper compute percentages. getContent, unlike writeTo, buffers the whole body
 * in memory.
 */
package com.velvera.redfish;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;

/**
 * A multipart/form-data body (RFC 7578) of text and file parts, written out streaming so that
 * large firmware images are not held in memory.
 */
class MultipartFormEntity extends AbstractHttpEntity {
    private static final byte[] CRLF = "\r\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * A random UUID with its dashes removed makes it unlikely that the boundary appears inside any
     * part's content.
     */
    private final String boundary = "----RedfishBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final List<Part> parts = new ArrayList<>();

    MultipartFormEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    MultipartFormEntity addText(String name, String text, ContentType contentType) {
        parts.add(new Part(name, null, contentType.toString(), text.getBytes(StandardCharsets.UTF_8), null));
        return this;
    }

    MultipartFormEntity addFile(String name, File file) {
        parts.add(new Part(name, file.getName(), ContentType.APPLICATION_OCTET_STREAM.getMimeType(), null, file));
        return this;
    }

    @Override
    public boolean isRepeatable() {
        // Parts come from byte arrays or files that can be read again, so the body can be written
        // more than once.
        return true;
    }

    @Override
    public long getContentLength() {
        long length = 0;
        for (Part part : parts) {
            // Each part counts its header bytes, its body and the CRLF that ends it, exactly as
            // writeTo writes them. The closing delimiter is added once at the end.
            length += part.header(boundary).length + part.length() + CRLF.length;
        }
        return length + closing().length;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new java.io.ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            out.write(part.header(boundary));
            if (part.file != null) {
                // The file's bytes are copied straight to the output stream, so the image is never
                // loaded whole into memory.
                Files.copy(part.file.toPath(), out);
            } else {
                out.write(part.data);
            }
            out.write(CRLF);
        }
        out.write(closing());
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    private byte[] closing() {
        return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    private static final class Part {
        private final String name;
        private final String fileName;
        private final String contentType;
        private final byte[] data;
        private final File file;

        Part(String name, String fileName, String contentType, byte[] data, File file) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
            this.file = file;
        }

        byte[] header(String boundary) {
            StringBuilder sb = new StringBuilder();
            // A part opens with two dashes and the boundary, then Content-Disposition with the
            // field name and, for file parts only, the file name, then Content-Type and a blank
            // line.
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"").append(name).append('"');
            if (fileName != null) {
                sb.append("; filename=\"").append(fileName).append('"');
            }
            sb.append("\r\n");
            sb.append("Content-Type: ").append(contentType).append("\r\n\r\n");
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        long length() {
            // A file part's size is read from disk at call time; a text part uses its encoded byte
            // count.
            return file != null ? file.length() : data.length;
        }
    }
}
