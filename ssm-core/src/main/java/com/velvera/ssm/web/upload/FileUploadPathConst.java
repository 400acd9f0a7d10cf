package com.velvera.ssm.web.upload;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Where uploaded files are kept while a request is processed.
 */
public final class FileUploadPathConst {

    /** Folder (relative to the working directory) of files uploaded but not yet handled. */
    public static final Path TEMP_UPLOAD_PATH = Paths.get("temp_upload");

    private FileUploadPathConst() {
    }
}
