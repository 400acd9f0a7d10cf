package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.raid.internal.RaidControlDaoImp;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.ServiceLocator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the RAID part of the SNMP dump as lines of the form "oid,type,value\n" for the adapter,
 * BBU, virtual drive and physical drive tables. Each adapter's overall status and message are
 * collected from its BBU and drives, and the whole text is returned sorted by OidUtil.
 */
public class RaidImp implements ISNMPPlugin {
    
    private static Logger logger = LoggerFactory.getLogger(RaidImp.class);

    /**
     * Set only by dumpSNMPMessage, so the get*SNMPInfo helpers must not run before it.
     */
    private RaidControlDaoImp mRaidControlDao; // looked up from the ServiceLocator as "raidControlDao"
    /**
     * Written as the group column of every row in all four tables.
     */
    private String adapterGroup = "LSI-MegaRAID";

    //---------------------------------------------------------------------
    /**
     * Adapter Table (for Adapter scalar data):
     *     * Ent  AdapterID 
     *     * Ent  AdapterStatus - string
     */
    protected static final String Adapter_Table = "100.1.9";

    /**
     * An OID is table + entry + column + row number. For example, "100.1.9" + ".1" + ".3." + 2
     * gives "100.1.9.1.3.2".
     */
    private static final String Adapter_Entry = ".1";// entry_index
    private static final String Adapter_Index = ".1."; // start from : 1
    private static final String Adapter_Group = ".2."; // start from : 1
    private static final String Adapter_Id = ".3."; // start from 1
    private static final String Adapter_ProductName = ".4."; // start from 1
    private static final String Adapter_SerialNumber = ".5."; // start from 1
    private static final String Adapter_FWPackageBuild = ".6."; // start from 1
    private static final String Adapter_FWVersion = ".7."; // start from 1
    private static final String Adapter_BIOSVersion = ".8."; // start from 1
    private static final String Adapter_VendorId = ".9."; // start from 1
    private static final String Adapter_DeviceId = ".10."; // start from 1
    private static final String Adapter_SubVendorId = ".11."; // start from 1
    private static final String Adapter_SubDeviceId = ".12."; // start from 1
    private static final String Adapter_IsBBUAbsent = ".13."; // start from 1
    private static final String Adapter_IsBBUAbsentIgnored = ".14."; // start from 1
    private static final String Adapter_AllinoneStatus = ".15."; // start from 1
    private static final String Adapter_AllinoneMsg = ".16."; 

    /**
     * Keys are bean property names read through SSMBeanUtils, and values are column suffixes.
     * Insertion order only sets the order lines are appended, since the result is sorted
     * afterwards.
     */
    private static final LinkedHashMap<String, String> mapAdapter = new LinkedHashMap<String, String>();
    static {
        mapAdapter.put("adapterId", Adapter_Id);
        mapAdapter.put("productName", Adapter_ProductName);
        mapAdapter.put("serialNo", Adapter_SerialNumber);
        mapAdapter.put("fwPackageBuild", Adapter_FWPackageBuild);
        mapAdapter.put("fwVersion", Adapter_FWVersion);
        mapAdapter.put("biosVersion", Adapter_BIOSVersion);
        mapAdapter.put("vendorId", Adapter_VendorId);
        mapAdapter.put("deviceId", Adapter_DeviceId);
        mapAdapter.put("subVendorId", Adapter_SubVendorId);
        mapAdapter.put("subDeviceId", Adapter_SubDeviceId);
    }

    //---------------------------------------------------------------------
    /**
     * BBU Table (for BBU snmp):
     *     * Ent  AdapterID 
     *     * Ent  BBU Status
     *     * Ent  BBU AllinoneStatus - integer
     *     * Ent  BBU AllinoneMsg - string
     */
    protected static final String BBU_Table = "100.1.10";

    private static final String BBU_Entry = ".1";// entry_index
    private static final String BBU_Index = ".1."; // start from : 1
    private static final String BBU_AdapterGroup = ".2."; // start from : 1
    private static final String BBU_AdapterId = ".3."; // start from 1
    private static final String BBU_Status = ".8."; // start from 1
    private static final String BBU_AllinoneStatus = ".9."; // start from 1  
    private static final String BBU_AllinoneMsg = ".10."; // start from 1

