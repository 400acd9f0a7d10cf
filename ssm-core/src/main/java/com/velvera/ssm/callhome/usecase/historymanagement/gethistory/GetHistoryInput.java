/*
 * Holds the history query parameters: a result limit, a filter string and a time window.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.gethistory;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.interactor.host.Duration;

public class GetHistoryInput implements Input {
    private Integer maxResults;
    private String filter;
    /**
     * The interactor reads since and until from this without a null check, so it must be set
     * before execute runs.
     */
    private Duration duration;

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
