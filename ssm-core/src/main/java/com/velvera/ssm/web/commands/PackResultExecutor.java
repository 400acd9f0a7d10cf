/*
 * Collects troubleshooting data for each selected host and packs it into a downloadable zip.
 * execute shows a ConcurrentExecResultPanel in the context dialog, and the panel's processObj
 * handles one host. It runs preCheck, creates a unique work directory, calls the subclass's
 * troubleShooting, then copies the data to a temporary folder named after the host, zips it into
 * the work directory and deletes the copy. The returned state carries the work directory, so
 * getDetailContent can rebuild the zip path for a download entry next to the console output.
 * Subclasses supply troubleShooting and mTitle, and may override preCheck and appendSuccessMsg.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IWorkDirAware;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PackResultExecutor implements CmdMenu.IContextExecuter<HostDetailBean>, Serializable {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(PackResultExecutor.class);

	/**
	 * Used as the dialog title and set by subclasses.
	 */
	protected String mTitle;

	/**
	 * Writes the collected data into aWorkDir and messages into aConsoleLog; returning false marks
	 * the host CRITICAL and leaves out the success line.
	 */
	protected abstract boolean troubleShooting(HostDetailBean aHost, StringBuffer aConsoleLog, String aWorkDir);

	/**
	 * The default passes every host; a non-OK state returned by an override becomes the host's
	 * result without a work directory or zip.
	 */
	protected IPluginState preCheck(ServerModelContextAdapter aAdapter, HostDetailBean aHost) {
		return new PluginStateImpl(ExitCodeEnum.OK, "");
	}
	
	/**
	 * Called only when troubleshooting returned true and the zip steps did not throw.
	 */
	protected void appendSuccessMsg(StringBuffer aConsoleLog) {
		aConsoleLog.append("Get troubleshooting data successfully.").append(System.lineSeparator());
	}

	/**
	 * Lets getDetailContent find the zip of a processed host from its result state.
	 */
	private static class PackResultPluginState extends PluginStateImpl implements IWorkDirAware {

		private static final long serialVersionUID = 1L;
		private String workDir;

		public PackResultPluginState(ExitCodeEnum ec, String note, String workDir) {
			super(ec, note);
			this.workDir = workDir;
		}

		@Override
		public String getWorkDir() {
			return workDir;
		}

	}

	@Override
	public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
		ConcurrentExecResultPanel<HostDetailBean> panel = new ConcurrentExecResultPanel<HostDetailBean>(
				aCmdContext.getDialog().getContentId(), aCmdContext.getLayout(), aCmdContext.getDialog(),
				new ArrayList<>(aCmdContext.get()), Arrays.asList("host")) {
			private static final long serialVersionUID = 1L;

			@Override
			protected IPluginState processObj(HostDetailBean aObj) {
				// The provider and adapter are looked up again for each host; this needs a context
				// whose getDaoFactory is not null.
				IServerModelContextAdapterProvider serverModelContextAdapterProvider = aCmdContext.getDaoFactory()
						.getDaoObject(IServerModelContextAdapterProvider.class);
				ServerModelContextAdapter adapter = serverModelContextAdapterProvider
						.provide(getSSMApp().getSSMInstanceID());
				IPluginState state = preCheck(adapter, aObj);
				if (state.getExitCode() != ExitCodeEnum.OK)
					return state;

				StringBuffer consoleLog = new StringBuffer();
				// A new UUID folder per call keeps the files of different hosts and runs apart,
				// for example <diagnostic folder>/<uuid>.
				String workDir = getWorkDir();
				FileUtil.createFolder(workDir);
				// True means success, despite the variable's name.
				boolean notPrintError = troubleShooting(aObj, consoleLog, workDir);

				// getDetailContent escapes the host in the same way to rebuild the zip path, so
				// both places must stay in step.
				String hostNameReplacedColon = FileUtil.escapeFileName(aObj.getHost());
				try {
					// For work directory W and escaped host h1 the zip is W/h1.zip, while the
					// temporary copy is a folder named h1.
					String zipPath = getZipPath(workDir, hostNameReplacedColon);
					FileUtil.copyFolder(workDir, hostNameReplacedColon);
					JarUtil.zip(hostNameReplacedColon, zipPath);
				} catch (IOException e) {
					// An IOException is logged, forces the CRITICAL result and puts its message
					// into the output.
					logger.error("", e);
					notPrintError = false;
					consoleLog.append(e.getMessage()).append(System.lineSeparator());
				} finally {
					// The temporary copy is removed whether or not zipping worked; the work
					// directory and zip stay for download.
					if (FileUtil.isExist(hostNameReplacedColon)) {
						FileUtil.deleteEx(hostNameReplacedColon);
					}
				}

				if (notPrintError) {
					appendSuccessMsg(consoleLog);
				}

				// OK only when troubleshooting succeeded and packing did not throw; the work
				// directory is kept even on failure.
				return new PackResultPluginState(notPrintError ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL,
						consoleLog.toString(), workDir);
			}

			private String getZipPath(String aWorkDir, String aAddress) {
				return StringUtil.apendStrings(aWorkDir, File.separator, aAddress, ".zip");
			}

			private String getDiagnosticFolder() {
				// The diagnostic folder is "diagnostic" under the servlet context's real path for
				// "temp_resource".
				return Paths.get(getSSMApp().getServletContext().getRealPath("temp_resource"), "diagnostic").toString();
			}

			private String getWorkDir() {
				return StringUtil.apendStrings(getDiagnosticFolder(), File.separator, UniqueIdUtil.getUUID());
			}

			@Override
			protected List<Pair<String, Object>> getDetailContent(HostDetailBean aHost, IExecResult aExecResult,
					IPluginState aState) {
				List<Pair<String, Object>> list = new ArrayList<>();
				// A missing result or state gives an empty detail list.
				if (aExecResult == null || aState == null) {
					return list;
				}

				// Only states made by processObj carry a work directory, so preCheck failures show
				// output without a download link.
				if (aState instanceof PackResultPluginState) {
					String zipPath = getZipPath(((PackResultPluginState) aState).getWorkDir(),
							FileUtil.escapeFileName(aHost.getHost()));
					Pair<String, Object> pair = new Pair<String, Object>("AbstractCmdPanel.result.download",
							zipPath);
					list.add(pair);
				}

				Pair<String, Object> pair = new Pair<String, Object>("AbstractCmdPanel.result.output",
						aState.getSummary());
				list.add(pair);

				return list;
			}

		};

		// The dialog is 600 wide with automatic height, ignores Escape, takes mTitle and the
		// result panel, and is then opened.
		aCmdContext.getDialog().setAutoHeight(true);
		aCmdContext.getDialog().setWidth(600);
		aCmdContext.getDialog().setCloseOnEscape(false);
		aCmdContext.getDialog().setTitle(mTitle);
		aCmdContext.getDialog().setContent(panel);
		aCmdContext.getDialog().open(aTarget);

	}

}
