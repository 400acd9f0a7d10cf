/*
 * Reacts to a change in a watched file by logging the file's absolute path and reloading the
 * server through the static SSMServer.reLoad. Any exception from the reload is caught and logged
 * with its stack trace, so it never reaches the watcher that called fileChanged.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.common.directorywatcher.IResourceListener;
import com.velvera.ssm.common.directorywatcher.event.FileEvent;
import com.velvera.ssm.server.SSMServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listen the change of SSM configuration.<br>
 * 
 */
public class ResourceChangeListener implements IResourceListener {

  private static Logger logger = LoggerFactory.getLogger(ResourceChangeListener.class);

  /**
   * Reload SSMServer
   * 
   * @see com.velvera.ssm.common.directorywatcher.event.FileEvent#getFile()
   * @see com.velvera.ssm.server.SSMServer#reLoad()
   */
  @Override
  public void fileChanged(FileEvent aFileEvent) {
    logger.info("{} is changed.", aFileEvent.getFile().getAbsolutePath());
    try {
      SSMServer.reLoad();
    }
    catch (Exception e) {
      logger.error("Fails to restart SSMCoreService.", e);
      e.printStackTrace();
    }
  }

}
