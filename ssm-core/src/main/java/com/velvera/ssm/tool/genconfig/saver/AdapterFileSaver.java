package com.velvera.ssm.tool.genconfig.saver;

import com.google.gson.JsonArray;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigJsonParser;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.ServiceGenOption;
import com.velvera.ssm.tool.genconfig.util.JsonResultUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Use adapter to generate configuration file using discovery result.
 */
public class AdapterFileSaver implements IDiscoveryResultSaver {
	
	/** cached host name */
	private String mHostName;
	
	private ConfigGenOption mGenConfigObj = null;
	private ServerModelContextAdapter mModelAdapter = null;
	private DiscoveryConfiguration mDiscConf = null;		
	private String mOutputFolder = null;
	private String mFileFolder = null;	
	
	/**
	 * Initializes the instance of this class.
	 * 
	 * @param aDiscConf the reference of <code>DiscoveryConfiguration</code> that contains the data 
	 * 	about discovery parameters from command line.
	 * @param aGenConfigObj the reference of <code>ConfigGenOption</code> that contains the data 
	 * 	about generation options for configuration.
	 */
	public AdapterFileSaver(DiscoveryConfiguration aDiscConf, ConfigGenOption aGenConfigObj) {
		mDiscConf = aDiscConf;
		mGenConfigObj = aGenConfigObj;
		mOutputFolder = mDiscConf.getRefinedOutputFolder();
		mModelAdapter = mDiscConf.getModelAdapter();
	}
	
	/**
	 * Save discovery result into the context.
	 * 
	 * @param aHost the discovered host.
	 * @param aRefinedJsonArray JSON data of discovery result to save in the context.
	 * 
	 * @return count of generated files for the discovered host.
	 * 
	 * @throws ConfigObjectNotFoundException if given base files are not found.
	 * @throws IOException if any IO error occurs during reading or writing the file.
	 * @throws ConfigDefinitionException if any error occurs during reading or writing the file.
	 */
	@Override
	public int save(Host aHost, JsonArray aRefinedJsonArray) 
		throws IOException, ConfigDefinitionException, ConfigObjectNotFoundException {
		
		/*
		 * Host name, or host address when no host name is given, identifies the host.
		 */
		mHostName = ((aHost.getHostName() != null) ? aHost.getHostName() : aHost.getHostAddress());
		// Each host gets its own folder, <output folder>/<host name or address>, made absolute so
		// the printed paths are full paths.
		mFileFolder = mOutputFolder + File.separator + mHostName;
		mFileFolder = new File(mFileFolder).getAbsolutePath();	
		List<File> resultFiles = new ArrayList<>();
		File hostFile = null;
		
		// An existing folder is kept unless forced removal is set, so files from earlier runs
		// stay; the random UUID in each file name puts new files beside them instead of
		// overwriting them.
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
		// A service-only option skips the host file; otherwise the host file is generated before
		// the services.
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
		
		// Counts only the files written by this call, not files already in the folder.
		return resultFiles.size();
	}
	
	private List<File> generateServiceFile(JsonArray aContent) 
		throws IOException, ConfigDefinitionException, ConfigObjectNotFoundException {
		
		List<File> serviceFiles = new ArrayList<>();
		List<String> configLines = null;
		Map<String, List<String>> serviceMap = ConfigJsonParser.getServiceConfigFromJson
			(JsonResultUtil.getServiceJsonArray(aContent));
		
		for (Map.Entry<String, List<String>> serviceEntry : serviceMap.entrySet()) {
			configLines = serviceEntry.getValue();
			
			// Services with no lines get no file and are not counted.
			if (null == configLines) {
				continue;
			}
			
			// Gives e.g. <folder>/service_<key>_<uuid>.cfg.
			String fileName = StringUtil.apendStrings
				(new Object[]{mFileFolder, File.separator, ConfigFileConsts.SERVICENAME_PREFIX, 
					serviceEntry.getKey(), ConfigFileConsts.UNDERLINE, UUID.randomUUID(), 
					ConfigFileConsts.CONFIGFILE_EXTENSION});
			
			fileName = new File(fileName).getAbsolutePath();
			
			IServiceConfig config = new ServiceConfigImp(configLines.toArray(new String[configLines.size()]));
			config.setAbsolutePath(fileName);
			// Ties the service to the host name cached by save(); host configs are not given one.
			config.setHostName(mHostName);
			mModelAdapter.addService(config);
			// The model is written after each added service, and the file is counted and reported
			// only once that write returns.
			mModelAdapter.writeToFile(true, null);
			serviceFiles.add(new File(fileName));
			
			print(fileName + " file is generated.");				
		}		
		
		return serviceFiles;
	}	
	
	private File generateHostFile(JsonArray aContent) throws IOException, ConfigDefinitionException {
		File hostFile = null;
		List<String> hostConfig = ConfigJsonParser.getHostConfigLinesFromJson(JsonResultUtil.getHostJsonObject(aContent));

		// Without host lines no host file is made, and save() counts only service files.
		if (null == hostConfig) {
			return null;
		}

		// Gives e.g. <folder>/host_<uuid>.cfg.
		String fileName = StringUtil.apendStrings
			(new Object[]{mFileFolder, File.separator, ConfigFileConsts.HOSTNAME_PREFIX, 
				UUID.randomUUID(), ConfigFileConsts.CONFIGFILE_EXTENSION});
		
		fileName = new File(fileName).getAbsolutePath();		
		
		IHostConfig config = new HostConfigImp(hostConfig.toArray(new String[hostConfig.size()]));
		config.setAbsolutePath(fileName);
		mModelAdapter.addHost(config);
		mModelAdapter.writeToFile(true, null);
		hostFile = new File(fileName);
		
		print(fileName + " file is generated.");
		return hostFile;		
	}
	
	/**
	 * Console messages are suppressed in silent mode.
	 */
	private void print(String aMessage) {
		if (!mGenConfigObj.isSilent()) {
			System.out.println(aMessage);
		}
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
