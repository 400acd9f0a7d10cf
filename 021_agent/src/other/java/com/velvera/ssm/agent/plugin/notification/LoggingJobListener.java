/*
 * After each job run, this listener reads the logging PollingInfo from the scheduler context. When
 * that info has a title and logging is on, it writes the body as one INFO line through a rolling
 * file appender attached to this class's own logger. Each such run closes and replaces that
 * appender with one built from the current PollingInfo, creates the log file if missing, and
 * writes the header first if it changed. oldHeader and flag carry state between runs: flag marks a
 * file that initFile created this run, so writeNewHeaderIfChange leaves the header out for it.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.appender.TimeAndSizeRollingAppender;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

public class LoggingJobListener implements JobListener
{

    private static Logger    logger            = Logger.getLogger( LoggingJobListener.class );

    /**
     * This name is used to find and replace the appender on the logger each run.
     */
    private static final String FILE_APPENDER = "logger_fileappender";

    /**
     * Holds the header last stored. Empty means none has been stored yet, so an empty header keeps
     * every run in the first branch of writeNewHeaderIfChange.
     */
    private String           oldHeader         = "";
    
    /**
     * Set by initFile when it created the log file this run; cleared at the end of
     * writeNewHeaderIfChange.
     */
    private boolean flag = false;
    
    @Override
    public String getName()
    {
        return this.getClass().getSimpleName();
    }

    @Override
    public void jobExecutionVetoed( JobExecutionContext context )
    {

    }

    @Override
    public void jobToBeExecuted( JobExecutionContext context )
    {

    }

    public FileAppender initLogging(PollingInfo info)
    {   
        // Closing and removing the old appender keeps a single appender under this name, so new
        // file, layout or size settings take effect each run. Because the appender sits on this
        // class's logger, the INFO level drops the debug messages, while warn and error messages
        // also reach this file.
        TimeAndSizeRollingAppender fileAppender = (TimeAndSizeRollingAppender)logger.getAppender( FILE_APPENDER );
        if(null != fileAppender)
        {
            fileAppender.close();
            logger.removeAppender( fileAppender );
        }
        
        fileAppender = new TimeAndSizeRollingAppender();
        fileAppender.setName( FILE_APPENDER );
        logger.addAppender( fileAppender );
        logger.setLevel( Level.INFO );
        
        initFileAppender(fileAppender, info);
        // activateOptions runs after initFile, so a newly created file already exists when the
        // appender opens it in append mode.
        fileAppender.activateOptions();
        
        return fileAppender;
    }
    
    private void initFileAppender(FileAppender appender, PollingInfo info)
    {
        appender.setLayout( new PatternLayout(info.getLayout()) );
        appender.setFile( info.getLogFile() );
        appender.setAppend( true );
        appender.setImmediateFlush( true );

        // Each instanceof block applies only to appenders of that type. The second block enforces
        // date rolling and passes the header as the roll event message.
        if(appender instanceof RollingFileAppender)
        {
            ((RollingFileAppender)appender).setMaxBackupIndex( info.getMaxBackupIndex() );
            ((RollingFileAppender)appender).setMaxFileSize( info.getMaxFileSize() );
        }
        
        if(appender instanceof TimeAndSizeRollingAppender)
        {
            ((TimeAndSizeRollingAppender)appender).setDateRollEnforced( true );
            ((TimeAndSizeRollingAppender)appender).setMaxRollFileCount( info.getMaxBackupIndex() );
            ((TimeAndSizeRollingAppender)appender).setMaxFileSize( info.getMaxFileSize() );
            ((TimeAndSizeRollingAppender)appender).setDatePattern( info.getDatePattern() );
            ((TimeAndSizeRollingAppender)appender).setFileRollEventMessage( info.getHeader() );
        }
        
        initFile( info );
    }
    
    private void initFile( PollingInfo info )
    {
        if ( !new File( info.getLogFile() ).exists() )
        {
            try
            {
                FileUtil.create( info.getHeader(), info.getLogFile() );
                flag = true;
            }
            catch ( IOException e )
            {
                logger.warn( "Internal error: fails to init log file: " + info.getLogFile() );
            }
        }
    }

    @Override
    public void jobWasExecuted( JobExecutionContext context, JobExecutionException jobException )
    {
        
        logger.debug( "Notification - LoggingJobListener starts!" );
        
        try
        {
            PollingInfo info = (PollingInfo) context.getScheduler().getContext().get( "notification_info_logging" );
            
            // Nothing is written when the info is missing, has no title, or has isLog() false; the
            // appender then stays as the previous run left it.
            if ( null != info && null != info.getTitle() && info.isLog() )
            {
                logger.debug( "Notification - LoggingJobListener writes logs!" );
                
                initLogging(info);
                writeNewHeaderIfChange( info );
                logger.info( info.getBody() );
            }
        }
        catch ( Exception e1 )
        {
            logger.error( "Fails to get polling info from Scheduler context", e1 );
        }
    }

    /**
     * In case of header change in monitored item list, this method writes the
     * new header to the log before the following log contents.
     */
    private void writeNewHeaderIfChange( PollingInfo info )
    {
        // On the first run, an existing file from before gets the header logged once, while a file
        // just created (flag true) gets none. Later runs log the header only when it differs from
        // oldHeader, and not when initFile has just recreated the file.
        if ( StringUtils.isEmpty( oldHeader ) )
        {
            oldHeader = info.getHeader();
            if ( new File( info.getLogFile() ).exists() && !flag)
            {
                logger.info( info.getHeader() );
            }
            flag = false;
        }
        else if ( !oldHeader.equals( info.getHeader() ) )
        {
            if ( !flag )
            {
                logger.info( info.getHeader() );
            }
            oldHeader = info.getHeader();
        }
        flag = false;
    }
}
