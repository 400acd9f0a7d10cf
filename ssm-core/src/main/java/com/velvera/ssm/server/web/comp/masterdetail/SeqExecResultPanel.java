/*
 * Runs a user-checked list of items one at a time on a background job and streams each item's
 * result to the browser over a websocket. The panel wraps an anonymous ExecResultPanel whose hooks
 * forward to this class's overridable methods, and its submit event starts a Job2Process. The job
 * calls processObjResult for each item, records the result in the child panel's collector and
 * buffers the row. Buffered rows are pushed in batches through launch. When the loop ends, one
 * final message refreshes the detail, all rows and the buttons. Subclasses supply the per-item
 * work by overriding processObj or processObjResult.
 */
package com.velvera.ssm.server.web.comp.masterdetail;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.MonitoringBasePanel;
import com.velvera.ssm.web.model.ReadOnlyModel;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;
import com.velvera.ssm.web.websocket.WebSocketUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.util.resource.IResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SeqExecResultPanel<T extends Serializable> extends AbstractSSMPanel implements Dialog.IDialogEventListener {

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(SeqExecResultPanel.class);

    /**
     * Child panel that renders the rows and owns the result collector; the worker thread reaches
     * it through sourcePanel.
     */
    private ExecResultPanel<T> mExecResultPanel;
    private Dialog mDialog;
    private Class<T> mClass;
    private boolean isRefreshMaster = true;
    /**
     * Holds the task id of the most recently submitted job; each submit overwrites it.
     */
    private long taskId;
    /**
     * Optional per-column widths, passed unchanged to the child panel; null in the shorter
     * constructors.
     */
    private Map<String, Integer> mMetaWidth;

    /**
     * The list-based constructors wrap the list in a ReadOnlyModel and pass a null class, so the
     * item type is resolved by reflection below.
     */
    public SeqExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, List<T> aList,
                              List<String> aMetaList) {
        this(aId, aLayout, aDialog,
                new ReadOnlyModel<List<T>>(aList), aMetaList, null, null);
    }

    public SeqExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, List<T> aList,
                              List<String> aMetaList, String aMetaId) {
        this(aId, aLayout, aDialog, new ReadOnlyModel<List<T>>(aList), aMetaList, aMetaId, null);
    }

    public SeqExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, List<T> aList,
                              List<String> aMetaList, String aMetaId, Map<String, Integer> aMetaWidth) {
        this(aId, aLayout, aDialog,
                new ReadOnlyModel<List<T>>(aList), aMetaList, aMetaId, null, aMetaWidth);
    }

    public SeqExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, IModel<List<T>> aModel,
                              List<String> aMetaList, String aMetaId, Class<T> aClass) {
        this(aId, aLayout, aDialog, aModel, aMetaList, aMetaId, aClass, null);
    }

    public SeqExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, IModel<List<T>> aModel,
                              List<String> aMetaList, String aMetaId, Class<T> aClass, Map<String, Integer> aMetaWidth) {
        super(aId, aLayout);
        mDialog = aDialog;

        mClass = aClass;
        mMetaWidth = aMetaWidth;
        // Without an explicit class, the item type is read from the subclass's generic
        // declaration; for example, class Foo extends SeqExecResultPanel<Bar> yields Bar.
        if (mClass == null) {
            Type type;
            try {
                type = ((ParameterizedType) getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[0];
            } catch (ClassCastException ec) {
                type = ((ParameterizedType) getClass()
                        .getSuperclass()
                        .getGenericSuperclass()).getActualTypeArguments()[0];
            }
            // If the type argument is a type variable or a parameterized type rather than a Class,
            // mClass stays null and null is passed to the child panel.
            if (type instanceof Class<?>) {
                mClass = (Class<T>) type;
            }
        }
        mExecResultPanel = new ExecResultPanel<T>("execResultPanel", aModel, aMetaList, aMetaId,
                true, true, mClass, mMetaWidth) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isOnlyRunOnce() {
                return SeqExecResultPanel.this.isOnlyRunOnce();
            }

            @Override
            public void onCancelEvent(AjaxRequestTarget aTarget, Collection<T> aCheckedList) {
                SeqExecResultPanel.logger.debug("...................on cancel..................{}", SeqExecResultPanel.this.mDialog);
                if (null != SeqExecResultPanel.this.mDialog) {
                    SeqExecResultPanel.this.mDialog.close(aTarget);
                }

                SeqExecResultPanel.this.onCancelEventAfter(aTarget);
            }

            @Override
            public void onSubmitEvent(AjaxRequestTarget aTarget, Form<?> aForm,
                                      Collection<T> aCheckedList) {
                // The job runs outside the request, so this returns at once and results reach the
                // page over the websocket instead of this AjaxRequestTarget.
                Job2Process<T> job = new Job2Process<>(aCheckedList, SeqExecResultPanel.this);
                SeqExecResultPanel.this.getSSMApp().startJob(job);
                SeqExecResultPanel.this.taskId = job.getTaskId();
            }

            @Override
            public boolean isPreviousButtonVisible() {
                return SeqExecResultPanel.this.isPreviousButtonVisible();
            }

            @Override
            public boolean isSupportBackground() {
                // Background running is turned off here, so no background message key is needed
                // and getBackgroundMessageKey returns null.
                return false;
            }

            @Override
            public void onPreviousEvent(AjaxRequestTarget aTarget) {
                SeqExecResultPanel.this.onClickPreviousButton(aTarget);
            }

            @Override
            public boolean isExportFileButtonVisible() {
                return SeqExecResultPanel.this.isExportFileButtonVisible();
            }

            @Override
            public IResourceStream getExportFileResourceStream() {
                return SeqExecResultPanel.this.getExportFileResourceStream();
            }

            @Override
            public String getExportFileName() {
                return SeqExecResultPanel.this.getExportFileName();
            }

            @Override
            public IModel<?> getExportFileButtonResourceModel() {
                IModel<?> model = super.getExportFileButtonResourceModel();
                return SeqExecResultPanel.this.getExportFileButtonName(model);
            }

            @Override
            protected SortParam<String> getDefaultSort() {
                return SeqExecResultPanel.this.getDefaultSort();
            }

            @Override
            public String getBackgroundMessageKey() {
                return null;
            }

            @Override
            protected String getDialogTitle() {
                // Falls back to an empty title when the panel was built without a dialog.
                return SeqExecResultPanel.this.mDialog != null ? SeqExecResultPanel.this.mDialog.getTitle() : "";
            }

            @Override
            protected Object formatCellData(String aMeta, Object aRawValue) {
                return SeqExecResultPanel.this.formatCellData(aMeta, aRawValue);
            }
        };
        add(mExecResultPanel);
    }

    protected SortParam<String> getDefaultSort() {
        return null;
    }

    public boolean isOnlyRunOnce() {
        return false;
    }

    /**
     * Captures the session id and websocket page key while still on the request thread, so the
     * worker can find the page's connection later.
     */
    private static class Job2Process<T extends Serializable> extends SSMWebJob {
        private Collection<T> mCheckedList;
        private SeqExecResultPanel<T> sourcePanel;
        private String sessionId;
        private IKey key;

        private BufferedLauncher<T> m_dataLauncher;

        public Job2Process(Collection<T> aCheckedList, SeqExecResultPanel<T> aSourcePanel) {
            mCheckedList = aCheckedList;
            sourcePanel = aSourcePanel;
            this.sessionId = aSourcePanel.getSessionId();
            this.key = aSourcePanel.getWSPageKey();

            // Rows are handed to launch in batches by the launcher, whose rule gets the total item
            // count and the tuning values set below.
            EnableBufferRule<T> rule = new EnableBufferRule<>(mCheckedList.size());
            rule.setWindowSize(5);
            rule.setExpectDataPutInTime(150);
            rule.setExpectMaxSpendTime(3000);
            m_dataLauncher = new BufferedLauncher<>(this::launch)
                    .size(30)
                    .enableRule(rule);
        }

        @Override
        protected void runJob() {
            long init = System.currentTimeMillis();
            IExecResultCollector collector = sourcePanel.mExecResultPanel.getExecResultCollector();
            int idx = 0;
            // Items are processed strictly in the checked collection's order; a finished flag set
            // elsewhere stops the loop before the next item.
            for (T t : mCheckedList) {
                idx++;

                //Stop processing once the job is marked finished.
                if (this.isFinished) {
                    break;
                }

                long job_begin = System.currentTimeMillis();
                // An exception from processObj comes back as a CRITICAL result, so one failing
                // item does not end the loop.
                ExecResult r = sourcePanel.processObjResult(t);
                long job_end = System.currentTimeMillis();
                SeqExecResultPanel.logger.info("\n--> Exec Job end: obj:{}, msg:{} ({}ms ,idx:{})",
                        t.getClass().getSimpleName(), r.getMessage(), (job_end - job_begin), idx);

                if (SeqExecResultPanel.logger.isTraceEnabled()) {
                    SeqExecResultPanel.logger.trace("obj={}", t.toString());
                }

                collector.addResult(r);
                WebSocketPushMessage message = new WebSocketPushMessage();
                sourcePanel.mExecResultPanel.updateExecResultData(message, Arrays.asList(t));
                // The row is only queued here; it reaches the browser when the launcher calls
                // launch or when forceLaunch runs at the end.
                m_dataLauncher.add(t);
            }
            //reset the thread's session
            ThreadContext.setSession(session);

            // Marks the job finished, which also makes the loop check above stop any further pass.
            this.isFinished = true;
            // The running flag is cleared before the final message is built, so the refresh calls
            // below render the stopped state.
            sourcePanel.mExecResultPanel.setRunning(false);

            WebSocketPushMessage finalMessage = new WebSocketPushMessage();
            sourcePanel.mExecResultPanel.refreshDetail(finalMessage);
            // The final message carries every item again, not only the last batch, so all rows
            // show their latest state.
            sourcePanel.mExecResultPanel.updateExecResultData(finalMessage,
                    mCheckedList.stream().collect(Collectors.toList()));
            sourcePanel.mExecResultPanel.refreshBtn(finalMessage);

            // The connection is looked up again at the end; if it is missing or closed, the
            // leftover buffered rows and the final message are both dropped.
            IWebSocketConnection conn = WebSocketUtil.getWSConn(app.getName(), sessionId, key);

            //flush the buffered data and send the final message when the connection is open.
            if (conn != null && conn.isOpen()) {
                //short pause before the final messages.
                ThreadUtil.sleep(300);
                // Locking on the connection, as launch does, stops a batch send from interleaving;
                // flushing first makes the final message arrive after the last rows.
                synchronized (conn) {
                    this.m_dataLauncher.forceLaunch();
                    conn.sendMessage(finalMessage);
                }
            }

            SeqExecResultPanel.logger.info("Finish Seq jobs... {}ms", (System.currentTimeMillis() - init));
        }

        /**
         * Callback used by the launcher: it renders one batch of rows into a new message and sends
         * it only if the connection is open, otherwise the batch is lost.
         */
        public void launch(List<T> lsData) {
            IWebSocketConnection conn = WebSocketUtil.getWSConn(app.getName(), sessionId, key);
            WebSocketPushMessage wsMessage = new WebSocketPushMessage();
            sourcePanel.mExecResultPanel.updateExecResultData(wsMessage, lsData);
            if (conn != null && conn.isOpen()) {
                synchronized (conn) {
                    conn.sendMessage(wsMessage);
                }
            }
        }
    }

    /**
     * Default body that always throws; a subclass must override this or processObjResult.
     */
    protected String processObj(T t) {
        throw new UnhandledException("Please implement processoObj method");
    }

    /**
     * Turns processObj into a result: a returned string "done" becomes OK with message "done", and
     * a thrown exception becomes CRITICAL carrying the exception's message.
     */
    protected ExecResult processObjResult(T t) {
        try {
            String msg = processObj(t);
            return new ExecResult(t, ExitCodeEnum.OK, msg);
        } catch (Exception ex) {
            logger.warn("Process object fail:", ex);
            return new ExecResult(t, ExitCodeEnum.CRITICAL, ex.getMessage());
        }
    }

    /**
     * The titles are stored on the child panel; these accessors only forward to it.
     */
    public String getMasterTitle() {
        return mExecResultPanel.getMasterTitle();
    }

    public void setMasterTitle(String aMasterTitle) {
        mExecResultPanel.setMasterTitle(aMasterTitle);
    }

    public String getDetailTitle() {
        return mExecResultPanel.getDetailTitle();
    }

    public void setDetailTitle(String aDetailTitle) {
        mExecResultPanel.setDetailTitle(aDetailTitle);
    }

    protected boolean isPreviousButtonVisible() {
        return false;
    }

    protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
    }

    protected boolean isExportFileButtonVisible() {
        return false;
    }

    protected IResourceStream getExportFileResourceStream() {
        return null;
    }

    /**
     * Name offered for the exported file unless a subclass overrides it.
     */
    protected String getExportFileName() {
        return "default";
    }

    /**
     * Hook that returns the child panel's default button label model unchanged.
     */
    protected IModel<?> getExportFileButtonName(IModel<?> model) {
        return model;
    }

    protected void onCancelEventAfter(AjaxRequestTarget aTarget) {
    }

    @Override
    public void onClose(AjaxRequestTarget aTarget) {
        // A monitoring master panel refreshes its grid and filter in place; any other master panel
        // is re-rendered whole through the Ajax target.
        if (mLayout.getMasterPanel() instanceof MonitoringBasePanel) {
            ((MonitoringBasePanel) mLayout.getMasterPanel()).updateGrid(aTarget);
            ((MonitoringBasePanel) mLayout.getMasterPanel()).updateFilter(aTarget);
        } else {
            aTarget.add(mLayout.getMasterPanel());
        }
    }

    /**
     * Identity hook; the child panel calls it for every cell, so overrides can reformat values by
     * column meta name.
     */
    protected Object formatCellData(String aMeta, Object aRawValue) {
        return aRawValue;
    }
}
