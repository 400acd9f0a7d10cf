package com.velvera.ssm.tool.genconfig.saver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigJsonParser;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.ServiceGenOption;
import com.velvera.ssm.tool.genconfig.util.JsonResultUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * use customize code and template to generate configuration file using discovery result.
 */
public class CustomFileSaver implements IDiscoveryResultSaver {
	
	/** cached host name */
	private String mHostName;
	private ConfigGenOption mGenConfigObj = null;
	private DiscoveryConfiguration mDiscConf = null;
	private String mOutputFolder = null;
	private String mFileHeader = null;
	private String mFileFolder = null;
	
	/**
	 * Initializes the instance of this class.
	 * 
	 * @param aDiscConf the reference of <code>DiscoveryConfiguration</code> that contains the data 
	 * 	about discovery parameters from command line.
	 * @param aGenConfigObj the reference of <code>ConfigGenOption</code> that contains the data 
	 * 	about generation options for configuration.
	 */
	public CustomFileSaver(DiscoveryConfiguration aDiscConf, ConfigGenOption aGenConfigObj) {
		mDiscConf = aDiscConf;
		mGenConfigObj = aGenConfigObj;
		mOutputFolder = mDiscConf.getRefinedOutputFolder();
	}
	
	/**
	 * Save discovery result into the context.
	 * 
	 * @param aHost the discovered host.
	 * @param aRefinedJsonArray JSON data of discovery result to save in the context.
	 * 
	 * @return count of generated files for the discovered host.
	 * 
	 * @throws IOException if any IO error occurs during reading or writing the file.
	 */
	@Override
	public int save(Host aHost, JsonArray aRefinedJsonArray) throws IOException {
		List<File> resultFiles = new ArrayList<>();
		File hostFile = null;
		
		/*
		 * Host name, or host address when no host name is given, identifies the host.
		 */		
		mHostName = ((aHost.getHostName() != null) ? aHost.getHostName() : aHost.getHostAddress());
		// Same per-host layout as AdapterFileSaver: <output folder>/<host name or address>, made
		// absolute.
		mFileFolder = mOutputFolder + File.separator + mHostName;
		mFileFolder = new File(mFileFolder).getAbsolutePath();
		// The header is built once per save and put at the top of every file for this host; it is
		// empty when the result has no host object.
		mFileHeader = getFileHeaderString(JsonResultUtil.getHostJsonObject(aRefinedJsonArray));
		
		// An existing folder is kept unless forced removal is set; UUID file names keep earlier
		// files from being overwritten.
		if (!FileUtil.isExist(mFileFolder)) {
			FileUtil.createFolder(mFileFolder);		
		} else {
			/* Remove existing folder and files if specific option is set to generate new host folder. */
			if (mGenConfigObj.isForcedToRemoveIfExits()) {
				FileUtil.delete(mFileFolder);
				FileUtil.createFolder(mFileFolder);					
			}
		}
		
		/* Generate files and print message on console */
		List<File> serviceFiles;
		// A service-only option skips the host file; otherwise the host file is written first,
		// then the services.
		if (mGenConfigObj instanceof ServiceGenOption) {
			serviceFiles = generateServiceFile(aRefinedJsonArray);
		} else {
			hostFile = generateHostFile(aRefinedJsonArray);
			serviceFiles = generateServiceFile(aRefinedJsonArray);
		}
		
		if (null != hostFile) {
			resultFiles.add(hostFile);
		}
		
		if (!serviceFiles.isEmpty()) {
			resultFiles.addAll(serviceFiles);
		}
		
		return resultFiles.size();
	}
	