	private static final LinkedHashMap<String, String> mapBBU = new LinkedHashMap<String, String>();

    //---------------------------------------------------------------------
    /**
     * VD Table (for VD snmp):
     *     * Ent  AdapterID
     *     * Ent  Virtual Drive ID (Disk Group ID, Target ID)
     *     * Ent  Virtual Drive Name
     *     * Ent  RAID level
     *     * Ent  Virtual Drive Size
     *     * Ent  Mirror Data
     *     * Ent  stripSize
     *     * Ent  numberOfDrives
     *     * Ent  spanDepth
     *     * Ent  defaultCachePolicy
     *     * Ent  currentCachePolicy
     *     * Ent  defaultAccessPolicy
     *     * Ent  currentAccessPolicy
     *     * Ent  diskCachePolicy
     *     * Ent  encryptionType
     *     * Ent  defaultPowerSavingsPolicy
     *     * Ent  currentPowerSavingsPolicy
     *     * Ent  canSpinUp
     *     * Ent  ldT10Power
     *     * Ent  ldSupportsMaxPower
     *     * Ent  badBlocksExist
     *     * Ent  isVdCached
     *     * Ent  state
     *     * Ent  VD Status
     *     * Ent  VD Message
     */
    protected static final String VD_Table = "100.1.11";

    private static final String VD_Entry = ".1";// entry_index
    private static final String VD_Index = ".1."; // start from : 1
    private static final String VD_AdapterGroup = ".2."; // start from : 1
    private static final String VD_AdapterId = ".3."; // start from 1
    private static final String VD_DiskGroupId = ".4."; // start from 1
    private static final String VD_Id = ".5."; // start from 1
    private static final String VD_TargetId = ".6."; // start from 1
    private static final String VD_Name = ".7."; // start from 1
    private static final String VD_RaidLevel = ".8."; // start from 1
    private static final String VD_Size = ".9."; // start from 1
    private static final String VD_MirrorDataSize = ".10."; // start from 1
    private static final String VD_StripSize = ".11."; // start from 1
    private static final String VD_NumDrives = ".12."; // start from 1
    private static final String VD_SpanDepth = ".13."; // start from 1
    private static final String VD_DefaultCachePolicy = ".14."; // start from 1
    private static final String VD_CurrentCachePolicy = ".15."; // start from 1
    private static final String VD_DefaultAccessPolicy = ".16."; // start from 1
    private static final String VD_CurrentAccessPolicy = ".17."; // start from 1
    private static final String VD_DiskCachePolicy = ".18."; // start from 1
    private static final String VD_EncryptionType = ".19."; // start from 1
    private static final String VD_DefaultPSPolicy = ".20."; // start from 1
    private static final String VD_CurrentPSPolicy = ".21."; // start from 1  
    private static final String VD_CanSpinUpIn1Min = ".22."; // start from 1
    private static final String VD_SupportT10Power = ".23."; // start from 1
    private static final String VD_SupportsMaxPS = ".24."; // start from 1
    private static final String VD_BadBlocksExist = ".25."; // start from 1
    private static final String VD_Cached = ".26."; // start from 1
    private static final String VD_State = ".27."; // start from 1
    private static final String VD_AllinoneStatus = ".28."; // start from 1
    private static final String VD_AllinoneMsg = ".29."; // start from 1

