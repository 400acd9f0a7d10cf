package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;

/**
 * Mixin for basic persistent service of top level log.
 *
 *
 */
public abstract class TopLevelLogMixin {
	
    /**
     * The single parameter has no property name, so Jackson treats this as a delegating creator
     * and binds the whole JSON value to an EventLogBean.
     */
    @JsonCreator
    public TopLevelLogMixin(final EventLogBean eventLog) {
    }
}
