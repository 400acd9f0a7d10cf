/*
 * Prepares and tears down OS deployment support as the Spring context starts and closes. On the
 * first refresh it registers the deployment syslog listener with the injected processor, empties
 * the deploy log and boot image folders, sizes the IsoManager pool and starts its listening; on
 * close it stops that listening and empties the folders again. The isStarted flag, read and
 * written only inside the synchronized event method, keeps repeated refresh or close events from
 * running either step twice.
 */
package com.velvera.ssm.deployos;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.iso.IsoManager;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;
import com.velvera.ssm.tool.syslogreceiver.ISyslogProcessor;
import com.velvera.ssm.tool.syslogreceiver.ISyslogReceiver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class DeployOSStartupHandler
    implements ApplicationListener<ApplicationContextEvent> {

    private Logger logger = LoggerFactory.getLogger(DeployOSStartupHandler.class);

    @Autowired
    private ISyslogReceiver mCamelReceiver;
    @Autowired
    private ISyslogProcessor mCamelProcessor;

    @Autowired
    @Qualifier("deployOSListener")
    private ISyslogListener mDeployOSListener;

    /**
     * Applied only when startup runs, so a change made afterwards takes effect at the next startup
     * after a close.
     */
    private int isoExtractPoolSize = IsoManager.DEFAULT_POOL_SIZE;
    private boolean isStarted = false;

    private static Path DeployLogs = Paths.get(".", "deploy", "logs");
    private static Path DeployBootImages = Paths.get(".", "bootimage");

    public int getIsoExtractPoolSize() {
        return isoExtractPoolSize;
    }

    public void setIsoExtractPoolSize(int aIsoExtractPoolSize) {
        isoExtractPoolSize = aIsoExtractPoolSize;
    }

    @Override
    public synchronized void onApplicationEvent(ApplicationContextEvent aEvent) {
        logger.debug("isStarted: [{}], aEvent: {}", isStarted, aEvent);
        try {
            // If any step throws, the exception is only logged and isStarted keeps its old value,
            // so a later refresh event repeats startup.
            if ((aEvent instanceof ContextRefreshedEvent) && !isStarted) {
                logger.debug("run event start");
                // Registration is skipped when no receiver was injected.
                if(mCamelReceiver != null) {
                    mCamelProcessor.addRawLogListener(mDeployOSListener);
                }
                removeFolder(DeployLogs);
                removeFolder(DeployBootImages);
                IsoManager.get().setPoolSize(isoExtractPoolSize);
                IsoManager.get().startListening();
                isStarted = true;
            }
            if ((aEvent instanceof ContextClosedEvent) && isStarted) {
                logger.debug("run event close");
                IsoManager.get().shutDownListener();
                removeFolder(DeployLogs);
                removeFolder(DeployBootImages);
                isStarted = false;
            }
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    /**
     * Deletes each direct entry of the folder with FileUtil.deleteRetry but keeps the folder
     * itself; listFiles returns null for a nonexistent path or a plain file, which skips the loop,
     * and a failed deletion is logged while the rest continue.
     */
    private void removeFolder(Path foldePath) {
        File folder = foldePath.toFile();
        logger.debug("Clear File {}.", foldePath);
        if(folder != null && folder.listFiles() != null) {
            for (File file : folder.listFiles()) {
                try {
                    if(file != null) {
                        FileUtil.deleteRetry(file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    logger.warn("Failed to clear file {}.", file, e);
                }

            }
        }
    }
}
