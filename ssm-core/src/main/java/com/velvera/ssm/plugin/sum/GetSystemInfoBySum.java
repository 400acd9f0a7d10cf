package com.velvera.ssm.plugin.sum;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.functional.Tuple2;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.oob.SumElementInfoFactory;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This command is used to parse and generate json format string, and then notify all the registered observers. It
 * implements the factory pattern to create several SUM command to get system information, such as DMI information,
 * asset information and system utilization from SUM command.
 *
 */
public class GetSystemInfoBySum extends AbstractSUMCommand
{
    private static Logger logger = LoggerFactory.getLogger( GetSystemInfoBySum.class );

    /**
     * message list when failed to fetch system information.
     */
    private Vector<String> mMsgList;
    /**
     * {@link GetSystemInfoTools} object.
     */
    private GetSystemInfoTools sysinfoTools;

    /**
     * Failure message for deleting files.
     */
    private static String FAILED_TO_DELETE_FILE_MSG = "Failed to delete file: {}";

    /**
     * The HashMap instance for all commands to execute and its corresponding file name.
     */
    private Map<SumSysInfoEnum, String> fileNameMap = new HashMap<SumSysInfoEnum, String>();

    /**
     * Top level information object contains data that could be shared between all SysInfoNameEnums except a few, such as
     * SMBIOS data that everyone needs but can only be read once from the file.
     */
    @Inject
    @com.google.inject.Inject( optional = true )
    private SysinfoContent sysinfoContent;

    /**
     * Record options and SUMCommand
     */
    @Inject
    @com.google.inject.Inject( optional = true )
    private List<SUMSysInfoArgs> cmdArgs =
        Arrays.asList( new SUMSysInfoArgs( SumSysInfoEnum.GetDmiInfo ),
                       new SUMSysInfoArgs( SumSysInfoEnum.CheckAssetInfo ),
                       new SUMSysInfoArgs( SumSysInfoEnum.CheckSystemUtilization ) );

    /**
     * {@inheritDoc}
     *
     * The command supports to export to manual folder for debug purpose.
     */
    @Override
    protected IPluginState debugCommand( String args, SUMContext aContext )
    {
        // Debug runs the same command set as a normal run.
        return executeCommand( args, aContext );
    }

    /**
     * {@inheritDoc}
     *
     * This function is overridden to fetch system information and notify all the observers (if any).
     */
    @Override
    protected void notifyObservers( SUMContext aContext, IPluginState aState )
    {
        // The working directory is removed in finally whatever happens, so every info file must be
        // read before this method ends.
        try
        {
            // Filled only when the run succeeded; otherwise it stays empty.
            JsonObject allCategories = new JsonObject();
            logger.debug( "GetSystemInfo {} Observer, State ExitCode={}", this, aState.getExitCode() );

            // fetch system information
            if ( aState.getExitCode() == ExitCodeEnum.OK )
            {
                fetchSystemInfoData( aContext, allCategories );
            }

            // notify pre-registered observers of this command
            if ( allCategories.entrySet().size() > 0 )
            {
                // Observers are told only when at least one category was collected.
                String message = JsonUtil.toJson( allCategories );
                notifyObservers( aState.getExitCode().getValue(), message, aContext );
            }
        }
        catch ( Exception e )
        {
            logger.error( "Notify observers failed.", e );
            // Any failure here turns the command state CRITICAL and appends the error to its
            // summary.
            aState.setExitCode( ExitCodeEnum.CRITICAL );
            aState.setSummary( StringUtil.apendStrings( aState.getSummary(), "\n", e.toString() ) );
        }
        finally
        {
            // remove working directory
            FileUtil.deleteEx( aContext.getWorkingDirectory() );
        }
    }

