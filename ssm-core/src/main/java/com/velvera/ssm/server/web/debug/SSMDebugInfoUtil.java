/*
 * Sends a debug package file to the client as a zip download, then deletes the file from disk.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.compress.utils.IOUtils;

public class SSMDebugInfoUtil {
    public static void responseDebugInfo(HttpServletResponse response, File debugPack) throws IOException {
        String filename = StringUtil.apendStrings("attachment; filename=", debugPack.getName());
        response.setContentType("application/zip");
        response.setHeader("Content-Disposition", filename);
        response.setStatus(HttpServletResponse.SC_OK);
        // The length is read from the file before the copy, so the header matches the bytes sent
        // unless the file changes meanwhile.
        response.setContentLengthLong(debugPack.length());

        try (FileInputStream is = new FileInputStream(debugPack)) {
            IOUtils.copy(is, response.getOutputStream());
        } finally {
            // In a finally block, so the package is deleted whether the copy succeeds or throws.
            FileUtil.delete(debugPack.toPath());
        }
    }
}
