/*
 * Wraps a running SUM command process so callers can poll its summary and progress. Single-host
 * commands report the process output, while multi-host commands, marked by a BMC list file in the
 * context, report text read from the log file SUM writes. Each log read also parses the summary
 * table into a percentage. The percentage and summary are cached together and reused for up to 500
 * ms while the task runs; once it is done, the log is reread on every call.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.IProcessBuilder;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.tasks.ITaskEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SUMCmdFutureTask extends CmdFutureTask
{
    private static Logger logger = LoggerFactory.getLogger( SUMCmdFutureTask.class );
    private SUMContext mContext;

    /**
     * Holds the last parsed percentage and summary with their timestamp as one snapshot, so
     * readers always see a matching pair without locking.
     */
    private AtomicReference<SUMCacheData> mCache = new AtomicReference<SUMCacheData>();

    private static class SUMCacheData
    {

        private int mPercentage;

        private String mSummary;

        private Date mLastUpdate;

        public SUMCacheData(int percentage, String summary, Date lastUpdate)
        {
            this.mPercentage = percentage;
            this.mSummary = summary;
            this.mLastUpdate = lastUpdate;
        }

        public int getPercentage()
        {
            return this.mPercentage;
        }

        public String getSummary()
        {
            return this.mSummary;
        }

        public long getLastUpdateTime()
        {
            return mLastUpdate.getTime();
        }
    }

    /**
     * The constructor of {@link SUMCmdFutureTask} Class.
     * 
     * @param aProcessBuilder
     *            A {@link IProcessBuilder}.
     * @param aContext
     *            The SUM command context.
     * @param aEventListeners
     *            The array of {@link ITaskEventListener}.
     */
    public SUMCmdFutureTask( IProcessBuilder aProcessBuilder, SUMContext aContext,
                             ITaskEventListener<IPluginState>... aEventListeners )
    {
        super( aProcessBuilder, aEventListeners );
        mContext = aContext;
    }

    /**
     * Reports 100 once the process is done; otherwise it refreshes the cache through getSummary
     * when the cache is stale, and falls back to 0 while no snapshot exists. A single-host task
     * that is still running never fills the cache, so it reports 0 until done.
     */
    public int getPercentage()
    {
        if ( this.isDone() )
        {
            return 100;
        }
        else if ( isExpired() )
        {
            getSummary();
        }
        if ( mCache.get() != null )
        {
            return mCache.get().getPercentage();
        }
        return 0;
    }

    private boolean isExpired()
    {
        // A missing snapshot counts as expired, which forces the first read.
        boolean isExpired = true;
        if ( mCache.get() != null )
        {
            long duration = new Date().getTime() - mCache.get().getLastUpdateTime();
            // For example, a snapshot taken 600 ms ago is expired, and one taken 300 ms ago is
            // reused.
            isExpired = ( duration > 500 );
        }
        return isExpired;
    }

    /**
     * Expects the summary block to split into exactly 14 whitespace-separated tokens; any other
     * shape, including an empty block, caches 0 percent with the summary.
     */
    private synchronized void updatePercentage( String summary )
    {
        int percentage = 0;
        String[] tokens = parseSummaryResult( summary ).split( "\\s+" );
        if ( tokens.length != 14 )
        {
            SUMCacheData cacheData = new SUMCacheData( percentage, summary, new Date() );
            mCache.set( cacheData );
            return;
        }
        // Tokens 0, 8 and 10 are read as the total, succeeded and failed counts; a non-numeric
        // token throws NumberFormatException, which getSummary turns into an error message.
        double total = Double.parseDouble( tokens[0] );
        double success = Double.parseDouble( tokens[8] );
        double fail = Double.parseDouble( tokens[10] );

        // Finished hosts over total, truncated: with total 4, 2 succeeded and 1 failed, (2 + 1) /
        // 4 * 100 gives 75.
        percentage = (int) ( ( success + fail ) / total * 100 );
        SUMCacheData cacheData = new SUMCacheData( percentage, summary, new Date() );
        mCache.set( cacheData );
    }

    /**
     * Never throws: any failure while reading or parsing the log is logged and returned as text in
     * place of the summary.
     */
    @Override
    public String getSummary()
    {
        try
        {
            return getSummaryFromLog();
        }
        catch ( Exception e )
        {
            logger.warn( "Get sum command summary failed", e );
            return "Get sum command output failed: " + e.getMessage();
        }
    }

    private static final String LAST_UPDATE_TIME = "Last Update Time";

    private String getSummaryFromLog() throws IOException
    {
        String bmcListFilePath = mContext.getBMCListFile();
        boolean isMutipleHostCmd = bmcListFilePath != null;

        // A finished task always rereads the log, so its final summary never comes from the cache.
        if ( this.isDone() )
        {
            return getSummaryFromLogInternal();
        }
        else if ( !isMutipleHostCmd )
        {
            // single host SUM command don't generate log file.
            return AbstractSUMCommand.replaceFontChars( super.getSummary() );
        }
        else if ( !isExpired() && mCache.get() != null )
        {
            // Don't update the summary frequently since SUM might write content to the result file.
            return mCache.get().getSummary();
        }
        else
        {
            return getSummaryFromLogInternal();
        }
    }

    /**
     * Falls back to the process output when the SUM log file cannot be located, then cleans and
     * post-processes the text and refreshes the cache from the result.
     */
    private String getSummaryFromLogInternal() throws IOException
    {
        // For multiple host command, summary is written into a log file.
        // Need to get that log file instead the output of SUM command.

        File sumLogFile = null;
        String content = "";
        try
        {
            sumLogFile = AbstractSUMCommand.getSumGeneratedLogFile( mContext );
        }
        catch ( FileNotFoundException e )
        {
            // If file cannot be found, use execution summary
            content = super.getSummary();
        }
        catch ( Exception e )
        {
            logger.error( "", e );
            content = super.getSummary();
        }

        if ( sumLogFile != null )
        {
            content = getPartialLogContent( sumLogFile );
        }

        String message = AbstractSUMCommand.replaceFontChars( content );
        String summary = AbstractSUMCommand.postProcessSummary( message );
        updatePercentage( summary );
        return summary;
    }

    private String getPartialLogContent( File sumLogFile ) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        // count rises by one for every line and by one more for each line holding
        // LAST_UPDATE_TIME, so lines are kept from the second line on, or from the first if it
        // holds that marker.
        int count = 0;
        // The following loop ends with "Execution Message" word.

        LineIterator it = FileUtils.lineIterator( sumLogFile, "UTF-8" );
        try
        {
            while ( it.hasNext() )
            {
                String line = it.nextLine();
                if ( line.contains( LAST_UPDATE_TIME ) )
                {
                    // calculate the LAST_UPDATE_TIME
                    count++;
                }
                // if count is greater than zero, concat updated info
                if ( count > 0 )
                {
                    sb.append( line ).append( System.lineSeparator() );
                }
                // if line contains "Execution Message", break
                if ( line.contains( "Execution Message" ) )
                {
                    // finished here.
                    break;
                }
                // if count is greater than BMCList length plus 50, break
                int maxLine = ( mContext.getBMCList().length + 50 );
                // With 2 BMCs the limit is 52, and reading stops as soon as count exceeds it when
                // no "Execution Message" line has appeared.
                if ( count > maxLine )
                {
                    // If there are too many line, assume failure and return content already read.
                    break;
                }
                // normal increase there
                count++;
            }
        }
        finally
        {
            LineIterator.closeQuietly( it );
        }

        // An empty result is accepted while SUM may still be writing, but once the task is done it
        // means the log lacked the expected layout.
        if ( StringUtil.isEmpty( sb.toString() ) && this.isDone() )
        {
            // Content is not handled correctly.
            throw new UnhandledException( "Unexpected file content format." );
        }
        return sb.toString();
    }

    /**
     * Returns the trimmed text between the first "Summary" run of dashes and the first dashes
     * before "Status List", or an empty string when either marker is missing; "Summary---- 4 ...
     * ----Status List" yields "4 ...".
     */
    private static String parseSummaryResult( String aMessage )
    {
        if ( aMessage.contains( "Summary" ) )
        {
            Pattern START_PATTERN = Pattern.compile( "Summary-+" );
            Pattern END_PATTERN = Pattern.compile( "-+Status List" );
            Matcher matcherStart = START_PATTERN.matcher( aMessage );
            Matcher matcherEnd = END_PATTERN.matcher( aMessage );
            if ( matcherStart.find() && matcherEnd.find() )
            {
                int matchStart = matcherStart.end();
                int matchEnd = matcherEnd.start();
                return aMessage.substring( matchStart, matchEnd ).trim();
            }
        }
        return "";
    }
}
