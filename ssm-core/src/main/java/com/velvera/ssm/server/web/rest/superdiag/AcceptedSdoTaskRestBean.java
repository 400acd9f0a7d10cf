/*
 * Empty REST bean serialized through the fieldsFilter Jackson filter, leaving out null fields.
 */
package com.velvera.ssm.server.web.rest.superdiag;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AcceptedSdoTaskRestBean {

}
