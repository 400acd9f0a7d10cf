/*
 * Copies uploaded file content into a folder on disk by two paths that share targetOf:
 * saveUploadFile for one FileUpload from a form field, and newResourceResponse for raw multipart
 * requests sent to the resource. Both keep only the last name element of the client's file name,
 * pass it through FileUtil.escapeFileName and overwrite any file with the same name. The resource
 * collects the saved names and writes them as JSON only after every file is stored. Any exception
 * turns the response into an HTTP 500 with the exception message.
 */
package com.velvera.ssm.web.upload;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.protocol.http.servlet.MultipartServletWebRequest;
import org.apache.wicket.protocol.http.servlet.ServletWebRequest;
import org.apache.wicket.request.resource.AbstractResource;
import org.apache.wicket.util.lang.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves uploaded files into a folder. As a resource it takes multipart POST requests and stores
 * every file of them in its folder, answering with the JSON list of the saved names; components
 * with a FileUploadField use {@link #saveUploadFile(FileUpload, String)}.
 */
public class SaveFileUploadResource extends AbstractResource {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(SaveFileUploadResource.class);

    /** Largest request taken by the resource. */
    private static final Bytes MAX_REQUEST_SIZE = Bytes.gigabytes(16);

    /**
     * Used only by newResourceResponse; saveUploadFile takes its folder as a parameter and ignores
     * this one.
     */
    private final String uploadFolder;

    /**
     * TEMP_UPLOAD_PATH is relative, so this folder resolves against the process working directory.
     */
    public SaveFileUploadResource() {
        this(FileUploadPathConst.TEMP_UPLOAD_PATH.toString());
    }

    public SaveFileUploadResource(String aUploadFolder) {
        this.uploadFolder = aUploadFolder;
    }

    /**
     * Writes the uploaded file into the folder (created if needed) under its client file name,
     * made safe as a file name, and returns it.
     *
     * @throws UncheckedIOException if the file cannot be written
     */
    public File saveUploadFile(FileUpload aUpload, String aFolderPath) {
        try {
            Path target = targetOf(aFolderPath, aUpload.getClientFileName());
            try (InputStream in = aUpload.getInputStream()) {
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
            logger.debug("Saved upload {} to {}", aUpload.getClientFileName(), target);
            return target.toFile();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save uploaded file " + aUpload.getClientFileName(), e);
        } finally {
            // Runs on success and on failure, so the upload's streams are released either way.
            aUpload.closeStreams();
        }
    }

    private static Path targetOf(String aFolderPath, String aClientFileName) throws IOException {
        Path folder = Paths.get(aFolderPath);
        // Called on every save, so a missing folder is created rather than failing, and an
        // existing folder is left as it is.
        Files.createDirectories(folder);
        // only the last name element counts; browsers may send a full client path
        String name = Paths.get(aClientFileName.replace('\\', '/')).getFileName().toString();
        // Example: the client name C:\docs\a.txt becomes C:/docs/a.txt after the replace, its last
        // element is a.txt, and the file goes to folder/a.txt, before escaping.
        return folder.resolve(FileUtil.escapeFileName(name));
    }

    @Override
    protected ResourceResponse newResourceResponse(Attributes attributes) {
        ResourceResponse response = new ResourceResponse();
        response.disableCaching();
        response.setContentType("application/json");
        final List<String> saved = new ArrayList<>();
        try {
            ServletWebRequest request = (ServletWebRequest) attributes.getRequest();
            // A request body larger than MAX_REQUEST_SIZE fails multipart parsing and ends in the
            // catch below.
            MultipartServletWebRequest multipart = request.newMultipartWebRequest(MAX_REQUEST_SIZE, "fileUpload");
            multipart.parseFileParts();
            for (Map.Entry<String, List<FileItem>> entry : multipart.getFiles().entrySet()) {
                for (FileItem item : entry.getValue()) {
                    // Skips plain form fields and parts with no file name, such as an empty file
                    // input, so only actual files are written.
                    if (item.isFormField() || item.getName() == null || item.getName().isEmpty()) {
                        continue;
                    }
                    Path target = targetOf(uploadFolder, item.getName());
                    try (InputStream in = item.getInputStream()) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        // Removes the item's temporary storage even when the copy throws.
                        item.delete();
                    }
                    // Records the escaped name that was written, not the client's name. Two parts
                    // with the same name overwrite one file, and the name appears twice in the
                    // list.
                    saved.add(target.getFileName().toString());
                }
            }
        } catch (Exception e) {
            logger.error("File upload failed", e);
            // Files saved before the failure stay on disk, and this response carries only the
            // error, not their names.
            response.setError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return response;
        }
        // Writing is deferred to the write phase. By then the loop has finished, so the list is
        // complete.
        response.setWriteCallback(new WriteCallback() {
            @Override
            public void writeData(Attributes attributes) throws IOException {
                StringBuilder json = new StringBuilder("{\"files\":[");
                for (int i = 0; i < saved.size(); i++) {
                    if (i > 0) {
                        json.append(',');
                    }
                    // Backslashes are escaped before quotes, so the backslash added for a quote is
                    // not doubled. For example, the name x"y is written as "x\"y".
                    json.append('"').append(saved.get(i).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                json.append("]}");
                attributes.getResponse().write(json);
            }
        });
        return response;
    }
}
