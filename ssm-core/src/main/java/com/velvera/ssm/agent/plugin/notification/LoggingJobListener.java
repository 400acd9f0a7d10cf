/*
 * Logs the body text of the logging polling info to a rolling log file, separately from the base
 * class's change tracking. Each job run that finds the info with a title and logging enabled
 * rebuilds a file appender on this class's logger from the info's settings. It creates the file
 * with its header if the file is missing, writes the header again when it changes, and then logs
 * the body.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.appender.TimeAndSizeRollingAppender;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * This listener writes string values in PollingInfo to a log file.
 */
public class LoggingJobListener implements JobListener {
    private static Logger logger = Logger.getLogger(LoggingJobListener.class);

    /**
     * Name under which the appender is attached, so the next run can find and replace it.
     */
    private static final String FILE_APPENDER = "logger_fileappender";

    /**
     * Header last written by this instance; empty means no round has run yet.
     */
    private String oldHeader = "";
    private boolean flag = false; // set when the log file was just created


    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        // do nothing
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        // do nothing
    }

    /**
     * Each call replaces any earlier appender, so reconfiguring every run does not stack
     * appenders. Setting the level to INFO stops this class's debug messages from being logged
     * after the first call.
     */
    public FileAppender initLogging(PollingInfo info) {
        // Find file appender. Close and remove it if it already exists.
        TimeAndSizeRollingAppender appender = (TimeAndSizeRollingAppender) logger
                .getAppender(FILE_APPENDER);
        if (null != appender) {
            appender.close();
            logger.removeAppender(appender);
        }

        // Add and init a new file appender.
        appender = new TimeAndSizeRollingAppender();
        appender.setName(FILE_APPENDER);
        logger.addAppender(appender);
        logger.setLevel(Level.INFO);

        // initFile runs inside this call, so a new file already holds its header before
        // activateOptions opens it for appending.
        initFileAppender(appender, info);

        appender.activateOptions();
        return appender;
    }

    private void initFileAppender(FileAppender appender, PollingInfo info) {
        // Set layout, file name, condition, etc.
        appender.setLayout(new PatternLayout(info.getLayout()));
        appender.setFile(info.getLogFile());
        appender.setAppend(true);
        appender.setImmediateFlush(true);
        // Each block applies only when the appender is of that type. The header is also passed on
        // as the message used when the file rolls.
        if (appender instanceof RollingFileAppender) {
            ((RollingFileAppender) appender).setMaxBackupIndex(info
                    .getMaxBackupIndex());
            ((RollingFileAppender) appender).setMaxFileSize(info.getMaxFileSize());

        }
        if (appender instanceof TimeAndSizeRollingAppender) {
            ((TimeAndSizeRollingAppender) appender).setDateRollEnforced(true);
            ((TimeAndSizeRollingAppender) appender).setMaxRollFileCount(info.getMaxBackupIndex());
            ((TimeAndSizeRollingAppender) appender).setMaxFileSize(info.getMaxFileSize());
            ((TimeAndSizeRollingAppender) appender).setDatePattern(info.getDatePattern());
            ((TimeAndSizeRollingAppender) appender).setFileRollEventMessage(info.getHeader());
        }

        // Init log file.
        initFile(info);
    }

    private void initFile(PollingInfo info) {
        // After creating the file with its header, flag tells writeNewHeaderIfChange not to log
        // the same header again in this round.
        if (!new File(info.getLogFile()).exists()) {// Init log file only once.
            try {
                FileUtil.create(info.getHeader(), info.getLogFile());
                flag = true;
            } catch (IOException e) {
                logger.warn("Internal error: fails to init log file: "
                        + info.getLogFile());
            }
        }
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context,
            JobExecutionException jobException) {
        logger.debug("Notification - LoggingJobListener starts!");
        PollingInfo info = null;

        try {
            info = (PollingInfo) context.getScheduler().getContext()
                    .get("notification_info_logging");
            // Rounds without info, without a title or with logging off write nothing and leave the
            // appender unchanged.
            if (null == info || null == info.getTitle() || !info.isLog()) {
                return;
            }
            logger.debug("Notification - LoggingJobListener writes logs!");

            // The appender must be rebuilt before the header and body are logged, so that both go
            // to the file named in the current info.
            initLogging(info);
            writeNewHeaderIfChange(info);
            logger.info(info.getBody());
        } catch (Exception e) {
            logger.error("Fails to get polling info from Scheduler context", e);
        }
    }

    /**
     * On the first round, the header is logged only if the file already existed. Later rounds log
     * it only when it differs from oldHeader and the file was not just created. flag is always
     * reset afterwards. An empty header keeps oldHeader empty, so every round takes the first
     * branch.
     */
    private void writeNewHeaderIfChange(PollingInfo info) {
        if (StringUtils.isEmpty(oldHeader)) {
            oldHeader = info.getHeader();
            if(new File(info.getLogFile()).exists() && !flag) {
                logger.info(info.getHeader());
            }
            flag = false;
            return;
        }

        if (!oldHeader.equals(info.getHeader())) {
            if (!flag) {
                logger.info(info.getHeader());
            }
            oldHeader = info.getHeader();
        }
        flag = false;
    }


}