	/**
	 * Same key-to-column scheme as mapAdapter, applied to each VirtualDriveBean.
	 */
	private static final LinkedHashMap<String, String> mapVD = new LinkedHashMap<String, String>();
    static {
        mapVD.put("adapterId", VD_AdapterId);
        mapVD.put("diskGroupId", VD_DiskGroupId);
        mapVD.put("vdId", VD_Id);
        mapVD.put("targetId", VD_TargetId);
        mapVD.put("vdName", VD_Name);
        mapVD.put("raidLevel", VD_RaidLevel);
        mapVD.put("vdSize", VD_Size);
        mapVD.put("mirrorData", VD_MirrorDataSize);
        mapVD.put("stripSize", VD_StripSize);
        mapVD.put("numberOfDrives", VD_NumDrives);
        mapVD.put("spanDepth", VD_SpanDepth);
        mapVD.put("defaultCachePolicy", VD_DefaultCachePolicy);
        mapVD.put("currentCachePolicy", VD_CurrentCachePolicy);
        mapVD.put("defaultAccessPolicy", VD_DefaultAccessPolicy);
        mapVD.put("currentAccessPolicy", VD_CurrentAccessPolicy);
        mapVD.put("diskCachePolicy", VD_DiskCachePolicy);
        mapVD.put("encryptionType", VD_EncryptionType);
        mapVD.put("defaultPowerSavingsPolicy", VD_DefaultPSPolicy);
        mapVD.put("currentPowerSavingsPolicy", VD_CurrentPSPolicy);
        mapVD.put("canSpinUp", VD_CanSpinUpIn1Min);
        mapVD.put("ldT10Power", VD_SupportT10Power);
        mapVD.put("ldSupportsMaxPower", VD_SupportsMaxPS);
        mapVD.put("badBlocksExist", VD_BadBlocksExist);
        mapVD.put("isVdCached", VD_Cached);
        mapVD.put("state", VD_State);

	}

    //---------------------------------------------------------------------
    /**
     * PD Table (for PD snmp):
     * Ent AdapterID
     * Ent Disk Group ID
     * Ent Slot Number
     * Ent FirmwareState
     * Ent Media Error Count
     * Ent Other Error Count
     * Ent PredFailCount
     * Ent LPFE SeqNo
     * Ent Raw Size
     * Ent Firmware Level
     * Ent Inquiry Data
     * Ent Device Speed
     * Ent LinkSpeed
     * Ent MediaType
     * Ent DrivesWriteCache
     * Ent NCQSetting
     * Ent Port0sLinkspeed
     * Ent Port0Status
     * Ent Port1sLinkspeed
     * Ent Port1Status
     * Ent EnclosureDeviceId
     * Ent OperationProgress
     * Ent Span
     * Ent PD Status
     * Ent PdMessage
     * Ent Model
     * Ent SerialNumber
     * Ent FirmwareRevision
     */

    protected static final String PD_Table = "100.1.12";


    private static final String PD_Entry = ".1";// entry_index
    private static final String PD_SlotNumber = ".5."; // start from : 1
    private static final String PD_FirmwareState = ".6."; // start from : 1
    private static final String PD_MediaErrorCount = ".7."; // start from : 1
    private static final String PD_OtherErrorCount = ".8."; // start from : 1
    private static final String PD_PredFailCount = ".9."; // start from : 1
    private static final String PD_LastPredFailEventSeqNo = ".10."; // start from : 1
    private static final String PD_RawSize = ".11."; // start from : 1
    private static final String PD_DeviceFwLevel = ".12."; // start from : 1
    private static final String PD_InquiryData = ".13."; // start from : 1
    private static final String PD_DeviceSpeed = ".14."; // start from : 1
    private static final String PD_LinkSpeed = ".15."; // start from : 1
    private static final String PD_MediaType = ".16."; // start from : 1
    private static final String PD_WriteCache = ".17."; // start from : 1
    private static final String PD_NCQSetting = ".18."; // start from : 1
    private static final String PD_Port0Linkspeed = ".19."; // start from : 1
    private static final String PD_Port0Status = ".20."; // start from : 1 
    private static final String PD_Port1Linkspeed = ".21."; // start from : 1
    private static final String PD_Port1Status = ".22."; // start from : 1 
    private static final String PD_EnclosureDeviceID = ".23."; // start from : 1
    private static final String PD_OpProgress = ".24."; // start from : 1 
    private static final String PD_Span = ".25."; // start from : 1    
    private static final String PD_AllinoneStatus = ".26."; // start from : 1
    private static final String PD_AllinoneMsg = ".27."; // start from : 1
    private static final String PD_Model = ".28."; // start from : 1
    private static final String PD_SerialNumber = ".29."; // start from : 1
    private static final String PD_FirmwareRevision = ".30."; // start from : 1

