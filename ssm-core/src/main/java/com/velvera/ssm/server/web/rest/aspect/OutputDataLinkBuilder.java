/*
 * Fluent contract for decorating an existing OutputData with links: every setter returns the
 * builder so calls chain, and build returns the linked output.
 */
package com.velvera.ssm.server.web.rest.aspect;

import com.velvera.ssm.server.web.rest.OutputData;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface OutputDataLinkBuilder<T> {
    OutputData<T> build();

    OutputDataLinkBuilder<T> excludeLinks(String... links);

    OutputDataLinkBuilder<T> createLinks(Map<String, String> links);

    OutputDataLinkBuilder<T> setOutput(OutputData<T> outputData);

    OutputDataLinkBuilder<T> setRequest(HttpServletRequest request);

    OutputDataLinkBuilder<T> setResolver(RestURIResolver resolver);
}
