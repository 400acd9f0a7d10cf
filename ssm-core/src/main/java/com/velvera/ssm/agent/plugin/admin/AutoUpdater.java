/*
 * Checks an update site for a newer build, downloads it into the agent's update folder and asks
 * the agent to restart. UpdateSiteManifest supplies the latest version date, the update file URL
 * and the release note URL. download and checkNew both compare that date with the current one, and
 * update chains download with restart. Outcomes are reported as plugin states rather than
 * exceptions.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AgentAdminProvider;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoUpdater {
    private static Logger logger =  LoggerFactory.getLogger(AutoUpdater.class);
    
    protected static final String NOTHING_TO_UPDATE = "Nothing to update.";
    protected static final String AGENT_NOT_READY = Consts.SD5_FULLNAME + " not fully started up. Please try again later.";
    protected static final String INIT_FAILURE = "Instance of IAgentAdminProvider does not set in the IPluginExecutionContext";
    

	public static IPluginState restart(IPluginExecutionContext aPEC) {
		// The admin provider is looked up in the execution context under its interface's class
		// name; without it no restart is possible.
		IAgentAdminProvider admin = (IAgentAdminProvider)aPEC.getData(IAgentAdminProvider.class.getName());
		if(admin == null) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, INIT_FAILURE);
		}
		// The restart is requested with a delay argument of 5; the provider decides how that value
		// is used.
		return admin.restart(5);
	}
	
	public static IPluginState update(IPluginExecutionContext aPEC, String aCurrentVersionDate, String aUpdateSite) {
		IPluginState state = null;
		state = download(aCurrentVersionDate, aUpdateSite);
		// download also returns OK when there is nothing new, so the summary is checked as well. A
		// WARNING or CRITICAL state, such as a missing update folder, is returned without a
		// restart.
		if(state.getExitCode().ordinal() == ExitCodeEnum.OK.ordinal() 
		   && !state.getSummary().equals(NOTHING_TO_UPDATE)) {
			
			return restart(aPEC);
		}
		return state;
	}
	
	public static IPluginState download(String aCurrentVersionDate, String aUpdateSite) {
		IPluginState state = null;
		UpdateSiteManifest manifest = null;
		// get available version/build date
		try {
			manifest = new UpdateSiteManifest(aCurrentVersionDate, aUpdateSite);
		} catch (ManifestException me) {
			logger.warn("", me);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, me.getMessage());
		}
		logger.debug("Lastest Version Date: {}", manifest.getLastestVersionDate());
		logger.debug("Update URL: {}", manifest.getUpdateFileURL());
		
		boolean readyToUpdate = false;
		// The dates are compared as strings with compareTo, so they must sort lexically; for
		// example, "10" comes before "9". Only a strictly later date triggers a download.
		if(manifest.getLastestVersionDate().compareTo(aCurrentVersionDate) > 0) {
			readyToUpdate = true;
		}

		if(readyToUpdate) {
			state = readyToUpdate(manifest.getUpdateFileURL(), FileUtil.getFileName(manifest.getUpdateFileURL()));
		} else {
			logger.debug(NOTHING_TO_UPDATE);
			state = new PluginStateImpl(ExitCodeEnum.OK, NOTHING_TO_UPDATE);
			return state;
		}
		return state;
	}

	public static IPluginState checkNew(String aCurrentVersionDate, String aUpdateSite) {
		IPluginState state = null;
		UpdateSiteManifest manifest = null;
		// get available version/build date
		try {
			manifest = new UpdateSiteManifest(aCurrentVersionDate, aUpdateSite);
		} catch (ManifestException me) {
			logger.warn("", me);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, me.getMessage());
		}
		logger.debug("Lastest Version Date: {}", manifest.getLastestVersionDate());
		logger.debug("Update URL: {}", manifest.getUpdateFileURL());
		
		boolean readyToUpdate = false;
		if(manifest.getLastestVersionDate().compareTo(aCurrentVersionDate) > 0) {
			readyToUpdate = true;
		}

		if(readyToUpdate) {
			// Unlike download, checkNew reports that there is no newer build as WARNING, and
			// reports a newer one as OK with the release note URL as the summary.
			state = new PluginStateImpl(ExitCodeEnum.OK, manifest.getReleaseNoteURL());
		} else {
			logger.debug(NOTHING_TO_UPDATE);
			state = new PluginStateImpl(ExitCodeEnum.WARNING, NOTHING_TO_UPDATE);
			return state;
		}
		return state;
	}
	
	
	private static IPluginState readyToUpdate(String aUpdateFileURL, String aLocalSavedFile) {
		IPluginState state = null;
		try {
		    String updateFolder = AgentAdminProvider.getDefaultInstance().getUpdateFolder();
		    // The update folder stays null until it is set on the provider, so a download before
		    // then returns WARNING.
		    if (null == updateFolder) {
		        return new PluginStateImpl(ExitCodeEnum.WARNING, AGENT_NOT_READY);
		    }
		    
			FileUtil.createFolder(updateFolder);
			// The file is saved inside the update folder under the name taken from its URL.
			HttpFileDownload.download(aUpdateFileURL, updateFolder + File.separatorChar + aLocalSavedFile);
			state = new PluginStateImpl(ExitCodeEnum.OK, "Download "+aLocalSavedFile+" completed");
		} catch (IOException e) {
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Download error : " + e);
		} catch (GeneralSecurityException e) {
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Download error : " + e);
			logger.warn("", e);
		}
		return state;
	}

}