	private static final LinkedHashMap<String, String> mapPD = new LinkedHashMap<String, String>();
    static {
        // Columns 1 and 2 (index and group) are written directly in getPDSNMPInfo, so the map
        // starts at column 3.
        mapPD.put("adapterId", ".3.");
        mapPD.put("diskGroupId", ".4.");
        mapPD.put("slotNumber", PD_SlotNumber);
        mapPD.put("firmwareState", PD_FirmwareState);
        mapPD.put("mediaErrorCount", PD_MediaErrorCount);
        mapPD.put("otherErrorCount", PD_OtherErrorCount);
        mapPD.put("predictiveFailureCount", PD_PredFailCount);
        mapPD.put("lpfeSeqNumber", PD_LastPredFailEventSeqNo);
        mapPD.put("rawSize", PD_RawSize);
        mapPD.put("deviceFirmwareLevel", PD_DeviceFwLevel);
        mapPD.put("inquiryData", PD_InquiryData);
        mapPD.put("deviceSpeed", PD_DeviceSpeed);
        mapPD.put("linkSpeed", PD_LinkSpeed);
        mapPD.put("mediaType", PD_MediaType);
        mapPD.put("drivesWriteCache", PD_WriteCache);
        mapPD.put("drivesNcqSetting", PD_NCQSetting);
        mapPD.put("port0sLinkspeed", PD_Port0Linkspeed);
        mapPD.put("port0Status", PD_Port0Status);
        mapPD.put("port1sLinkspeed", PD_Port1Linkspeed);
        mapPD.put("port1Status", PD_Port1Status);
        mapPD.put("enclosureDeviceId", PD_EnclosureDeviceID);
        mapPD.put("operationProgress", PD_OpProgress);
        mapPD.put("span", PD_Span);
        mapPD.put("model", PD_Model);
        mapPD.put("serialNumber", PD_SerialNumber);
        mapPD.put("firmwareRevision", PD_FirmwareRevision);
	}

    //----------------------------------------------------------------------------
    private Map<Integer,String> adapterIsBBUAbsentIgnored = new HashMap<Integer,String>();
    /**
     * Keyed by adapter id. These entries are cleared at the start of each dump that finds
     * adapters, so they do not carry over from one dump to the next.
     */
    private Map<Integer,Integer> adapterOverallStatus = new HashMap<Integer,Integer>();
    private Map<Integer,StringBuffer> adapterOverallMsg = new HashMap<Integer,StringBuffer>();

    /* get the overall status of the adapter, 0 if none was set yet. */
    public int getOverallStatus(int adapterId)
    {
        // Has a side effect: an adapter seen for the first time gets a stored 0.
        if (null == adapterOverallStatus.get(adapterId)) {
            adapterOverallStatus.put(adapterId,0);
        }
        return (int)(adapterOverallStatus.get(adapterId));
    }

    /* set the overall status through the status passed in.
        if the new status is bigger than previous one, using new status. */
    public void setOverallStatus(int adapterId, int status)
    { 
        // Keeps the highest status reported. With a stored 1, passing 2 stores 2 and passing 0
        // leaves 1. Because of this, the order in which BBU, VD and PD raise the status does not
        // matter.
        if (status>getOverallStatus(adapterId))
            adapterOverallStatus.put(adapterId,status);
         
        return;
    }

    /* get the overall message collected for the adapter. */
    public String getOverallMsg(int adapterId)
    {
        String overallMsg = "";

        if (null != adapterOverallMsg.get(adapterId)) {
            // setOverallMsg always puts a comma before each piece, so ",a,b" becomes "a,b". A
            // buffer that exists here is never empty.
            overallMsg = adapterOverallMsg.get(adapterId).toString().substring(1);//string starts with ','
        }
        return overallMsg;
    }

    /* append the message passed in to the overall message. */
    public void setOverallMsg(int adapterId, String messageToApend)
    {
        StringBuffer overallMsg = adapterOverallMsg.get(adapterId);

        if (null == overallMsg) {
            overallMsg = new StringBuffer();
        }
        // The leading comma is dropped again in getOverallMsg.
        adapterOverallMsg.put(adapterId,overallMsg.append("," + messageToApend));
        return;
    }

    /* get if monitor bbu */
    private String isBBUMonitord(int adapterId)
    {

        // With no entry the adapter reads as "YES" (ignored), so its BBU adds nothing to the
        // overall status or message.
        if (null == adapterIsBBUAbsentIgnored.get(adapterId)) {
            return "YES";
        }
        return adapterIsBBUAbsentIgnored.get(adapterId);
    }

