/*
 * Runs one stored web command against each host row of a dialog and shows the per-host results,
 * relying on ConcurrentExecResultPanel for the table and the execution. For each row, processObj
 * fills in macros from the argument map and the host, runs the command through
 * EmbeddedJavaCallable, rewrites some summaries into hints for the user, and saves a started and a
 * result action-log entry around the run. The rows come lazily from WebCmdDialogObjModel, which
 * copies the selected hosts from whichever panel of the layout holds them. After the runs, an
 * optional IRunJob or a subclass override may supply a follow-up task, and static result-file
 * providers decide the export file and whether its button shows.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.common.ArgumentsUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.MacroReplacer;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.HostDetailExecResultUtil;
import com.velvera.ssm.server.web.monitor.host.sum.SUMFilePathProvider;
import com.velvera.ssm.server.web.monitor.service.ServiceWebCommandPanel;
import com.velvera.ssm.tasks.AsyncTaskAware;
import com.velvera.ssm.tasks.EmbeddedJavaCallable;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.SaveActionLogFailedException;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.UnsupportCommandException;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.comp.TaskLink;
import com.velvera.ssm.web.sum.SUMFileUtil;
import com.velvera.ssm.web.taskview.TaskViewPanel;
import com.velvera.ssm.web.util.ActionLogClientUtil;
import com.velvera.ssm.web.util.SSMMacroReplacer;
import com.velvera.ssm.web.util.TaskUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebCommandExecPanel extends ConcurrentExecResultPanel<WebCmdDialogObj> {
    /**
     * When the final command text contains this marker, processObj gives the run its own working
     * directory and afterwards reads the SUM summary from that directory.
     */
    private static final String            CHECK_SUM        = "check_sum";

    private static final long              serialVersionUID = 1L;

    private static final Logger            logger           = LoggerFactory.getLogger(WebCommandExecPanel.class);

    protected WebCommandBean               mWcb;

    @SpringBean(name = "hostDao")
    private static IHostDao                mHostDao;

    @SpringBean(name = "taskManager")
    private ITaskManager                   mTaskManager;

    @SpringBean(name = "eventBus")
    private EventBus                       eventBus;

    @SpringBean
    private CurrentCredentialProvider      credentialProvider;

    @SpringBean
    private SaveActionLogInteractor        saveActionLogInteractor;

    @SpringBean(name = "actionLogListenerFactory")
    private TaskEventListenerFactory       actionLogListenerFactory;

    @SpringBean(name = "taskHistoryListenerFactory")
    private TaskEventListenerFactory       taskHistoryListenerFactory;

    /**
     * Absolute path of agentUpload.properties under the servlet context root, set in the
     * constructor and read again on every checkUpdateSite call.
     */
    private String                         updateSiteConfig = "";
    /**
     * Stays null unless the four-argument constructor receives a non-null map. Null hides the
     * previous button, empties the tooltip and keeps the args entry out of task data.
     */
    protected Map<Object, Object>          mArgsData;

    private Dialog                         mDialog;

    /**
     * Collects the host name of every processed row. Collections.synchronizedSet synchronizes
     * single adds and reads, but iterating the set still needs a lock on the set itself.
     */
    private Set<String>                    mHostSet         = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Set in onSubmitEventAfter and returned by getTaskId; it is 0 before any submit.
     */
    protected long                         mUniqId;

    /**
     * Shared static Vectors used by every panel instance. The static block registers one
     * SUMFilePathProvider in both, and the order of filepathProvs decides which provider wins in
     * the export lookups.
     */
    protected static final Collection<IMacroReplacer>   replacers= new Vector<IMacroReplacer>();
    protected static final Collection<IResultFileProvider> filepathProvs = new Vector<IResultFileProvider>();
    static {
        SUMFilePathProvider sumProvider = new SUMFilePathProvider();
        replacers.add(sumProvider);
        filepathProvs.add(sumProvider);
    }

    public WebCommandExecPanel(ILayoutPage aLayout, Dialog aDialog,
            WebCommandBean aWebCommandBean) {
        this(aLayout, aDialog, aWebCommandBean, null);
    }

    public WebCommandExecPanel(ILayoutPage aLayout, Dialog aDialog,
            WebCommandBean aWebCommandBean, Map<Object, Object> aArgsData) {
        // The column list names the sortable fields shown for each row, and the rows come from the
        // lazy model built on the layout's current selection.
        super(aDialog.getContentId(),
                aLayout, aDialog, new WebCmdDialogObjModel(aLayout),
                Arrays.asList("Id", "host", "address", "alias"));

        mWcb = aWebCommandBean;

        FeedbackPanel feedback = new FeedbackPanel("feedback");
        add(feedback);
        if (aArgsData != null) {
            mArgsData = aArgsData;
        }
        updateSiteConfig = ((WebApplication) getApplication()).getServletContext().getRealPath("") +
                File.separatorChar + "agentUpload.properties";
        mDialog = aDialog;

    }

    /**
     * get exec web command host's
     **/
    public Set<String> getHostSet() {
        return mHostSet;
    }

    /*
     * get the current web command bean
     */
    public WebCommandBean getWebCommandBean() {
        return mWcb;
    }

    /*
     * get current taskId
     */
    public long getTaskId() {
        return mUniqId;
    }

    @Override
    protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
        // The dialog is destroyed first, so subclass code in onClickPreviousAfter runs after the
        // dialog is already gone.
        mDialog.destroy(aTarget);
        onClickPreviousAfter(aTarget);
    }

    /**
     * Empty hook for subclasses; it runs after the dialog has been destroyed.
     */
    protected void onClickPreviousAfter(AjaxRequestTarget aTarget) {
    }

    @Override
    protected void onSubmitEventAfter(AjaxRequestTarget aTarget, long aUniqId) {
        mUniqId = aUniqId;
    }

    @Override
    protected boolean isPreviousButtonVisible() {
        // The previous button shows only when a non-empty argument map was supplied, for example
        // one holding a single entry.
        return (mArgsData != null && mArgsData.size() > 0);
    }

    /*
     * process the command and gen result
     */
    @Override
    protected IPluginState processObj(WebCmdDialogObj obj) {
        // The run is timed from init (entry) and from begin to end (the call itself), and fin is
        // read in finally. If a failure happens before begin is set, begin and end both stay 0, so
        // the logged call time is 0.
        long init = System.currentTimeMillis(), begin = 0, end = 0, fin = 0;
        // The host is recorded before anything can throw, so hosts whose run fails still appear in
        // getHostSet.
        mHostSet.add(obj.getHost());
        IPluginState state = null;
        try {
            String finalCmd = replaceCommandMacro(mWcb,obj);
            // The timeout comes from the substituted command string itself, so a macro value can
            // affect it.
            int timeout = MacroReplacer.getCommandTimeout(finalCmd);
            logger.info("Exec web command: {}->{}",
                    mWcb.getCommandName(), obj.toString());
            EmbeddedJavaCallable callable = new EmbeddedJavaCallable(finalCmd, timeout);
            // The directory is task_resource followed by a fresh long id, so concurrent check_sum
            // runs each get their own directory for SUMFileUtil to read.
            if (finalCmd.contains(CHECK_SUM)) {
                callable.setWorkingDir(
                        StringUtil.apendStrings(getSSMApp().getServletContext().getRealPath("task_resource"),
                                File.separator,
                                UniqueIdUtil.getLongId()));
            }

            // The STARTED entry is saved before the call, and the matching result entry is saved
            // in finally, so every run writes both entries, including failed ones.
            saveActionLog(obj, mWcb, mArgsData);
            begin = System.currentTimeMillis();
            state = callable.call();
            end = System.currentTimeMillis();

            // A summary that still holds the literal WOL MAC macro text is replaced with a hint
            // about the MAC address. This branch is tested first.
            if (state.getSummary().indexOf("$WOLMACADDRESS$") > -1) {
                state.setSummary("Failed to send Wake-on-LAN packet, please check MAC address in Host Properties.");
            } else if (!checkUpdateSite() && state.getSummary().indexOf("manifest") > -1) {
                state.setSummary("Please enable \"Update Site\" in Administration.");
            } else if (finalCmd.contains(CHECK_SUM)) {
                // The original summary is kept when SUMFileUtil returns null.
                String summary = SUMFileUtil.getSUMSummary(callable.getWorkingDir(), state);
                if (null != summary) {
                    state.setSummary(summary);
                }
            }
        } catch (Exception e) {
            logger.warn("Web Command Fail={}", e.getMessage());
            // Any exception, including a null summary from the call, becomes a new CRITICAL state
            // carrying the message. The return inside catch still runs finally, so that state is
            // logged and saved.
            state = new PluginStateImpl();
            state.setExitCode(ExitCodeEnum.CRITICAL);
            state.setSummary(e.getMessage());
            return state;
        } finally {
            if (logger.isInfoEnabled()) {
                fin = System.currentTimeMillis();
                logger.info("\nWeb Command Result=\n{} ({}ms, {}ms)",
                        state.getSummary(),  end - begin, fin - init);
            }
            // By this point state is non-null in every path, because the catch assigns it.
            saveActionLogWithExitCode(obj, mWcb, mArgsData, state.getExitCode());
        }
        return state;
    }

    private IRunJob                      mAfterJob;

    /**
     * Extends Serializable because instances are held in a panel field, and Wicket may serialize
     * the panel with its page.
     */
    public static interface IRunJob extends Serializable {
        public IStatusFutureTask<?> run(IExecResultCollector aResultCollector,
                WebCommandBean aWebCommandBean, Map<Object, Object> aArgsData);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public WebCommandExecPanel afterJob(IRunJob aAfterJob) {
        mAfterJob = aAfterJob;
        return this;
    }

    protected IStatusFutureTask<?> runJobAfterOverride() {
        return null;
    }

    @Override
    final protected IStatusFutureTask<?> runJobAfter(IExecResultCollector aResultCollector) {
        if (mAfterJob != null) {
            IStatusFutureTask<?> ret = mAfterJob.run(aResultCollector, mWcb, mArgsData);
            if (ret != null) return ret;
        }
        return runJobAfterOverride();
    }

    @Override
    protected List<Pair<String, Object>> getDetailContent(WebCmdDialogObj aTargetObj,
            IExecResult aExecResult,
            IPluginState state) {
        List<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
        // A missing result or state yields an empty list, not a partial one.
        if (aExecResult == null || state == null) {
            return list;
        }
        if (aExecResult.isSuccess()) {
            // Uses the task id stored on the row through ITaskIdAware. A link is added only for
            // successful results whose task is AsyncTaskAware, and the value is stored as a nested
            // pair of id and link.
            long taskid = aTargetObj.getTaskId();
            IStatusFutureTask<?> task = mTaskManager.getTaskStatus(taskid);
            if (task instanceof AsyncTaskAware) {
                AjaxLink<Void> taskLink = new TaskLink(taskid);
                Pair<String, Object> pair = new Pair<String, Object>("name.taskID", new Pair<Long, AjaxLink<Void>>(taskid, taskLink));
                list.add(pair);
            }
        }

        // The generic host detail rows follow any task-link row.
        List<Pair<String, Object>> hostData = HostDetailExecResultUtil.convertDetailContent(aTargetObj,
                aExecResult,
                state);
        list.addAll(hostData);
        return list;

    }

    @Override
    protected SortParam<String> getDefaultSort() {
        // In Wicket's SortParam the true flag means ascending, so rows start sorted by host name A
        // to Z.
        return new SortParam<String>("host", true);
    }

    private boolean checkUpdateSite() {
        Properties prop = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(updateSiteConfig);
            prop.load(inputStream);
            // parseBoolean returns true only for "true" in any letter case, so a missing isEnable
            // key or any other value counts as disabled.
            return Boolean.parseBoolean(prop.getProperty("isEnable"));
        } catch (Exception e) {
            // A missing or unreadable file is logged and treated as disabled, so the manifest hint
            // appears.
            logger.error("Load update site config failed: ", e);
            return false;
        } finally {
            Cleaner.close(inputStream);
        }
    }

    protected String replaceCommandMacro(WebCommandBean aWebCommandBean, WebCmdDialogObj bean) {
        return SSMMacroReplacer.of()
                .addMap(mArgsData)
                .addHost(bean)
                .replace(aWebCommandBean);
    }

    /**
     * Caches the converted rows on the first getObject call, so selection changes made after that
     * are not reflected in the dialog.
     */
    private static class WebCmdDialogObjModel implements IModel<List<WebCmdDialogObj>> {
        private static final long       serialVersionUID = 1L;

        private ILayoutPage      mLayout;

        private List<WebCmdDialogObj>         list;

        public WebCmdDialogObjModel(ILayoutPage aLayoutPage) {
            mLayout = aLayoutPage;
        }

        @Override
        public List<WebCmdDialogObj> getObject() {
            if (list == null) {
                list = convertHosts(new ArrayList<HostDetailBean>(getSelectedHosts().values()));
            }
            return list;
        }

        private Map<String, HostDetailBean> getSelectedHosts() {
            // The sources are tried in a fixed order: the master HostsViewPanel, then the east
            // ServiceWebCommandPanel, then the master TaskViewPanel.
            if (mLayout.getMasterPanel() instanceof HostsViewPanel) {
                return ((HostsViewPanel) mLayout.getMasterPanel()).getSelectedHosts();
            } else if (mLayout.getEastPanel() instanceof ServiceWebCommandPanel) {
                return ((ServiceWebCommandPanel) mLayout.getEastPanel()).getSelectedHosts();
            } else if (mLayout.getMasterPanel() instanceof TaskViewPanel) {
                TaskViewPanel taskViewPanel = (TaskViewPanel) mLayout.getMasterPanel();
                Long[] ids = taskViewPanel.getSelectedTasks().toArray(new Long[0]);
                // Hosts are taken from a task only when exactly one task is selected. Zero or
                // several selected tasks fall through to an empty map.
                if (ids.length == 1) {
                    long taskId = ids[0];
                    ITaskManager tm = SSMServerApplication.getSSMApp().getTaskManager();
                    StatusFutureTask<?> task = tm.getTaskStatus(taskId);
                    return TaskUtils.getSelectedHosts(task);
                }
            }
            return Collections.emptyMap();
        }

        private List<WebCmdDialogObj> convertHosts(List<HostDetailBean> aList) {
            List<WebCmdDialogObj> list = new ArrayList<WebCmdDialogObj>();
            for (HostDetailBean bean : aList) {
                WebCmdDialogObj obj = new WebCmdDialogObj();
                // Every row starts checked with an empty status, and its task id stays 0 until a
                // task is assigned.
                obj.setChecked(true);
                obj.setId(bean.getHostObjectId());
                obj.setHost(bean.getHost());
                obj.setAlias(bean.getAlias());
                obj.setStatus("");
                obj.setInstanceId(bean.getInstanceId());
                obj.setIpmiAddress(bean.getIpmiAddress());
                obj.setIpmiId(bean.getIpmiId());
                obj.setIpmiPassword(bean.getIpmiPassword());
                obj.setAddress(bean.getAddress());
                obj.setWolMacAddress(bean.getWolMacAddress());
                obj.setNrpeKeypairPort(bean.getNrpeKeypairPort());
                list.add(obj);
            }
            return list;
        }

    }

    @Override
    protected IResourceStream getExportFileResourceStream() {
        // The first provider that returns a non-null resource wins, and null means nothing to
        // export.
        for (IResultFileProvider prov : filepathProvs) {
            IResourceStream rs = prov.getExportFileResource(this);
            if (rs != null) {
                return rs;
            }
        }
        return null;
    }

    @Override
    protected String getExportFileName() {
        for (IResultFileProvider prov : filepathProvs) {
            String filename  = prov.getExportFilePathName(mWcb);
            if (filename != null) {
                return filename;
            }
        }
        // Without a provider-supplied name, the base class name is used.
        return super.getExportFileName();
    }

    @Override
    protected boolean isExportFileButtonVisible() {
        for (IResultFileProvider prov : filepathProvs) {
            // A SUMFilePathProvider met before any provider that names a file hides the button,
            // even if a later provider would name one.
            if (prov instanceof SUMFilePathProvider)
                return false;
            String filename  = prov.getExportFilePathName(mWcb);
            if (filename != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getToolTipContent() {
        // Builds an HTML table with one row per argument; without an argument map the tooltip is
        // empty.
        if (null != mArgsData) {
            StringBuffer sb = new StringBuffer();
            Set<Map.Entry<Object, Object>> set = mArgsData.entrySet();
            sb.append("<table class='table' width='300px' cellpadding=0 cellspacing=0>");
            sb.append("<tbody>");
            for (Iterator<Map.Entry<Object, Object>> iterator = set.iterator(); iterator.hasNext();) {
                Map.Entry<Object, Object> entry = iterator.next();
                String labelStr = ArgumentsUtil.spiltArgsStr(entry.getKey().toString());
                // The resource key is the command name with spaces removed, a dot and the label,
                // for example "Run Script" and "file" give RunScript.file. The label itself is the
                // fallback when the key is missing.
                String cmdResKey =
                        StringUtils.remove(mWcb.getCommandName().trim(), ' ') + "."
                        + labelStr;
                String value = entry.getValue().toString();
                value = value.replace("\"", "").replace("\\", "\\\\");
                value = value.lastIndexOf("\\") > -1 ?
                        value.substring(value.lastIndexOf("\\") + 1, value.length()) : value;
                value = value.lastIndexOf("/") > -1 ?
                        value.substring(value.lastIndexOf("/") + 1, value.length()) : value;
                sb.append("<tr><th scope='row' class='spec'>");
                sb.append(getLocalizer().getString(cmdResKey, this, labelStr) + ":");
                sb.append("</th>");
                sb.append("<td>");
                // The value is markup-escaped before it is placed into the HTML string.
                sb.append(Strings.escapeMarkup(value));
                sb.append("</td></tr>");
            }
            sb.append("</tbody>");
            sb.append("</table>");
            return sb.toString();
        }
        return "";
    }

    /** {@inheritDoc} */
    @Override
    protected void putTaskData(IStatusFutureTask<?> aTask) {
        // Stores the command, and the arguments when present, on the task under the keys command
        // and args.
        aTask.putData("command", mWcb);
        if (mArgsData != null) {
            aTask.putData("args", mArgsData);
        }
    }

    public EventBus getDomainEventBus() {
        return eventBus;
    }

    public CurrentCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    public SaveActionLogInteractor getSaveActionLogInteractor() {
        return saveActionLogInteractor;
    }

    public String getRemoteAddress() {
        // Casts the session's client info to WebClientInfo to read the remote address recorded in
        // the log entries.
        return ((WebClientInfo) getSession().getClientInfo()).getProperties().getRemoteAddress();
    }

    private void saveActionLog(WebCmdDialogObj hostObj, WebCommandBean wcb, Map<Object, Object> argsData) {
        // The host id is narrowed to int, so an id above Integer.MAX_VALUE wraps, for example
        // 2147483648 becomes -2147483648.
        final ActionLogInput input =
                ActionLogClientUtil.genFireCommandActionLogInput(hostObj.getHost(), (int) hostObj.getId(),
                        hostObj.getAddress(), getRemoteAddress(), wcb.getCommandName(), argsData,
                        credentialProvider.getCurrentCredential(), StatusTypeEnum.STARTED);
        try {
            saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);
        } catch (UnsupportCommandException e) {
            logger.debug("{} command is not supported by the action log.", wcb.getCommandName());
        } catch (SaveActionLogFailedException e) {
            logger.warn("Failed to save the action log.", e);
        }
    }

    private void saveActionLogWithExitCode(WebCmdDialogObj hostObj, WebCommandBean wcb,
            Map<Object, Object> argsData, ExitCodeEnum exitcode) {
        final ActionLogInput input =
                ActionLogClientUtil.genCommandResultActionLogInput(hostObj.getHost(), (int) hostObj.getId(),
                        hostObj.getAddress(), getRemoteAddress(), wcb.getCommandName(), argsData,
                        credentialProvider.getCurrentCredential(), exitcode);
        try {
            saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);
        } catch (UnsupportCommandException e) {
            logger.debug("{} command is not supported by the action log.", wcb.getCommandName());
        } catch (SaveActionLogFailedException e) {
            logger.warn("Failed to save the action log.", e);
        }
    }

    public TaskEventListenerFactory getActionLogListenerFactory() {
        return actionLogListenerFactory;
    }

    public TaskEventListenerFactory getTaskHistoryListenerFactory() {
        return taskHistoryListenerFactory;
    }

}
