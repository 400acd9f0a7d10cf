/*
 * Runs three SUM system-information commands against the BMC of each selected host and shows one
 * result per host in a dialog. execute builds a result panel over the selected hosts, and the
 * panel calls processObj for each host. processObj calls diagnostic once per command in a fixed
 * order. diagnostic gives each host address and command a fresh working folder, fills a SUMContext
 * with the host's BMC credentials and output file path, and runs the command object that the enum
 * supplies.
 */
package com.velvera.ssm.web.commands.diagnostic;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.AbstractSUMCommand;
import com.velvera.ssm.plugin.sum.SUMContext;
import com.velvera.ssm.plugin.sum.SumSysInfoEnum;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command - Diagnostic, SysInfo
 */
public class IpmiSystemInfoDiagnostic implements CmdMenu.IContextExecuter<HostDetailBean>, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = LoggerFactory.getLogger(IpmiSystemInfoDiagnostic.class);

	@Override
	public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
		// The selected hosts are copied into a new ArrayList before they are handed to the panel,
		// and "host" is the only entry in the string list passed with them.
		ConcurrentExecResultPanel<HostDetailBean> panel = new ConcurrentExecResultPanel<HostDetailBean>(
				aCmdContext.getDialog().getContentId(), aCmdContext.getLayout(), aCmdContext.getDialog(),
				new ArrayList<HostDetailBean>(aCmdContext.get()), Arrays.asList("host")){
			private static final long serialVersionUID = 1L;

			@Override
			protected IPluginState processObj(HostDetailBean aHost) {
				
				// The three SUM commands run one after another for each host, and each logs its state.
				IPluginState GetDmiInfoState = diagnostic(aHost, SumSysInfoEnum.GetDmiInfo);
				logger.info("GetDmiInfo state={}", GetDmiInfoState);
				
				IPluginState CheckAssetInfoState = diagnostic(aHost, SumSysInfoEnum.CheckAssetInfo);
				logger.info("CheckAssetInfo state={}", CheckAssetInfoState);
				
				IPluginState CheckSystemUtilizationState = diagnostic(aHost, SumSysInfoEnum.CheckSystemUtilization);
				logger.info("CheckSystemUtilization state={}", CheckSystemUtilizationState);
				
				// The first command that did not end OK is the host's result; else the three summaries.
				for (IPluginState state : Arrays.asList(GetDmiInfoState, CheckAssetInfoState, CheckSystemUtilizationState)) {
					if (state.getExitCode() != ExitCodeEnum.OK)
						return state;
				}
				// Reached only when all three states are OK; the summaries are joined with the
				// platform line separator, so summaries A, B and C come back as three lines A, B,
				// C.
				return new PluginStateImpl(ExitCodeEnum.OK, StringUtil.apendStrings(GetDmiInfoState.getSummary(), System.lineSeparator(),
						CheckAssetInfoState.getSummary(), System.lineSeparator(), CheckSystemUtilizationState.getSummary()));
				
			}

		};
		// Title and content are set before open, so the dialog holds the new panel when it is
		// opened on the AJAX target.
		aCmdContext.getDialog().setTitle("AbstractCmdPanel.cmd.diagnostic.systemInfo");
		aCmdContext.getDialog().setContent(panel);
		aCmdContext.getDialog().open(aTarget);
	}
	
	private IPluginState diagnostic(HostDetailBean aHost, SumSysInfoEnum sumEnum) {
		SUMContext content = new SUMContext();
		content.setBMCAddress(aHost.getIpmiAddress());
		content.setBMCId(aHost.getIpmiId());
		// The stored IPMI password is decoded with EncryptorUtil before it goes into the context.
		content.setBMCPwd(EncryptorUtil.decode(aHost.getIpmiPassword()));
		content.setCommandName(sumEnum.getCmd());
		content.setOverwrite(sumEnum.isOverwrite());
		content.setObserverClasses(null);
		// The per-host folder is SSM home, web folder name, WebContent, temp_resource, diagnostic,
		// then the host's IPMI address; each command then gets its own subfolder named by its
		// command name.
		Path addrFolder = Paths.get(SsmHomeUtil.getSsmHomePath(),
				SSMRebrandingUtil.getWebFolderName(),
				"WebContent",
				"temp_resource",
				"diagnostic",
				aHost.getIpmiAddress());
				
		String virtualFolder = addrFolder.resolve(sumEnum.getCmd()).toString();
		logger.debug("virtualFolder={}", virtualFolder);
		File f = new File(virtualFolder);
		// A folder left by an earlier run is deleted and then recreated, so the command writes
		// into an empty directory.
		if(f.exists()) {
			FileUtil.deleteEx(virtualFolder);
		}
		FileUtil.createFolder(virtualFolder);
		
		content.setWorkingDirectory(virtualFolder);
		// The output file sits directly in the working directory and is named by the enum's file
		// entry.
		String filename = StringUtil.apendStrings(content.getWorkingDirectory(), File.separator, sumEnum.getFile());
		content.setFile(filename);
		
		@SuppressWarnings("rawtypes")
		AbstractSUMCommand command = sumEnum.getObject();
		
		// The state this returns becomes the command's entry in processObj's checks.
		return command.execute(content);
	}

}