    /* set if monitor bbu */
    private void setBBUMonitord(int adapterId, boolean isEnabledMonitoring)
    {
        // The value fills the IsBBUAbsentIgnored column, so a monitored BBU is stored as "NO" and
        // an unmonitored one as "YES".
        adapterIsBBUAbsentIgnored.put(adapterId, isEnabledMonitoring? "NO" :"YES");
    }

    /* get the description about Adapter entry for dump SNMP Raid Info. */
    private String getAdapterNMPInfo() {

        StringBuffer snmpInfo = new StringBuffer();
        String curTableName = Adapter_Table + Adapter_Entry;
        int entryNum = 1;
        List<AdapterBean> adapterBeans = mRaidControlDao.getAdapters(1);

        for (AdapterBean curBean : adapterBeans) {
    
            // Row numbers follow the order of getAdapters(1), starting at 1. dumpSNMPMessage
            // relies on the same order when it appends the overall columns.
            snmpInfo.append(curTableName + Adapter_Index + entryNum + ",integer," + entryNum+ "\n");
            snmpInfo.append(curTableName + Adapter_Group + entryNum + ",string," + adapterGroup + "\n");
            for (String key : mapAdapter.keySet()) {
                // A property that reads as null leaves that column out for this row instead of
                // writing an empty value.
                if (null != SSMBeanUtils.getPropertyString(curBean, new String[] { key })) {
                    snmpInfo.append(curTableName + mapAdapter.get(key) + entryNum + ",string,"+converCurrentFormat(SSMBeanUtils.getPropertyString(curBean, new String[] { key })) + "\n");
                }
            }
        // Must run before getBBUNMPInfo, which reads this flag to decide whether the BBU counts
        // toward the overall status.
        setBBUMonitord(curBean.getAdapterId(),curBean.isBBUMonitored());
        snmpInfo.append(curTableName + Adapter_IsBBUAbsent+ entryNum + ",string," + curBean.getBbu() + "\n");
        snmpInfo.append(curTableName + Adapter_IsBBUAbsentIgnored + entryNum + ",string," + isBBUMonitord(curBean.getAdapterId()) + "\n");
        
        entryNum++;
        }
    
        return snmpInfo.toString();
    }

    /* get the description about BBU entry for dump SNMP Raid Info. */
    private String getBBUNMPInfo()
    {
        
        String curTableName = BBU_Table + BBU_Entry;
        StringBuffer snmpInfo = new StringBuffer();
        int entryNum = 1;

        List<AdapterBean> adapterBeans = mRaidControlDao.getAdapters(1);
        for (AdapterBean curBean : adapterBeans) {
            String msgToApend = "";

            // getBbu() is dereferenced here, so it must not be null. An absent BBU produces no
            // rows at all.
            if (curBean.getBbu().toLowerCase(Locale.ENGLISH).contains("absent")) {
                msgToApend = "BBU is Absent";
            }
            else {  
                snmpInfo.append(curTableName + BBU_Index + entryNum + ",integer," + entryNum + "\n");
                snmpInfo.append(curTableName + BBU_AdapterGroup + entryNum + ",string," + adapterGroup + "\n");
                snmpInfo.append(curTableName + BBU_AdapterId+ entryNum + ",string," +curBean.getAdapterId() + "\n");
                // Status 0 means "Passed" and any other value means "Failed". The raw number is
                // also written as the all-in-one status.
                String tempStatus = (curBean.getBbuStatus() == 0) ? "Passed" : "Failed";
                snmpInfo.append(curTableName + BBU_Status + entryNum + ",string," + tempStatus + "\n"); // BBU_Status
                
                msgToApend = converCurrentFormat((curBean.getBbuStatus() != 0) ? "BBU needs attention": "BBU is OK");
                snmpInfo.append(curTableName + BBU_AllinoneStatus+ entryNum + ",integer," + curBean.getBbuStatus() + "\n");
                snmpInfo.append(curTableName + BBU_AllinoneMsg+ entryNum + ",string," + msgToApend + "\n");
            }
            
            /* Raid status not need to consder BBU status if this adpater disable monitored BBU */
            if (isBBUMonitord(curBean.getAdapterId()).equals("NO"))
                setOverallStatus(curBean.getAdapterId(), curBean.getBbuStatus());

            /* Overall message need to consder BBU message if BBU status is not OK and this adpater enable monitored BBU */
            if ((curBean.getBbuStatus() != 0)&&(isBBUMonitord(curBean.getAdapterId()).equals("NO")))
                setOverallMsg(curBean.getAdapterId(), msgToApend);
            // Incremented for absent BBUs too, so each BBU row number matches its adapter's row
            // number and the numbering can skip values.
            entryNum++;
        }
        return snmpInfo.toString();
    }