    /**
     * fetch system information data
     * 
     * @param aContext
     *            context
     * @param allCategories
     *            array
     */
    private void fetchSystemInfoData( SUMContext aContext, JsonObject allCategories )
    {
        for ( SysInfoNameEnum item : SysInfoNameEnum.values() )
        {
            try
            {
                // One failing category is logged and skipped; the others are still added, keyed by
                // their numeric value as text.
                JsonArray deviceListArray = getSystemInfoArrayByElementValue( item );
                // for each sysinfo device, add a sub array
                allCategories.add( String.valueOf( item.getValue() ), deviceListArray );
            }
            catch ( Exception e )
            {
                // The trailing exception in the array is logged as the throwable, not as a
                // placeholder value.
                logger.warn( "[{}] Get systeminfo {} failed",
                             new Object[]
                             { sysinfoContent.getAddress(), item.getLongName(), e } );
            }
        }
    }

    /**
     * Get system information data base on their elements.
     * 
     * @param aDevice
     *            {@link SysInfoNameEnum} object.
     * @return A Json Array object.
     */
    private JsonArray getSystemInfoArrayByElementValue( SysInfoNameEnum aDevice )
    {
        // Every recorded file path is pushed into sysinfoContent again for each category before
        // the element is built.
        fileNameMap.forEach( ( sys, path ) -> sysinfoContent.add( sys.getOobSysinfoEnum(), path ) );

        // get obj via entity factory
        IElementInfo info = SumElementInfoFactory.getInstance( sysinfoContent ).getObject( aDevice );
        // create JsonArray obj via tools
        return sysinfoTools.createJsonArray( info );
    }

    /**
     * {@inheritDoc}
     * 
     * fetch the args and build the field data to mContext.
     */
    @Override
    protected String fetchArgs( SUMContext aContext ) throws Exception
    {
        // Only the context is stored; no SUM argument string is built for this command.
        mContext = aContext;
        // return null will skip execute the command
        return null;
    }

    /**
     * Execute the command without arguments.
     *
     * @param aContext
     *            context
     * @return {@link IPluginState}
     */
    public IPluginState executeCommand( SUMContext aContext )
    {
        // Null arguments, as this command uses no SUM argument string.
        return executeCommand( null, aContext );
    }

    /**
     * {@inheritDoc}
     *
     * The command fetch system information by running a set of commands. It generates the summary with execution
     * messages. If any command execution fails, the summary contains the command name which fails.
     */
    @Override
    protected IPluginState executeCommand( String aArgs, SUMContext aContext )
    {
        // Reset on each run so the summary holds only this run's failure.
        mMsgList = new Vector<String>();
        sysinfoTools = new GetSystemInfoTools();
        // Kept to be set back on aContext after a successful run.
        String ObserverClass = aContext.getObserverClasses();

        // create SysinfoContent
        if ( null == sysinfoContent )
        {
            // An injected or previously set content is kept; one is built from the context only
            // when none exists.
            sysinfoContent = sysinfoTools.createSysinfoContent( aContext );
        }
        // map SUMCommandArgs with the specific SUMContext.
        List<Tuple2<SUMSysInfoArgs, SUMContext>> list =
                                                      cmdArgs.stream()
                                                             .map( args -> Tuple2.of( args,
                                                                                     SUMContext.clone( aContext ) ) )
                                                             .collect( Collectors.toList() );

        // Each sub-command gets its own clone of aContext, so its file, command name and cleared
        // observers are set on the clone.
        runExecuteCmd( list );
        // fetch Tas Information
        String tasInfo = sysinfoTools.fetchTasInfo( sysinfoContent );
        // get all execution messages
        if ( mMsgList.size() > 0 )
        {
            // join order list by " and "
            String msg = StringUtil.arrayToDelimitedString( mMsgList.toArray( new String[0] ), " and " );
            // runExecuteCmd stops at the first failure, so the joined list holds one command name.
            logger.debug( "msg={}", msg );

            // delete info files
            deleteInfoFiles( aContext );
            // remove working directory
            FileUtil.deleteEx( aContext.getWorkingDirectory() );
            // On failure the info files and working directory are gone before returning; tasInfo
            // is fetched even here and appended to both summaries.
            return new PluginStateImpl( ExitCodeEnum.CRITICAL,
                                        "Fail to get system information from " + msg + " command." + tasInfo );
        }

        // set back
        aContext.setObserverClasses( ObserverClass );
        // Observer classes are set back on aContext only on success.
        return new PluginStateImpl( ExitCodeEnum.OK, "Got system information successfully." + tasInfo );
    }

