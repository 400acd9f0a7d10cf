/*
 * Holds the synchronization properties sent over REST, with each field written under an explicit
 * capitalized JSON name. The class is tied to the filter id fieldsFilter, so the ObjectMapper that
 * writes it must have a filter registered under that id.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFilter("fieldsFilter")
public class FwSynchronizationPropsRestBean {

    @JsonProperty("RepositoryID")
    private String repositoryID;

    @JsonProperty("AutoSyncEnabled")
    private Boolean autoSyncEnabled;

    /**
     * Interval in whole days, as filled by FwSynchronizationPropsPresenter.convert; the boxed type
     * lets it stay null until set.
     */
    @JsonProperty("AutoSyncInterval")
    private Integer autoSyncInterval;

    public String getRepositoryID() {

        return this.repositoryID;
    }

    public void setRepositoryID(final String repositoryID) {

        this.repositoryID = repositoryID;
    }

    public Boolean getAutoSyncEnabled() {

        return this.autoSyncEnabled;
    }

    public void setAutoSyncEnabled(final Boolean autoSyncEnabled) {

        this.autoSyncEnabled = autoSyncEnabled;
    }

    public Integer getAutoSyncInterval() {

        return this.autoSyncInterval;
    }

    public void setAutoSyncInterval(final Integer autoSyncInterval) {

        this.autoSyncInterval = autoSyncInterval;
    }

}