    private String getVDSNMPInfo()
    {
        
        String curTableName = VD_Table + VD_Entry;
        StringBuffer snmpInfo = new StringBuffer();
        String msgToApend = "";
        // entryNum is not reset per adapter. Virtual drives are numbered across all adapters, so
        // if adapter 1 has two drives, adapter 2's first drive is row 3.
        int entryNum = 1;
        
        List<AdapterBean> adpaterBeans = mRaidControlDao.getAdapters(1);
        for (AdapterBean curBean : adpaterBeans) {
            // The DAO result is cast through a raw List. An element of another type would fail
            // only in the loop below.
            List<VirtualDriveBean> virtualDriveBeans = (List<VirtualDriveBean>) (List) mRaidControlDao.getVirtualDrives(1, curBean.getAdapterId());
            for (VirtualDriveBean vdBean : virtualDriveBeans) {
                snmpInfo.append(curTableName + VD_Index + entryNum + ",integer," + entryNum+ "\n");
                snmpInfo.append(curTableName + VD_AdapterGroup+ entryNum + ",string,"+adapterGroup + "\n");
                for (String key : mapVD.keySet()) {
                    if (null != SSMBeanUtils.getPropertyString(vdBean, new String[] { key })) {
                        snmpInfo.append(curTableName + mapVD.get(key) + entryNum + ",string,"+converCurrentFormat(SSMBeanUtils.getPropertyString(vdBean, new String[] { key })) + "\n");
                    }
                }
                snmpInfo.append(curTableName + VD_AllinoneStatus+ entryNum + ",integer," + vdBean.getStatus() + "\n");

                // The message is built from vdId, RAID level and size. When the status is nonzero
                // the drive's state is appended, otherwise "is OK".
                msgToApend = StringUtil.apendStrings("Virtual Drive ", vdBean.getVdId());
                msgToApend = StringUtil.apendStrings(msgToApend, "(", vdBean.getRaidLevel(), ", ", vdBean.getVdSize(), ")");
                msgToApend += (vdBean.getStatus() != 0)? StringUtil.apendStrings(" is ", vdBean.getState()) : " is OK";

                snmpInfo.append(curTableName + VD_AllinoneMsg + entryNum + ",string," + msgToApend + "\n");

                // The drive's status is charged to the adapter that owns it. Only non-OK drives
                // add to the overall message.
                setOverallStatus(curBean.getAdapterId(), vdBean.getStatus());
                if (vdBean.getStatus()!= 0)
                    setOverallMsg(curBean.getAdapterId(), msgToApend);
                entryNum++;
            }
        }

        return snmpInfo.toString();
    }

