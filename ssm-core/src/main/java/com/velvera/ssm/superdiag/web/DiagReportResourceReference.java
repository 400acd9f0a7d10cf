/*
 * Serves a stored diagnostic HTML report from the SSMWeb/diag/logs tree under the SSM home,
 * choosing the subdirectory by the ipmiMac_Date request parameter. Each call to getResource
 * returns a new file-system resource, and its response resolves the report path and refuses any
 * path that falls outside the logs directory.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.common.SsmHomeUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.request.resource.ResourceReference;
import org.apache.wicket.resource.FileSystemResource;

public class DiagReportResourceReference extends ResourceReference {

    private static final long serialVersionUID = 1L;

    public DiagReportResourceReference(String key) {
        super(key);
    }

    @Override
    public IResource getResource() {
        return new FileSystemResource() {

            private static final long serialVersionUID = 1L;

            @Override
            protected ResourceResponse newResourceResponse(Attributes attributes) {

                String id = attributes.getParameters().get("ipmiMac_Date").toString();
                Path logsDir = Paths.get(SsmHomeUtil.getSsmHomePath(), "SSMWeb", "diag", "logs").toAbsolutePath().normalize();
                // Normalizing after resolving collapses segments such as "..", so an id like
                // "../x" leaves logsDir, fails the prefix check and gets a 404 instead of a file.
                Path path = logsDir.resolve(id).resolve("DiagnosticReport.html").normalize();
                if (!path.startsWith(logsDir)) {
                    return new ResourceResponse().setError(404);
                }
                return createResourceResponse(attributes, path);
            }
        };
    }
}
