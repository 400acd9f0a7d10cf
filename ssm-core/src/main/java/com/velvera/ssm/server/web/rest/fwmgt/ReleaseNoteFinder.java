package com.velvera.ssm.server.web.rest.fwmgt;

import com.velvera.ssm.httpclient.HttpResponse;

import java.io.InputStream;

/**
 * The returned response may have an empty entity. GetReleaseNotePresenter reports that case as
 * InvalidReleaseNoteUrlException.
 */
public interface ReleaseNoteFinder {

    /**
     * Find release note
     *
     * @param url the url that the release note locate at.
     */
    HttpResponse<InputStream> findReleaseNote(String url) throws InvalidReleaseNoteUrlException;

}
