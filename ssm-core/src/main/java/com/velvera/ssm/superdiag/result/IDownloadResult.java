package com.velvera.ssm.superdiag.result;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Source of a finished diagnostic's output. getResult opens a stream the caller must close.
 */
public interface IDownloadResult {
    /**
     * Get result.
     *
     * @return the result
     */
    InputStream getResult() throws FileNotFoundException;

    /**
     * Get result folder path.
     *
     * @return the folder path
     */
    String getResultFolderPath();
}
