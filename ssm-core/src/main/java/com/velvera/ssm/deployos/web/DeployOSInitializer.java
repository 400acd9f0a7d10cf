/*
 * Wicket initializer that registers the deploy-OS web resources at application start, but only
 * when DeployChecker reports the deploy callable is present.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.deployos.iso.IsoManager;
import com.velvera.ssm.web.upload.FileUploadResourceReference;

import org.apache.wicket.Application;
import org.apache.wicket.IInitializer;
import org.apache.wicket.protocol.http.WebApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployOSInitializer implements IInitializer {

    private static Logger logger = LoggerFactory.getLogger(DeployOSInitializer.class);

    public DeployOSInitializer() {
    }

    public void init(Application aApplication) {
        logger.info("DeployOSInitializer...start");

        if (DeployChecker.checkDeployCallableExisted()) {
            WebApplication webapp = (WebApplication) aApplication;
            // Uploads are stored under the ISO manager's deploy path. The screenshot mount takes
            // the image name from the ${name} path segment.
            webapp.mountResource("fileUpload", new FileUploadResourceReference(IsoManager.get().getDeployPath()));
            webapp.mountResource("/screenshot/${name}", new ImageResourceReference());
        }
    }

    public void destroy(Application aApplication) {
        // Nothing to do
    }
}
