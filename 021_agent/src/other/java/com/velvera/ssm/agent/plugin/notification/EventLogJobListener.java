/*
 * After each scheduled job run, this listener reads polling sources from the Quartz scheduler
 * context: monitor items, memory, storage and RAID. For each monitored item it compares the
 * current ExitCodeEnum status with the status stored from the previous run. When an item is first
 * seen with a non-OK status, or its status changes, it appends one line to the Eventlog file. The
 * check methods keep that history in mPrevStatusMap, and VDs also in mPrevVDStatusBeanMap. The
 * writeTo methods then format and append the line. Both maps live on the instance, so history
 * carries across runs only while the same listener object is reused.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.SchedulerException;

public class EventLogJobListener implements JobListener
{
    private static Logger    logger        = Logger.getLogger( EventLogJobListener.class );

    /**
     * Rebuilt from logPath at the start of each jobWasExecuted call, and read by every write
     * method, so the check methods can only run after that assignment.
     */
    private File             eventLogFile;

    /**
     * Resolved once when the listener is constructed, so a later change to the home path does not
     * move the log file.
     */
    private String           logPath       = SD5HomeUtil.getSD5HomePath() + File.separatorChar + "Eventlog";

    /**
     * Holds the last status seen for each key: the item's own key, or built RAID keys such as
     * RAID_Adapter_2_BBU, RAID_Adapter_2_VD0 and RAID_Adapter_2_Slot5. A fresh listener instance
     * starts empty, so it treats every non-OK item as new.
     */
    private Map<String, ExitCodeEnum> mPrevStatusMap = new LinkedHashMap<String, ExitCodeEnum>();

    /**
     * Holds the last VirtualDriveBean per VD key, kept beside mPrevStatusMap so checkVDStatus can
     * compare state text when the status stays WARNING.
     */
    private Map<String, VirtualDriveBean> mPrevVDStatusBeanMap = new LinkedHashMap<String, VirtualDriveBean>();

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

    /**
     * Checks run in a fixed order: monitor items, memory, storage, then RAID. Most catches wrap a
     * single item, so one failing item does not stop the others.
     */
    @Override
    public void jobWasExecuted( JobExecutionContext context, JobExecutionException jobException )
    {
        logger.debug( "Notification - EventLog Job Listener starts!" );

        PollingInfo info = null;

        IMonitorItem dataMonitor = null;
        IMemoryInfo dataMemory = null;
        IStorageInfo dataStorage = null;
        IRaidControlDao dataRaid = null;

        try
        {
            // A value not read before a SchedulerException stays null, and any section below that
            // tests it for null is skipped.
            info = (PollingInfo) context.getScheduler().getContext().get( "notification_info_eventlog" );

            dataMonitor = (IMonitorItem) context.getScheduler().getContext().get( "Polling_Monitor_Items" );
            dataMemory = (IMemoryInfo) context.getScheduler().getContext().get( "Polling_Memory_Items" );
            dataStorage = (IStorageInfo) context.getScheduler().getContext().get( "Polling_Storage_Items" );
            dataRaid = (IRaidControlDao) context.getScheduler().getContext().get( "Polling_Raid_Items" );
        }
        catch ( SchedulerException e )
        {
            logger.error( "Fails to get polling info from Scheduler context", e );
        }

        // Creates an empty file at logPath if none exists. If creation fails, the error is only
        // printed, isFile() stays false, and every write method writes nothing this run.
        eventLogFile = new File( logPath );
        if ( !eventLogFile.exists() )
        {
            try
            {
                eventLogFile.createNewFile();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }

        // Monitor and memory items need both info and dataMonitor; the storage and RAID sections
        // below only test their own source.
        if ( null != info && null != dataMonitor )
        {
            for ( ItemBean bean : (List<ItemBean>) (List) dataMonitor.getAllMonitorItems() )
            {
                try
                {
                    // Only monitored items are compared; an unmonitored item keeps whatever entry
                    // it last left in mPrevStatusMap.
                    if ( bean.isMonitored() )
                    {
                        checkItemReading( bean, info );
                    }
                }
                catch ( Throwable e )
                {
                    logger.error( "Fails to check monitor item reading", e );
                }
            }

            /********************check memory******************/
            if (null != dataMemory && dataMemory.isMonitored())
            {
                // Both memory lists go through the same checkItemReading path, so their keys share
                // mPrevStatusMap with the monitor items.
                List<ItemBean> ceccMemories = dataMemory.getCECCMemoryHealthItems();
                List<ItemBean> ueccMemories = dataMemory.getUECCMemoryHealthItems();

                for ( ItemBean bean : ceccMemories )
                {
                    try
                    {
                        if ( bean.isMonitored() )
                        {
                            checkItemReading( bean, info );
                        }
                    }
                    catch ( Throwable e )
                    {
                        logger.error( "Fails to check memory item reading", e );
                    }
                }

                for ( ItemBean bean : ueccMemories )
                {
                    try
                    {
                        if ( bean.isMonitored() )
                        {
                            checkItemReading( bean, info );
                        }
                    }
                    catch ( Throwable e )
                    {
                        logger.error( "Fails to check memory item reading", e );
                    }
                }       
            }
        }
        
        /*******************check storage******************/
        if ( null != dataStorage )
        {
            // Each storage item returned for the given argument uses the same per-item change
            // check as the monitor items.
            for ( ItemBean bean : (List<ItemBean>) (List) dataStorage.getStoragesById( 0 ) )
            {
                try
                {
                    if ( bean.isMonitored() )
                    {
                        checkItemReading( bean, info );
                    }
                }
                catch ( Throwable e )
                {
                    logger.error( "Fails to check storage item reading", e );
                }
            }
        }

        /*******************check raid******************/
        if ( null != dataRaid )
        {
            for(AdapterBean adapter : (List<AdapterBean>) (List) dataRaid.getAdapters( 0 ))
            {
                // One try covers a whole adapter. An exception in its BBU, VD or device checks
                // skips the rest of that adapter for this run, and entries not reached keep their
                // old status.
                try
                {
                    if(adapter.isMonitored())
                    {
                        // BBU status is compared only when the adapter reports its BBU as
                        // monitored; VDs and devices are checked for every monitored adapter.
                        if( adapter.isBBUMonitored() )
                        {
                            checkAdapterStatus( adapter, info );
                        }
                        
                        for(VirtualDriveBean bean : (List<VirtualDriveBean>) (List) dataRaid.getVirtualDrives( 0, adapter.getAdapterId() ))
                        {
                            checkVDStatus( bean, info );
                        }
                        
                        for(PhysicalDeviceBean bean : (List<PhysicalDeviceBean>) (List) dataRaid.getPhyDevices( 0, adapter.getAdapterId() ))
                        {
                            checkPDStatus( bean, info );
                        }
                        
                        // Global devices use the same Slot key form as physical devices, so a slot
                        // number that appears in both lists for one adapter shares a single
                        // mPrevStatusMap entry.
                        for(PhysicalDeviceBean bean : (List<PhysicalDeviceBean>) (List) dataRaid.getGlobalDevices( 0, adapter.getAdapterId() ))
                        {
                            checkPDStatus( bean, info );
                        }
                    }
                }
                catch ( Throwable e )
                {
                    logger.error( "Fails to check storage item reading", e );
                }
            }
        }
    }

    /**
     * check the item reading, reading existed in mPrevStatusMap or not,  yes, check the pref status, no, put first.
     */
    private void checkItemReading( ItemBean bean, PollingInfo info )
    {
        // On first sight of a key, only a non-OK status is logged; after that, any change is
        // logged. Example: WARNING first seen is logged, WARNING again is not, then OK is logged
        // as a change and stored. An exception here is caught per item by the caller.
        ExitCodeEnum ece = ExitCodeEnum.valueOf( bean.getState() );
        if ( !mPrevStatusMap.containsKey( bean.getKey() ) )
        {
            mPrevStatusMap.put( bean.getKey(), ece );
            if(ece != ExitCodeEnum.OK)
            {
                writeToEventLog( bean, info );
            }
        }
        else
        {
            if (mPrevStatusMap.get( bean.getKey() ) != ece)
            {
                writeToEventLog( bean, info );
            }

            // Removing before put moves the key to the end of the LinkedHashMap's insertion order;
            // the stored value would be the same with put alone.
            mPrevStatusMap.remove( bean.getKey() );
            mPrevStatusMap.put( bean.getKey(), ece );
        }
    }
    
    private void checkAdapterStatus( AdapterBean bean, PollingInfo info )
    {
        // Applies the same first-sight and change rule as checkItemReading to the adapter's BBU
        // status, under the key RAID_Adapter_<id>_BBU.
        ExitCodeEnum ece = ExitCodeEnum.valueOf( bean.getBbuStatus() );
        
        if ( !mPrevStatusMap.containsKey( "RAID_Adapter_"+bean.getAdapterId()+"_BBU" ) )
        {
            mPrevStatusMap.put( "RAID_Adapter_" + bean.getAdapterId() + "_BBU", ece );
            if(ece != ExitCodeEnum.OK)
            {
                writeToRaidAdapterEventLog(bean, info);
            }
        }
        else
        {
            if (mPrevStatusMap.get( "RAID_Adapter_"+bean.getAdapterId()+"_BBU" ) != ece)
            {
                writeToRaidAdapterEventLog( bean, info );
            }

            mPrevStatusMap.remove( "RAID_Adapter_"+bean.getAdapterId()+"_BBU" );
            mPrevStatusMap.put( "RAID_Adapter_"+bean.getAdapterId()+"_BBU", ece );
        }
    }
    
    private void checkVDStatus( VirtualDriveBean bean, PollingInfo info )
    {
        // Stores both the status and the whole bean per VD. Besides status changes, this lets it
        // log a WARNING to WARNING move whose state text differs, such as a degraded VD becoming
        // partially degraded.
        ExitCodeEnum ece = ExitCodeEnum.valueOf( bean.getStatus() );
        
        if ( !mPrevStatusMap.containsKey( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId() ) )
        {
            mPrevStatusMap.put( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId(), ece );
            mPrevVDStatusBeanMap.put( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId(), bean );
            
            if(ece != ExitCodeEnum.OK)
            {
                writeToRaidVDEventLog( bean, info );
            }
        }
        else
        {
            ExitCodeEnum previousECE = mPrevStatusMap.get( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId() );
            VirtualDriveBean previousBean = mPrevVDStatusBeanMap.get( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId() );

            if ( previousECE != ece )
            {
                writeToRaidVDEventLog( bean, info );
            }

            // add for partial status
            if ( ExitCodeEnum.WARNING == previousECE && ExitCodeEnum.WARNING == ece )
            {
                // previousBean was stored together with the status entry for this VD key. The
                // state text is compared exactly, so a change in letter case alone is also logged,
                // and getState() must be non-null here.
                if ( !previousBean.getState()
                    .equals( bean.getState() ) )
                {
                    writeToRaidVDEventLog( bean, info );
                }
            }

            mPrevStatusMap.remove( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId() );
            mPrevStatusMap.put( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId(), ece );

            mPrevVDStatusBeanMap.remove( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId() );
            mPrevVDStatusBeanMap.put( "RAID_Adapter_"+bean.getAdapterId()+"_VD" + bean.getVdId(), bean );
        }
    }
    
    private void checkPDStatus( PhysicalDeviceBean bean, PollingInfo info )
    {
        // Applies the same rule as checkItemReading to physical and global devices, keyed by
        // adapter id and slot number. Any non-OK status counts, with no second look at state text.
        ExitCodeEnum ece = ExitCodeEnum.valueOf( bean.getStatus() );
        
        if ( !mPrevStatusMap.containsKey( "RAID_Adapter_"+bean.getAdapterId()+"_Slot" + bean.getSlotNumber() ) )
        {
            mPrevStatusMap.put( "RAID_Adapter_"+bean.getAdapterId()+"_Slot" + bean.getSlotNumber(), ece );
            if(ece != ExitCodeEnum.OK)
            {
                writeToRaidPDEventLog( bean, info );
            }
        }
        else
        {
            if (mPrevStatusMap.get( "RAID_Adapter_"+bean.getAdapterId()+"_Slot" + bean.getSlotNumber() ) != ece)
            {
                writeToRaidPDEventLog( bean, info );
            }

            mPrevStatusMap.remove( "RAID_Adapter_"+bean.getAdapterId()+"_Slot" + bean.getSlotNumber() );
            mPrevStatusMap.put( "RAID_Adapter_"+bean.getAdapterId()+"_Slot" + bean.getSlotNumber(), ece );
        }
    }

    private void writeToEventLog( ItemBean bean, PollingInfo info )
    {

        // Items whose source is 1 or 2 are skipped unless their sensor type is the SWITCH value.
        // The caller still stores their status, so later changes to them are skipped the same way.
        if ( ( bean.getSource() == 1 || bean.getSource() == 2 )
                && bean.getSensorType() != MonitorItemOperatorEnum.SWITCH.getValue() )
        {
            return;
        }

        // Each event opens the file in append mode and closes it in finally, so no handle stays
        // open between polls. HealthOutputFormatter supplies the line text.
        if ( eventLogFile.isFile() )
        {
            StringBuffer fileContent = new StringBuffer();
            try
            {   
                fileContent = HealthOutputFormatter.toEventLogFormat( bean );
                
                BufferedWriter bufferWritter = new BufferedWriter( new FileWriter( eventLogFile, true ) );
                try
                {
                    bufferWritter.write( fileContent.toString() );
                    bufferWritter.flush();
                }
                finally
                {
                    bufferWritter.close();
                }
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Appends one BBU event line. Like the other RAID writers, it writes only when eventLogFile is
     * a regular file, and it only prints IOExceptions.
     */
    protected void writeToRaidAdapterEventLog( AdapterBean bean, PollingInfo info )
    {
        if ( eventLogFile.isFile() )
        {
            StringBuffer fileContent = new StringBuffer();
            try
            {
                // Builds a line from a timestamp as yyyy-MM-dd,kk:mm:ss (kk is the hour from 1 to
                // 24), the status full name, the key and a status phrase, ending in CRLF.
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd,kk:mm:ss" );
                ExitCodeEnum ece = ExitCodeEnum.valueOf( bean.getBbuStatus() );
                
                fileContent.append( sdf.format( new Date() ) + "," );
                fileContent.append( ExitCodeEnum.valueOf( bean.getBbuStatus() ).getFullName() + "," );
                fileContent.append( "RAID_Adapter_" + bean.getAdapterId() + "_BBU" );

                // OK is worded as a recovery. CRITICAL splits on the BBU text, compared
                // case-insensitively: adapter 3 with BBU ABSENT gives "RAID_Adapter_3_BBU is
                // Absent". Every other status gives "is Bad". getBbu() must be non-null for
                // CRITICAL, or the exception reaches the caller's per-adapter catch.
                if ( ExitCodeEnum.OK == ece )
                {
                    fileContent.append( " is Recovery" )
                        .append( "\r\n" );
                }
                else if ( ExitCodeEnum.CRITICAL == ece )
                {
                    if ( bean.getBbu()
                        .toLowerCase()
                        .equals( "absent" ) )
                    {
                        fileContent.append( " is Absent" )
                            .append( "\r\n" );
                    }
                    else
                    {
                        fileContent.append( " is Fail" )
                            .append( "\r\n" );
                    }
                }
                else
                {
                    fileContent.append( " is Bad" )
                        .append( "\r\n" );
                }
                
                BufferedWriter bufferWritter = new BufferedWriter( new FileWriter( eventLogFile, true ) );
                try
                {
                    bufferWritter.write( fileContent.toString() );
                    bufferWritter.flush();
                }
                finally
                {
                    bufferWritter.close();
                }
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
    }
    
    protected void writeToRaidVDEventLog( VirtualDriveBean bean, PollingInfo info )
    {       
        if ( eventLogFile.isFile() )
        {
            StringBuffer fileContent = new StringBuffer();
            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd,kk:mm:ss" );
                // The status is converted again from the bean, so the wording always matches the
                // status that checkVDStatus just stored.
                ExitCodeEnum ece = ExitCodeEnum.valueOf( bean.getStatus() );
                
                fileContent.append( sdf.format( new Date() ) + "," );
                fileContent.append( ece.getFullName() + "," );
                fileContent.append( "RAID_Adapter_" + bean.getAdapterId() + "_VD" + bean.getVdId() );
                
                if ( ExitCodeEnum.OK == ece )
                {
                    fileContent.append( " is Recovery" )
                        .append( "\r\n" );
                }
                else if ( ExitCodeEnum.WARNING == ece )
                {
                    // For WARNING, any state containing "partially" in any letter case gives "is
                    // Partially Degraded", and anything else gives "is Degraded". CRITICAL gives
                    // "is Offline", and every other non-OK status gives "is Bad".
                    if ( bean.getState()
                        .toLowerCase()
                        .indexOf( "partially" ) > -1 )
                    {
                        fileContent.append( " is Partially Degraded" )
                            .append( "\r\n" );
                    }
                    else
                    {
                        fileContent.append( " is Degraded" )
                            .append( "\r\n" );
                    }
                }
                else if ( ExitCodeEnum.CRITICAL == ece )
                {
                    fileContent.append( " is Offline" )
                        .append( "\r\n" );
                }
                else
                {
                    fileContent.append( " is Bad" )
                        .append( "\r\n" );
                }
                
                // The second FileWriter argument, true, appends to the existing log instead of
                // replacing it.
                BufferedWriter bufferWritter = new BufferedWriter( new FileWriter( eventLogFile, true ) );
                try
                {
                    bufferWritter.write( fileContent.toString() );
                    bufferWritter.flush();
                }
                finally
                {
                    bufferWritter.close();
                }
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
    }
    
    protected void writeToRaidPDEventLog( PhysicalDeviceBean bean, PollingInfo info )
    {
        if ( eventLogFile.isFile() )
        {
            StringBuffer fileContent = new StringBuffer();
            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd,kk:mm:ss" );
                ExitCodeEnum ece = ExitCodeEnum.valueOf( bean.getStatus() );
                
                fileContent.append( sdf.format( new Date() ) + "," );
                fileContent.append( ece.getFullName() + "," );
                // The key ends in _Slot plus the slot number, for example RAID_Adapter_0_Slot4.
                fileContent.append( "RAID_Adapter_" + bean.getAdapterId() + "_Slot" + bean.getSlotNumber() );
                
                // Device lines have only two wordings: OK gives "is Recovery", and every other
                // status gives "is Bad".
                if ( ExitCodeEnum.OK == ece )
                {
                    fileContent.append( " is Recovery" )
                        .append( "\r\n" );
                }
                else
                {
                    fileContent.append( " is Bad" )
                        .append( "\r\n" );
                }
                
                BufferedWriter bufferWritter = new BufferedWriter( new FileWriter( eventLogFile, true ) );
                try
                {
                    bufferWritter.write( fileContent.toString() );
                    bufferWritter.flush();
                }
                finally
                {
                    bufferWritter.close();
                }
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        
    }
}
