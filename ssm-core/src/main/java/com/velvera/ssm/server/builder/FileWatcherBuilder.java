/*
 * Starts a polling DirectoryWatcher rooted at the process working directory. It watches every
 * config file and folder the model context reports, and a ResourceChangeListener handles change
 * events. The watcher is stored on the execution context, then started, and a JVM shutdown hook
 * stops it.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.common.directorywatcher.internal.DirectoryWatcher;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.server.ServerExecutionContext;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * A builder to build SSMServer and start the watcher of config files and folders.
 */
public class FileWatcherBuilder implements ISSMServerBuilder {

    /** * The logger object of this class. */
    private static Logger logger = LoggerFactory.getLogger(FileWatcherBuilder.class);

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws IOException {
        logger.info("build FileWatcherBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        final IModelContext modelContext = aSSMServerContext.getModelContext();
        // The interval comes straight from the init instance and is passed to DirectoryWatcher
        // without conversion, so its unit is whatever that class expects.
        int interval = aSSMServerContext.getInitInstance().getSyncWatcherInterval();
        logger.info("filewatcher check interval= {}", interval);
        final DirectoryWatcher dm = new DirectoryWatcher(System.getProperty("user.dir"), interval);
        // The watcher is stored on the context before any watch is added or it is started, so
        // other code can reach it even if a later step throws.
        aSSMServerContext.setDirWatcher(dm);
        // The listener is attached before start so no change event fires without a handler.
        dm.addListener(new ResourceChangeListener());
        logger.info("There has/have {} file(s) and {} folder(s) been watched.", modelContext.getConfigFiles().size(), modelContext.getConfigFolders().size());
        for (String configFile : modelContext.getConfigFiles()) {
            // Relative config paths resolve against user.dir, the same directory used as the
            // watcher's root.
            dm.addWatch(new File(configFile));
        }
        for (String configFolder : modelContext.getConfigFolders()) {
            dm.addWatch(new File(configFolder));
        }

        logger.info("Starting the SSM Server's directoryWatcher...");
        dm.start();
        // The hook holds dm as a final captured local, so it stops this exact watcher even if the
        // context later stores another one.
        Runtime.getRuntime().addShutdownHook(new Thread("FileWatcher_sutdown") {
            @Override
            public void run() {
                logger.info("Stopping the SSM Server's directoryWatcher...");
                dm.stop();
            }
        });

    }

}
