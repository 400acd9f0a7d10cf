/*
 * Keeps uploaded resource files in one folder per X-Auth-Token value under the SSM home and
 * streams them back as attachments. Both endpoints turn the header into a folder through
 * resolveInside, which also checks the file name against that folder. An upload wipes and
 * recreates the token's folder before writing, so each token holds at most the most recent file. A
 * download reads from that folder and writes straight to the response held by the base class.
 */
package com.velvera.ssm.server.web.rest.resource;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stores BMC resource files in a folder per X-Auth-Token and serves them back by name.
 */
@RestController
@RequestMapping("/api")
public class ResourceController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(ResourceController.class);

    /**
     * Root of every token folder; resolveInside normalizes it before comparing, so a relative or
     * redundant home path still compares correctly.
     */
    private Path resourcePath = Paths.get(SsmHomeUtil.getSsmHomePath(), "SSMWeb", "bmcResource");

    /**
     * Download a resource stored under the request's token.
     * @param request HTTP request
     * @param name resource file name
     */
    @RequestMapping(value = "/bmcResource/{name:.+}", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE} )
    public void getResource(HttpServletRequest request, @PathVariable("name") String name) {
        String xAuth = request.getHeader("X-Auth-Token");
        // The token is resolved before anything else, so an empty token or one like "../x" fails
        // with 400 before any file is touched.
        Path folder = resolveInside(resourcePath, xAuth);
        if (logger.isDebugEnabled()) {
            String nameForLog = LoggerUtil.convertForLogging(name);
            logger.debug("Download bmc resource {}", nameForLog);
        }
        try {
            // The name is checked against the token's folder rather than the root, so a name such
            // as "../otherToken/f" that reaches another token's folder is rejected.
            downloadFile(resolveInside(folder, name));
        } catch (IOException e) {
            logger.error("Failed to download bmc resource", e);
            throw new RestControllerException( HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Upload a resource, replacing any resources stored under the request's token.
     * @param request HTTP request
     * @param file resource data
     * @return OutputData execution result
     */
    @RequestMapping(value = "/bmcResource", method = RequestMethod.POST,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE} )
    public ResponseEntity<OutputData<ExecuteResultRestBean>> uploadResource(HttpServletRequest request,
                                        @RequestParam(value = "file", required = true)MultipartFile file) {
        ExecuteResultRestBean resultBean;
        OutputData<ExecuteResultRestBean> output;
        String xAuth = request.getHeader("X-Auth-Token");
        Path folder = resolveInside(resourcePath, xAuth);
        // Deleting the whole folder rather than one file is what limits each token to a single
        // stored resource.
        if (folder.toFile().exists()) {
            FileUtil.deleteEx(folder.toString());
        }
        FileUtil.createFolder(folder.toString());
        try {
            // This check runs after the folder was recreated, so an empty original file name still
            // leaves an empty folder behind before the 400 is thrown.
            file.transferTo(resolveInside(folder, file.getOriginalFilename()).toFile());
            if (logger.isDebugEnabled()) {
                String nameForLog = LoggerUtil.convertForLogging(file.getOriginalFilename());
                logger.debug("Upload bmc resource {}.", nameForLog);
            }
            resultBean = new ExecuteResultRestBean();
            resultBean.setMessage("Upload resource successfully.");
            output = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
            return new ResponseEntity<>(output, HttpStatus.OK);
        } catch (IllegalStateException e) {
            logger.error("Failed to upload bmc resource from BMC", e);
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,
                    e.getMessage(), e);
        } catch (IOException e) {
            logger.error("Failed to upload bmc resource from BMC", e);
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(),
                    e);
        }
    }

    /**
     * Resolves a child path and rejects results that escape the base folder.
     */
    private static Path resolveInside(Path base, String child) {
        Path normalizedBase = base.normalize();
        Path resolved = base.resolve(child).normalize();
        if (!resolved.startsWith(normalizedBase) || resolved.equals(normalizedBase)) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Invalid path.", null);
        }
        return resolved;
    }

    private void downloadFile(Path file) throws IOException {
        // A missing file gives 404 before the content type or headers are set.
        if (!file.toFile().exists()) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "File is not found.", null);
        }
        FileInputStream fis = null;
        OutputStream out = null;
        try {
            fis = new FileInputStream(file.toFile());
            mResponse.setContentType("application/octet-stream");
            // The stored file name, already confined by resolveInside, is written into the
            // attachment header.
            mResponse.setHeader("Content-Disposition", "attachment; filename=\"" + file.toFile().getName() + "\"");
            out = mResponse.getOutputStream();
            IOUtils.copy(fis, out);
        }  finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(fis);
        }
    }

}
