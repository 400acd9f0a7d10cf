/*
 * Declares a Jackson view for host properties that omits null fields and accepts a host type.
 */
package com.velvera.ssm.server.web.rest.host;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonFilter("fieldsFilter")
public interface HostProptiesRestBean {

    void setHostType(String hostType);
}