    private String getPDSNMPInfo()
    {
        
        String curTableName = PD_Table + PD_Entry;
        StringBuffer snmpInfo = new StringBuffer();
        String msgToApend = "";
        int entryNum = 1;
        String PD_OK = "OK";
        List<AdapterBean> adapterBeans = mRaidControlDao.getAdapters(1);
        for (AdapterBean curBean : adapterBeans) {
            List<PhysicalDeviceBean> physicalDeviceBeans = (List<PhysicalDeviceBean>) (List) mRaidControlDao.getAllPhyDevices(1, curBean.getAdapterId()); 
            for (PhysicalDeviceBean pdBean : physicalDeviceBeans) {
                // Literal index and group columns, the same as columns 1 and 2 of the other
                // tables.
                snmpInfo.append(curTableName + ".1." + entryNum + ",integer," + entryNum+ "\n");
                snmpInfo.append(curTableName + ".2." + entryNum + ",string,"+adapterGroup + "\n");
                
                for (String key : mapPD.keySet()) {
                    if (null != SSMBeanUtils.getPropertyString(pdBean, new String[] { key })) {
                        snmpInfo.append(curTableName + mapPD.get(key) + entryNum + ",string," +converCurrentFormat(SSMBeanUtils.getPropertyString(pdBean, new String[] { key })) + "\n");
                    }
                }
                snmpInfo.append(curTableName + PD_AllinoneStatus+ entryNum + ",integer," + pdBean.getStatus() + "\n");
                
                // Identifies the drive by slot and raw size. When the status is nonzero it reads
                // "needs attention", otherwise "is OK".
                msgToApend = StringUtil.apendStrings("Slot ", pdBean.getSlotNumber(), "(", pdBean.getRawSize(), ")");
                msgToApend = (pdBean.getStatus() != 0)? converCurrentFormat(StringUtil.apendStrings(msgToApend, " needs attention")) : converCurrentFormat(StringUtil.apendStrings(msgToApend, " is OK"));
                
                snmpInfo.append(curTableName + PD_AllinoneMsg + entryNum + ",string," + msgToApend + "\n");
                
                // Raises the owning adapter's overall status in the same way as virtual drives do.
                setOverallStatus(curBean.getAdapterId(), pdBean.getStatus());
                if (pdBean.getStatus() != 0)
                    setOverallMsg(curBean.getAdapterId(), msgToApend);
                entryNum++;
            }
        }

        return snmpInfo.toString();
    }

    @Override
    public String dumpSNMPMessage() {

        logger.debug("Start to dump RAID SNMP Info.");
        // The DAO is looked up again on every dump.
        mRaidControlDao = (RaidControlDaoImp)ServiceLocator.getService("raidControlDao");
        List<AdapterBean> adapterBeans = mRaidControlDao.getAdapters(1);
        logger.debug("Check adapter Count :" + adapterBeans.size());
        
        // With no adapters the result is empty, and none of the tables or per-adapter maps is
        // touched.
        if (adapterBeans.size() == 0) // for system without RAID adapter
            return "";
        
        StringBuffer snmpInfo = new StringBuffer();
        adapterOverallStatus.clear();
        adapterOverallMsg.clear();

        // The order matters: the adapter rows set the BBU-monitoring flags, and BBU, VD and PD
        // then raise the overall status and append messages that the loop below reads.
        snmpInfo.append(getAdapterNMPInfo());
        snmpInfo.append(getBBUNMPInfo());
        snmpInfo.append(getVDSNMPInfo());
        snmpInfo.append(getPDSNMPInfo());

        // Restarts at 1 so these overall columns land on the same row numbers as
        // getAdapterNMPInfo.
        int entryNum = 1;
        for (AdapterBean curBean : adapterBeans) {
            String curTableName = Adapter_Table + Adapter_Entry;
            snmpInfo.append(curTableName + Adapter_AllinoneStatus + entryNum + ",integer," + getOverallStatus(curBean.getAdapterId()) + "\n");
            String msgToApend = getOverallMsg(curBean.getAdapterId());
            if (0 == msgToApend.length()) {
                // Used only when no BBU or drive problem was recorded for this adapter.
                msgToApend = StringUtil.apendStrings(curBean.getProductName(), " #"+ curBean.getAdapterId(), " is Normal.");
            }
            // The length limit here applies to the whole line including the OID prefix, not just
            // the message.
            snmpInfo.append(converCurrentFormat(curTableName + Adapter_AllinoneMsg + entryNum + ",string," + msgToApend) + "\n");
            entryNum++;
        }
        // The sort also runs for the debug log.
        logger.debug(OidUtil.toSortedSNMPMessage(snmpInfo.toString()));
        logger.debug("End to dump RAID SNMP Info.");
        return OidUtil.toSortedSNMPMessage(snmpInfo.toString());

    }

    /**
     * Trims the message; messages longer than 255 characters are cut to 250
     * characters followed by "....".
     */
    private String converCurrentFormat(String originalMsg) {
        String message = null;

        if (null != originalMsg) {
            // The result is at most 254 characters, for example a 300-character message becomes
            // 250 characters plus "....". Messages cut this way are not trimmed.
            if (originalMsg.length() > 255) {
                message = StringUtil.apendStrings(originalMsg.subSequence(0, 250),"....");
            } else {            
                message = originalMsg.trim();
            } 
        } else { // orginalMsg == null
            // A null message is returned as null.
            message = originalMsg;
        }
        return message;
    }
}
