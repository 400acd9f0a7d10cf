/*
 * Carries the REST request bean into the search interactor, which reads the dates, user,
 * categories, event types and targets from it; execute dereferences the bean without a null check,
 * so it must be set first.
 */
package com.velvera.ssm.usecase.actionlog.search;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.server.web.rest.actionlog.ActionLogRequestBean;

/**
 * Input class for search action log use cases.
 */
public class SearchActionLogInput implements Input {

    /**
     * request bean.
     */
    private ActionLogRequestBean requestBean;

    public ActionLogRequestBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(ActionLogRequestBean requestBean) {
        this.requestBean = requestBean;
    }
}
