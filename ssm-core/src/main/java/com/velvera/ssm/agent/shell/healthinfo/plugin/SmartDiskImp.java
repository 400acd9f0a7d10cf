/*
 * Builds SNMP lines describing each physical disk's SMART data under the OID prefix 100.1.4.1.
 * dumpSNMPMessage first reads a config flag that decides whether disk data comes from a locked
 * cache properties file or from live queries through StorageUtil and SMARTHardDrive, and either
 * way gets one JSON object per disk. For each disk position it appends "oid,type,value" lines for
 * serial, name, vendor, SMART status, model, size, media type, interface and controller, then
 * passes the whole text to OidUtil for sorting. An array injected through setDiskInfo overrides
 * both sources.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.storage.SmartCacheHandler;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.storage.util.StorageUtil;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SmartDiskImp implements ISNMPPlugin{

	/**
	 * Every emitted OID is this prefix plus "1", a column suffix and the 1-based disk position,
	 * e.g. the serial of the first disk becomes "100.1.4.1.1.1".
	 */
	protected static final String SMARTHD="100.1.4.";
	private static final String diskSerialNumber = ".1.";
	private static final String diskName = ".2.";
	private static final String diskVendor = ".3.";
	private static final String diskState = ".4.";
	private static final String diskModel = ".5.";
	private static final String diskSize = ".6.";
	private static final String diskMediaType = ".8.";
	private static final String diskInterfaceType = ".9.";
	private static final String diskController = ".10.";
	private static final String SYSTEMINFO_NAME = "Name";
	private static final String SYSTEMINFO_MEDIATYPE = "Media Type";
	private static final String SYSTEMINFO_CAPACITY = "Size (Bytes)";
	private static final String SYSTEMINFO_SERIAL_NUMBER = "Serial Number";
	private static final String SYSTEMINFO_MODEL = "Model";
	private static final String SYSTEMINFO_INTERFACE_TYPE = "Interface Type";
	private static final String SYSTEMINFO_CONTROLLER = "Controller";
	private static final String SYSTEMINFO_VENDER="Model Family";
	private static final String SYSTEMINFO_SMART_STATUS="SMART STATUS";
	private SMARTHardDrive smarthd = new SMARTHardDrive();
	/**
	 * Loaded by loadCache in cache mode; its "diskInfo" entry must hold a JSON array as text.
	 */
	protected Properties mDiskCache;
	/**
	 * Recomputed from the config file on every dumpSNMPMessage call.
	 */
	private boolean mIsCacheEnable=false;
	/**
	 * When non-null, getDiskInfo returns it as is, so neither the cache nor the disks are read.
	 */
	private JSONArray mDiskJsonArray = null;
	
	//extract disk list object
	private List<String> getDiskList( JSONArray diskArray){
		// Only the size of this list is used by the caller, to bound its loop; an element without
		// "SmartIndex" throws a NullPointerException here.
		List<String> diskInfoList = new ArrayList<>();
		for ( int i = 0; i < diskArray.size(); i++ ) {
			JSONObject tmpDiskInfo = (JSONObject) diskArray.get(i);
			diskInfoList.add( tmpDiskInfo.get("SmartIndex").toString() );
		}
		return diskInfoList;
	}
	//If user uses smart Cache
	private boolean isDataFormCache(){
		String filePath = Consts.SD5_PATH + "/config/smarthd.properties";
		FileReader fr = null;
		Properties property = new Properties();
		boolean isCache = true;
		try {
			File file = new File(filePath);
			fr = new FileReader(file);
			property.load(fr);
			// A missing file, a read error or a missing key all leave caching on; Boolean.valueOf
			// gives false for any text other than "true", ignoring case.
			isCache = Boolean.valueOf(property.getProperty("enableSNMPCache", "true"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isCache = true;
		} catch (IOException e) {
			e.printStackTrace();
			isCache = true;	
		}finally{
			Cleaner.close(fr);
		}	
		return isCache;
	}
	//Get Disk information
	private JSONArray getDiskInfo(boolean isCache){
		if ( null != mDiskJsonArray ) 
			return mDiskJsonArray;
			
		JSONArray returnArray=null;
		//check if only get data from cache
		if ( isCache ) {
			loadCache();
			// Needs a "diskInfo" entry in the loaded properties, otherwise toString throws;
			// malformed JSON parses to null, which then fails in getDiskList.
			returnArray = (JSONArray) JSONValue.parse(mDiskCache.get("diskInfo").toString());
		} else {
			try {
				SMARTHardDrive hd = new SMARTHardDrive();
				List<Map<String, String>> allDataList = StorageUtil.getAllPhysicalDisk();
				returnArray = new JSONArray();
				for(Map<String, String> map : allDataList)
				{
					JSONObject jsonObject = new JSONObject();
					// The trimmed SmartIndex is the key for the serial, SMART info and status
					// lookups of this disk.
					String index = map.get("SmartIndex").trim();
					String sn = hd.getSerialNo(index);
					if(null == sn)
					{
						map.put("SN", "");
					}else{
						map.put("SN", sn);
					}
					JSONObject obj = hd.getSMARTInfo(index);
					// Model Family is copied only when the SMART info has it, so the vendor line
					// is left out for other disks.
					if ( obj.containsKey("Model Family") )
						map.put("Model Family",obj.get("Model Family").toString());
					SMARTStatusEnum ret = hd.getSMARTStatus(index);
					// The status is stored as the text of its numeric value and later emitted as
					// an integer.
					map.put("SMART STATUS", ret.getValue()+"");
					jsonObject.putAll(map);
					returnArray.add(jsonObject);
				}
			} catch (SysInfoException e) {
				e.printStackTrace();
				// Disks added before the failure are kept; an empty array is returned only if the
				// failure came before the array was created.
				if ( null == returnArray )
					returnArray = new JSONArray();
			}
		}
		return 	returnArray;
	}
	//Load cache
	private void loadCache() {
		String filePath = Consts.SD5_PATH + "/cache/smartcache.properties";
		SmartCacheHandler writer = new SmartCacheHandler();
		// Reads the file under a file lock through SmartCacheHandler and casts the result to
		// Properties.
		FileLockHandler lock = new FileLockHandler(writer, filePath);
		mDiskCache = (Properties) lock.read();
	}
	public void setDiskInfo(JSONArray jsonArray){
		mDiskJsonArray = jsonArray;
	}
	public void setDiskCacheProperty(Properties property){
		mDiskCache =property;
	}
	//main function
	@Override
	public String dumpSNMPMessage() {
		StringBuffer snmpMessage=new StringBuffer();
		mIsCacheEnable =isDataFormCache();
		JSONArray diskArray = getDiskInfo(mIsCacheEnable);
		List<String> diskList =	getDiskList(diskArray);
		// Each disk position yields up to nine lines; columns with no value are left out by the
		// helpers.
		for(int i=0;i<diskList.size();i++)
		{
			snmpMessage.append(getDataFromSystemInfo(diskArray,i,diskSerialNumber,"string",SYSTEMINFO_SERIAL_NUMBER));
			// The name column prefers the "Name" field and falls back to the model.
			snmpMessage.append(getName(diskArray,i,diskName,"string",SYSTEMINFO_MODEL));
			snmpMessage.append(getDataFromSystemInfo(diskArray,i,diskVendor,"string",SYSTEMINFO_VENDER));
			snmpMessage.append(getDataFromSystemInfo(diskArray,i,diskState,"integer",SYSTEMINFO_SMART_STATUS));
			snmpMessage.append(getDataFromSystemInfo(diskArray,i,diskModel,"string",SYSTEMINFO_MODEL));
			snmpMessage.append(dumpSize(diskArray,i,diskSize,"integer",SYSTEMINFO_CAPACITY));
			snmpMessage.append(getDataFromSystemInfo(diskArray,i,diskMediaType,"string",SYSTEMINFO_MEDIATYPE));
			snmpMessage.append(getDataFromSystemInfo(diskArray,i,diskInterfaceType,"string",SYSTEMINFO_INTERFACE_TYPE));
			snmpMessage.append(getDataFromSystemInfo(diskArray,i,diskController,"string",SYSTEMINFO_CONTROLLER));
		}
		// The lines are built per disk, so they are sorted by OID before being returned.
		return OidUtil.toSortedSNMPMessage( snmpMessage.toString() );	

	}
	//Generic function to extract SMART information
	private String getDataFromSystemInfo(JSONArray infoArray, int index, String middle,String dataType,String key){
		StringBuffer sb=new StringBuffer();

		JSONObject systemInfoJsonObject =(JSONObject) infoArray.get(index);
		// An absent or empty value gives an empty string; e.g. index 2 with ".3." gives
		// "100.1.4.1.3.3,string,<vendor>".
		if ( null != systemInfoJsonObject.get(key) && systemInfoJsonObject.get(key).toString().length()>0 )
						sb.append( SMARTHD+"1"+middle+(index+1)+","+dataType+","+systemInfoJsonObject.get(key)+"\n");
		return sb.toString();
	}
	//Get Disk name information
	private String getName(JSONArray infoArray, int index, String middle,String dataType,String type){
		StringBuffer sb=new StringBuffer();
		JSONObject systemInfoJsonObject =(JSONObject) infoArray.get(index);
		if ( null != systemInfoJsonObject.get(SYSTEMINFO_NAME) && systemInfoJsonObject.get(SYSTEMINFO_NAME).toString().length()>0 )
			sb.append( SMARTHD + "1" + middle+(index+1)+","+dataType+","+systemInfoJsonObject.get(SYSTEMINFO_NAME)+"\n");
		else if ( null != systemInfoJsonObject.get(type) && systemInfoJsonObject.get(type).toString().length()>0)
			sb.append( SMARTHD + "1" + middle+(index+1)+","+dataType+","+systemInfoJsonObject.get(type)+"\n");
		return sb.toString();
	}
	//Get Disk State information
	private String dumpState(int index, String key)
	{
		StringBuffer sb=new StringBuffer();
		SMARTStatusEnum status = null;
		if(mIsCacheEnable)
		{
			status = SMARTStatusEnum.parseString(mDiskCache.getProperty(key));
		}
		else
		{
			status = smarthd.getSMARTStatus(key);
		}
		sb.append(SMARTHD+"1"+diskState+((index+1))+",integer,"+status.getValue()+"\n");
		return sb.toString();
	}
	//Get Disk Size information
	private String dumpSize(JSONArray infoArray, int index, String middle,String dataType,String key){
		StringBuffer sb=new StringBuffer();
		JSONObject systemInfoJsonObject =(JSONObject) infoArray.get(index);
		double newSize = 0 ;
		try {
			// A value that is not a String or not numeric throws, and the exception is caught, so
			// newSize stays 0.
			newSize = Double.parseDouble((String) systemInfoJsonObject.get(key)) / 1024 / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The line is written only when the raw value is non-empty, so an unparsable size is
		// emitted as 0 rather than omitted.
		if ( null != systemInfoJsonObject.get(key) && systemInfoJsonObject.get(key).toString().length()>0 )
			sb.append( SMARTHD+"1"+middle+(index+1)+","+dataType+","+(int)newSize+"\n");

		return sb.toString();
	}


}