	private List<File> generateServiceFile(JsonArray aContent) throws IOException {
		List<File> serviceFiles = new ArrayList<>();
		StringBuilder sb = null;
		Map<String, List<String>> serviceMap = 
			ConfigJsonParser.getServiceConfigFromJson(JsonResultUtil.getServiceJsonArray(aContent));
		List<String> serviceConfigLines = null;
		
		for (Map.Entry<String, List<String>> serviceEntry : serviceMap.entrySet()) {
			sb = new StringBuilder();
			sb.append(mFileHeader);
			// One define service{ ... } block per file. Lines are appended as given, with no
			// separator, so each line must end with its own newline.
			sb.append("define service{\n"); // Prefix for each service.
			serviceConfigLines = serviceEntry.getValue();			
			
			for (String line : serviceConfigLines) {
				sb.append(line);
			}
			
			sb.append("}\n"); // Postfix for each service
			String fileName = StringUtil.apendStrings
				(new Object[]{mFileFolder, File.separator, ConfigFileConsts.SERVICENAME_PREFIX, 
					serviceEntry.getKey(), ConfigFileConsts.UNDERLINE, UUID.randomUUID(), 
					ConfigFileConsts.CONFIGFILE_EXTENSION});
			
			fileName = new File(fileName).getAbsolutePath();
			print(fileName + " file is generated.");
			
			FileUtil.create(sb.toString(), fileName);			
			serviceFiles.add(new File(fileName));
		}
		return serviceFiles;
	}
	
	private File generateHostFile(JsonArray aContent) throws IOException {
		StringBuilder sb = new StringBuilder();
		List<String> hostConfigLines = ConfigJsonParser.getHostConfigLinesFromJson(
			JsonResultUtil.getHostJsonObject(aContent));

		/* Prepare each line of configuration file to write. */
		sb.append(mFileHeader);
		// The host file holds a single define host{ ... } block; lines are appended unchanged,
		// like the service lines.
		sb.append("define host{\n"); // Prefix for host config
		
		for (String line : hostConfigLines) {
			sb.append(line);
		}
		
		sb.append("}\n"); // Postfix for host config
			
		String fileName = StringUtil.apendStrings
			(new Object[]{mFileFolder, File.separator, ConfigFileConsts.HOSTNAME_PREFIX, 
				UUID.randomUUID(), ConfigFileConsts.CONFIGFILE_EXTENSION});
		
		fileName = new File(fileName).getAbsolutePath();
		print(fileName + " file is generated.");
		FileUtil.create(sb.toString(), fileName);
		
		return new File(fileName);	
	}

	private void print(String aMessage) {
		if (!mGenConfigObj.isSilent()) {
			System.out.println(aMessage);
		}
	}
	
	/**
	 * Returns an empty header when there is no host object. A missing agent_version becomes N/A,
	 * and the date is the time of this call.
	 */
	private String getFileHeaderString(JsonObject aHostJsonObj) {
		if (null == aHostJsonObj) {
			return "";
		}

		String hostDefinition = getHeaderFormat();
		Object version = aHostJsonObj.get("agent_version");
		if (null != version) {
			// Gson's JsonElement.toString() gives the JSON form, so a string value keeps its
			// quotes, e.g. "1.0" is written as "1.0" with the quotes.
			hostDefinition = hostDefinition.replace("${agent_version}", version.toString());
		} else {
			// set default value if version is not available
			hostDefinition = hostDefinition.replace("${agent_version}", "N/A");
		}

		hostDefinition = hostDefinition.replace("${created_date}", DateUtil.toDateTimeString(new Date()));

		return hostDefinition;
	}
	
	/**
	 * Template: a # line with 80 asterisks, the version line, a bare # line, the date line and a
	 * closing asterisk line. Placeholder names must match those replaced in getFileHeaderString().
	 */
	private String getHeaderFormat() {
		final StringBuilder header = new StringBuilder();
		header.append("#");
		for (int i = 0; i < 80; i++) {
			header.append("*");
		}
		header.append("\n");

		header.append("# Agent version : ${agent_version}").append("\n");
		header.append("#").append("\n");
		header.append("# Created date : ${created_date}").append("\n");
		header.append("#");

		for (int i = 0; i < 80; i++) {
			header.append("*");
		}
		header.append("\n");

		return header.toString();
	}
	
	@Override
	public void setUp() throws Exception {
		//Do nothing
	}
	
	@Override
	public void tearDown() throws Exception {
		//Do nothing
		
	}
	
	@Override
	public void doActionOnError() throws Exception {
		// Do nothing
		
	}
}
