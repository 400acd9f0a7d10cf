/*
 * Registers a resource named "screenshot" whose Wicket resource picks a file for each request: the
 * "name" text becomes an absolute, normalized path, which is served only when it lies inside
 * deploy/logs, and any other request gets a 404.
 */
package com.velvera.ssm.deployos.web;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.request.resource.ResourceReference;
import org.apache.wicket.resource.FileSystemResource;

/**
 * Serves the screenshot of a deployment. The "name" parameter carries the screenshot's file
 * path, which the deploy task writes under deploy/logs; paths outside that folder get a 404.
 */
public class ImageResourceReference extends ResourceReference {

    private static final long serialVersionUID = 1L;

    public ImageResourceReference() {
        super(ImageResourceReference.class, "screenshot");
    }

    @Override
    public IResource getResource() {
        return new FileSystemResource() {

            private static final long serialVersionUID = 1L;

            @Override
            protected ResourceResponse newResourceResponse(Attributes attributes) {
                String name = attributes.getParameters().get("name").toString();
                // Checking for null first keeps Paths.get from throwing on a request without a
                // usable name.
                if (name == null) {
                    return new ResourceResponse().setError(404);
                }
                Path logsDir = Paths.get("deploy", "logs").toAbsolutePath().normalize();
                Path path = Paths.get(name).toAbsolutePath().normalize();
                // Example: "deploy/logs/../x.png" normalizes to <cwd>/deploy/x.png, which fails
                // startsWith and gets a 404; startsWith compares whole path elements, not
                // characters.
                if (!path.startsWith(logsDir)) {
                    return new ResourceResponse().setError(404);
                }
                return createResourceResponse(attributes, path);
            }
        };
    }
}
