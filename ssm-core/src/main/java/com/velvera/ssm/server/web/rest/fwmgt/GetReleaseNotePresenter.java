/*
 * Streams a firmware release note from its URL straight into the servlet response as a file
 * download. The use case sets the URL through setReleaseNoteUrl and then calls download. download
 * fetches the note through the ReleaseNoteFinder, sets the status, headers and content type, and
 * copies the body into the response. The file name is the firmware ID plus the URL's file
 * extension when one is found.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.usecase.fwmgt.compliance.GetReleaseNoteOutput;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetReleaseNotePresenter implements GetReleaseNoteOutput {

    private static Logger logger = LoggerFactory.getLogger(GetReleaseNotePresenter.class);
    private static final long serialVersionUID = 1L;

    private final HttpServletResponse response;
    private final String fwId;
    private final ReleaseNoteFinder finder;
    private String releaseNoteUrl;

    public GetReleaseNotePresenter(HttpServletResponse response, ReleaseNoteFinder releaseNoteFinder, String fwId) {

        this.response = response;
        this.fwId = fwId;
        this.finder = releaseNoteFinder;
    }

    @Override
    public void setReleaseNoteUrl(String url) {

        this.releaseNoteUrl = url;
    }

    @Override
    public void download() throws IOException, InvalidReleaseNoteUrlException {

        HttpResponse<InputStream> httpResponse = finder.findReleaseNote(releaseNoteUrl);
        String contentType = httpResponse.getContentType();
        // An empty entity is reported the same way as a bad URL.
        Optional<InputStream> ois = httpResponse.getEntity();
        if (ois.isPresent()) {
            try (InputStream is = ois.get();
                 BufferedInputStream inputStream = new BufferedInputStream(is)) {
                // getResponse runs before the copy starts, so the status and headers are set
                // before any body bytes are written.
                IOUtils.copy(inputStream, getResponse(contentType).getOutputStream());
            }
            catch (IOException ex) {
                // After a failed copy the note's content type is replaced, so the response is no
                // longer labelled with the note's type when the exception propagates.
                this.response.setContentType("application/json");
                throw ex;
            }
        }
        else {
            throw new InvalidReleaseNoteUrlException(releaseNoteUrl);
        }
    }

    private HttpServletResponse getResponse(String contentType) throws InvalidReleaseNoteUrlException {

        try {
            // The file name is built first, so a malformed URL fails before any status or header
            // is set.
            String contentDisposition = String.format("attachment; filename=\"%s\"", getFileName(fwId, releaseNoteUrl));
            response.setStatus(HttpServletResponse.SC_OK);
            response.addHeader("Content-Disposition", contentDisposition);
            response.setContentType(contentType);

            return response;
        }
        catch (MalformedURLException e) {
            throw new InvalidReleaseNoteUrlException(releaseNoteUrl, e);
        }
        finally {
            // Runs on every path, including the malformed-URL failure.
            logger.info("downloading: {} ({})", releaseNoteUrl, contentType);
        }
    }

    private String getFileName(String fwId, String releaseNotesUrl) throws MalformedURLException {

        // When no extension is found, the bare firmware ID is used as the file name.
        Optional<String> optExt = FileUtil.getFileExtension(new URL(releaseNotesUrl));
        if (optExt.isPresent()) {
            String ext = optExt.get();
            return fwId + "." + ext;
        }
        return fwId;
    }
}