    /**
     * Run execute command, update summary and exit code.
     * 
     * @param aCmds
     *            list of {@link SUMSysInfoArgs}
     */
    private void runExecuteCmd( List<Tuple2<SUMSysInfoArgs, SUMContext>> aCmds )
    {
        // Commands run in list order; the first failure stops the loop, so later commands never
        // run.
        for ( Tuple2<SUMSysInfoArgs, SUMContext> cmd : aCmds )
        {
            SUMSysInfoArgs sumSysinfoAgs = cmd.getT1();
            SUMContext context = cmd.getT2();

            // execute a new created tasks
            IPluginState state = fetchSystemInfo( sumSysinfoAgs, context );
            // Null means no command object could be created.
            if ( state == null )
            {
                // save the failed command name
                mMsgList.add( sumSysinfoAgs.getCmd() );
                return;
            }
            // if exit code is not ok
            if ( state.getExitCode() != ExitCodeEnum.OK )
            {
                logger.debug( "Execute cmd {} failed: {}", sumSysinfoAgs.getCmd(), state.getSummary() );
                // save the command name
                mMsgList.add( sumSysinfoAgs.getCmd() );
                return;
            }
        }
    }

    /**
     * Fetch system information via SUM command.
     * 
     * @param aSumCmdArgs
     *            command and option for SUM
     * @param aContext
     *            context
     * @return {@link IPluginState}
     */
    private IPluginState fetchSystemInfo( SUMSysInfoArgs aSumCmdArgs, SUMContext aContext )
    {
        // set overwrite option
        aContext.setOverwrite( aSumCmdArgs.isOverwrite() );
        // set command name
        aContext.setCommandName( aSumCmdArgs.getCmd() );
        // remove observer on submitted command
        aContext.setObserverClasses( null );
        // set the file name
        String mFilename = StringUtil.apendStrings( aContext.getWorkingDirectory(), File.separator,
                                                    aSumCmdArgs.getFile() );
        // add mapping relation
        fileNameMap.put( aSumCmdArgs.getSysInfoEnum(),
                         StringUtil.apendStrings( mFilename, ".",
                                                  FileUtil.escapeFileName( aContext.getBMCList()[0] ) ) );
        // Observers were cleared above so the sub-command notifies no one. The context gets the
        // working directory, a separator and the file name, while the map holds that path plus "."
        // and the escaped first BMC entry; the BMC list must not be empty.
        aContext.setFile( mFilename );
        // fetch SUM command
        AbstractSUMCommand command = aSumCmdArgs.createSUMCmd();
        if ( null == command )
        {
            // The caller records this as a failed command.
            return null;
        }

        // Blocking run on the prepared clone of the context.
        return command.execute( aContext );
    }

    /**
     * delete generated information of files.
     * 
     * @param aContext
     *            {@link SUMContext} object.
     */
    private void deleteInfoFiles( SUMContext aContext )
    {
        for ( Map.Entry<SumSysInfoEnum, String> entry : fileNameMap.entrySet() )
        {
            File file = new File( entry.getValue().toString() );
            try
            {
                FileUtil.delete( file.toPath() );
            }
            catch ( IOException e )
            {
                // A file that cannot be deleted is only logged; the loop goes on.
                logger.warn( FAILED_TO_DELETE_FILE_MSG, file.getAbsolutePath() );
            }
        }
    }

    public Map<SumSysInfoEnum, String> getFilenamemap()
    {
        // Returns the live map, not a copy.
        return fileNameMap;
    }

    /**
     * set {@link SysinfoContent}
     * 
     * @param aSysinfoContent
     */
    public void setSysinfoContent( SysinfoContent aSysinfoContent )
    {
        // When set before executeCommand, this content is used instead of building one.
        sysinfoContent = aSysinfoContent;
    }
}
