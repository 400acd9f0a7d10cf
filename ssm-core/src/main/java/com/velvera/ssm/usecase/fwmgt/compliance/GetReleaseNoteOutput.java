package com.velvera.ssm.usecase.fwmgt.compliance;

import com.velvera.ssm.domain.usecase.Output;

public interface GetReleaseNoteOutput extends Output {

    /**
     * Only called with a non-null URL, because misses throw ReleaseNoteNotFoundException.
     */
    void setReleaseNoteUrl(String releaseNoteUrl);

    /**
     * Delivers the release note found at the URL set before.
     */
    void download() throws Exception;

}
