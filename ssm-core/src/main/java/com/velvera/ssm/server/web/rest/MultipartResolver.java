package com.velvera.ssm.server.web.rest;

import com.velvera.ssm.web.upload.FileUploadPathConst;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * Make use of commons-fileupload configuration class.
 */
public class MultipartResolver extends CommonsMultipartResolver {
    /**
     * The lower-cased content type is compared against this prefix, so it must stay lower case.
     */
    private final String MULTIPART = "multipart";
    private static Logger logger = LoggerFactory.getLogger(MultipartResolver.class);

    public MultipartResolver() {
        Resource res;
        try {
            // set the temp directory
            res = new FileSystemResource(FileUploadPathConst.TEMP_UPLOAD_PATH.toFile());
            this.setUploadTempDir(res);
        } catch (IOException ex) {
            logger.error("", ex);
        }

    }

    /**
     * Determine if this request contains file from web.
     * 
     * @param request client's request
     * @return true if this is file upload
     */
    public boolean isMultipart(HttpServletRequest request) {
        // Any content type starting with "multipart", in any case, counts, e.g.
        // "Multipart/Form-Data; boundary=x". No HTTP method check is made here. A null request or
        // a missing content type gives false.
        boolean bRet = false;
        if (request != null) {
            String contentType = request.getContentType();
            bRet = ((contentType != null)
                    && (contentType.toLowerCase(Locale.ENGLISH).startsWith(MULTIPART)));
        }
        return bRet;
    }

}
