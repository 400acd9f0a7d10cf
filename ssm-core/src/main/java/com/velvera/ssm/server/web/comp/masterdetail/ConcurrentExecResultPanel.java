package com.velvera.ssm.server.web.comp.masterdetail;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.monitor.MonitoringBasePanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.lambda.ISerializableFunction;
import com.velvera.ssm.web.model.ReadOnlyModel;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.util.resource.IResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.concurrent.DelegatingSecurityContextCallable;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public abstract class ConcurrentExecResultPanel<T extends Serializable> extends AbstractSSMPanel implements Dialog.IDialogEventListener {

    private static final long serialVersionUID = 1L;

    static Logger logger = LoggerFactory.getLogger(ConcurrentExecResultPanel.class);

    private ExecResultPanel<T> mExecResultPanel;
    private Dialog mDialog;
    private Class<T> mClass;
    private Map<String, Integer> mMetaWidth;

    /**
     * a process function {@link com.velvera.ssm.web.lambda.ISerializableFunction}, tried on the obj
     * before {@link #processObj(Serializable)}; its non-null result is used instead.
     */
    private ISerializableFunction<T, IPluginState> processObjFunc;

    /**
     * add a function to process {@link com.velvera.ssm.common.exec.IExecResultCollector},
     * to execute task after exec finish before close the dialog
     */
    private ISerializableFunction<IExecResultCollector,IStatusFutureTask<?>> runJobAfter;

    public ConcurrentExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, List<T> aList, List<String> aMetaList) {
        this(aId, aLayout, aDialog, new ReadOnlyModel<>(aList), aMetaList, null, null);
    }

    public ConcurrentExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, List<T> aList, List<String> aMetaList, String aMetaId) {
        this(aId, aLayout, aDialog, new ReadOnlyModel<>(aList), aMetaList, aMetaId, null);
    }

    public ConcurrentExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, IModel<List<T>> aModel, List<String> aMetaList) {
        this(aId, aLayout, aDialog, aModel, aMetaList, null, null);
    }

    public ConcurrentExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, List<T> aList, List<String> aMetaList, String aMetaId,  Map<String, Integer> aMetaWidth ) {
        this(aId, aLayout, aDialog, new ReadOnlyModel<>(aList), aMetaList, aMetaId, null, aMetaWidth);
    }

    public ConcurrentExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId, Class<T> aClass) {
        this(aId, aLayout, aDialog, aModel, aMetaList, aMetaId, aClass, null);
    }

    public ConcurrentExecResultPanel(String aId, ILayoutPage aLayout, Dialog aDialog, IModel<List<T>> aModel, List<String> aMetaList, String aMetaId) {
        this(aId, aLayout, aDialog, aModel, aMetaList, aMetaId, null);
    }


    public ConcurrentExecResultPanel(String aId, ILayoutPage aLayout,
                                    Dialog aDialog, IModel<List<T>> aModel,
                                    List<String> aMetaList, String aMetaId, Class<T> aClass, Map<String, Integer> aMetaWidth) {
        super(aId, aLayout);

        // set properties
        mDialog = aDialog;
        mClass = aClass;
        mMetaWidth = aMetaWidth;

        // reflection with T class, to get the type of list, for grid the table
        if ( mClass==null ) {
            // use classCastException to deal with the super class, until ok
            Type type = null;
            // Resolve T from the first generic superclass that is parameterized, walking up to
            // three levels. A non-parameterized superclass yields a plain Class, so the cast
            // throws ClassCastException and the next level up is tried. If the third level also
            // fails, the exception escapes the constructor.
            try {
                type = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            } catch ( ClassCastException e ) {
                try {
                    type = ((ParameterizedType) this.getClass().getSuperclass().getGenericSuperclass()).getActualTypeArguments()[0];
                } catch ( ClassCastException e1 ) {
                    type = ((ParameterizedType) this.getClass().getSuperclass().getSuperclass().getGenericSuperclass()).getActualTypeArguments()[0];
                }
            }

            // When the argument is still a type variable or a parameterized type rather than a
            // concrete Class, mClass stays null and is passed on as null.
            if ( type instanceof Class ) {
                mClass = (Class<T>) type;
            }
        }

        // The websocket connection is supplied lazily through the layout, so it is looked up at
        // push time rather than at construction.
        mExecResultPanel = new ExecResultPanel<T>("execResultPanel", aModel, aMetaList, aMetaId, true, true, mClass, mMetaWidth, ()-> getLayout().getWSConn()) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isOnlyRunOnce() {
                return ConcurrentExecResultPanel.this.isOnlyRunOnce();
            }

            @Override
            public void onCancelEvent(AjaxRequestTarget aTarget, Collection<T> aCheckedList) {
                if (null != mDialog) {
                    mDialog.close(aTarget);
                }

                onCancelEventAfter(aTarget);
            }

            @Override
            public void onSubmitEvent(AjaxRequestTarget aTarget, Form<?> aForm, Collection<T> aCheckedList) {
                // Mark the panel as running before the job starts. The flag is reset below if no
                // task manager accepted the job, and by updateUI when the job ends.
                mExecResultPanel.setRunning(true);
                SSMWebJob job = createWebJob(aCheckedList);
                job.setUser(getSSMWebSession().getUser());

                // submit job
                IStatusFutureTask<?> task = getSSMApp().startJob(job);
                if (task == null) {
                    mExecResultPanel.setRunning(false);

                    String msg = "TaskManager is not available.";
                    error(msg);
                    ConcurrentExecResultPanel.logger.error(msg);
                    aTarget.add(mExecResultPanel);
                    return;
                }
                // The checked items are stored on the task under "selectedHosts" before subclasses
                // add their own data in putTaskData.
                task.putData("selectedHosts", aCheckedList);
                putTaskData(task);
                onSubmitEventAfter(aTarget, task.getTaskId());
            }

            @Override
            public boolean isSupportBackground() {
                return ConcurrentExecResultPanel.this.isSupportBackground();
            }

            @Override
            public boolean isPreviousButtonVisible() {
                return ConcurrentExecResultPanel.this.isPreviousButtonVisible();
            }

            @Override
            public String getBackgroundMessageKey() {
                return ConcurrentExecResultPanel.this.getBackgroundMessageKey();
            }

            @Override
            public void onPreviousEvent(AjaxRequestTarget aTarget) {
                ConcurrentExecResultPanel.this.onClickPreviousButton(aTarget);
            }

            @Override
            public boolean isExportFileButtonVisible(){
                return ConcurrentExecResultPanel.this.isExportFileButtonVisible();
            }
            
            @Override
            public IResourceStream getExportFileResourceStream() {
                return ConcurrentExecResultPanel.this.getExportFileResourceStream();
            }

            @Override
            public String getExportFileName(){
                return ConcurrentExecResultPanel.this.getExportFileName();
            }

            @Override
            public IModel<?> getExportFileButtonResourceModel() {
                IModel<?> mode = super.getExportFileButtonResourceModel();
                return getExportFileButtonName(mode);
            }

            @Override
            protected String getToolTipContent(){
                return ConcurrentExecResultPanel.this.getToolTipContent();
            }

            @Override
            protected List<Pair<String, Object>> getDetailContent(T aTargetObj, IExecResult aExecResult) {
                // target obj is missing from exec result
                if (aTargetObj == null) {
                    return Collections.emptyList();
                }

                // exec result is null or execute result is missing from exec result
                if (aExecResult == null || aExecResult.getDataObject() == null) {
                    return Collections.emptyList();
                }

                if (aExecResult.getDataObject() instanceof IPluginState) {
                    IPluginState state = (IPluginState) aExecResult.getDataObject();
                    // A subclass may supply its own details for plugin-state results. Returning
                    // null falls back to the default detail content.
                    List<Pair<String, Object>> list = ConcurrentExecResultPanel.this.getDetailContent(aTargetObj, aExecResult, state);
                    if (list != null) return list;
                }

                return super.getDetailContent(aTargetObj, aExecResult);
            }

            @Override
            protected SortParam<String> getDefaultSort() {
                return ConcurrentExecResultPanel.this.getDefaultSort();
            }

            @Override
            protected String getDialogTitle() {
                // Without a dialog the title is empty.
                return mDialog != null ? mDialog.getTitle() : "";
            }

            @Override
            protected Object formatCellData(String aMeta, Object aRawValue) {
                return ConcurrentExecResultPanel.this.formatCellData(aMeta, aRawValue);
            }
        };
        add(mExecResultPanel);
    }

    /**
     * Subclasses may return a different job. The default fans each checked item out to its own
     * sub-job.
     */
    protected SSMWebJob createWebJob(Collection<T> aCheckedList) {
        return new ConcurrentJob(aCheckedList);
    }

    /**
     * sub panel can override this method to add default sort column and sort direction.
     * @return
     */
    protected SortParam<String> getDefaultSort() {
        return null;
    }

    public boolean isOnlyRunOnce() {
        return false;
    }

    /**
     * to assign a function to process the <T> obj if support.
     *
     * @param aProcessObjFunc function
     */
    public ConcurrentExecResultPanel<T> processObj(ISerializableFunction<T, IPluginState> aProcessObjFunc) {
        this.processObjFunc = aProcessObjFunc;
        return this;
    }

    /**
     * sub panel implements this method to process one object.
     *
     * @param aObj object to process
     * @return PluginState
     */
    protected abstract IPluginState processObj(T aObj);

    /**
     * apply {@link #processObjFunc }if exists or call {@link #processObj(T)}.
     *
     * @param t obj
     * @return IPluginState
     */
    private IPluginState internalProcessObj(T t) {
        // A non-null result from the assigned function takes precedence. A null result falls back
        // to the abstract processObj.
        if ( processObjFunc != null ) {
            IPluginState iPluginState = processObjFunc.apply(t);
            if (iPluginState != null) {
                return iPluginState;
            }
        }
        return processObj(t);
    }

    protected void putTaskData(IStatusFutureTask<?> task) {

    }

    /**
     * a DTO class, to encapsulate the sub-Job class data.
     *
     * @param <T> the sub-job data type
     */
    public static class ConcurrentSubJobDto<T> {
        /**
         * the sub-job execution result
         */
        private IPluginState jobState;

        /**
         * the sub-job's data.
         */
        private T jobData;

        public ConcurrentSubJobDto(T jobData) {
            this.jobData = jobData;
        }

        public void setJobState(IPluginState jobState) {
            this.jobState = jobState;
        }

        public IPluginState getJobState() {
            return jobState;
        }

        public T getJobData() {
            return jobData;
        }
    }

    protected class ConcurrentJob extends SSMWebJob implements ITaskGroup {

        /**
         * hold the whole sub-job's data.
         */
        private Set<ConcurrentSubJobDto<T>> concurrentJobContext;

        /**
         * hold all sub-task.
         */
        private Set<Job2Process> mJob2ProcessSet = new HashSet<>();

        /**
         * hold all sub-job future tasks.
         */
        private Set<IStatusFutureTask<?>> mTaskSet = new HashSet<>();

        /**
         * buffered launcher to batch sub-job results for UI updates.
         */
        private SimpleBufferedLauncher<ConcurrentSubJobDto<T>> m_dataLauncher;

        public ConcurrentJob(Collection<T> aList) {
            // initial the context
            this.concurrentJobContext = aList.stream().map(ConcurrentSubJobDto::new).collect(Collectors.toSet());
            // initial the launcher
            this.m_dataLauncher = new SimpleBufferedLauncher<>(this::launch).size(SimpleBufferedLauncher.measureBufferSize(concurrentJobContext.size()));
        }

        @Override
        public ExitCodeEnum getExitCode() {
            // CRITICAL as soon as any sub-job reports CRITICAL. Every other combination of exit
            // codes, warnings included, maps to OK.
            return mJob2ProcessSet.stream().filter((process) -> process.getExitCode() == ExitCodeEnum.CRITICAL).collect(Collectors.toSet()).size() > 0 ?
                    ExitCodeEnum.CRITICAL : ExitCodeEnum.OK;
        }

        @Override
        public String getSummary() {
            StringBuffer ret = new StringBuffer();
            // Summaries are joined with no separator, in the iteration order of a HashSet, which
            // is not the submission order.
            mJob2ProcessSet.stream().forEach((process) -> ret.append(process.getSummary()));

            return ret.toString();
        }

        /**
         * Called from each sub-task's onDone. The latch is counted down in finally so that a
         * closed dialog or a failing add still releases runJob instead of leaving it waiting for
         * the full timeout.
         */
        private void handleJobDone(CountDownLatch latch, Job2Process subJob, ConcurrentSubJobDto<T> subJobDto) {
            try {
                // Once the dialog is closed, results are neither recorded nor pushed to the UI.
                if (!isDialogOpen()) {
                    return;
                }

                // set job exec result
                subJobDto.setJobState(subJob.getState());
                m_dataLauncher.add(subJobDto);
            } finally {
                latch.countDown();
            }
        }

        @Override
        protected void runJob() {

            long before = System.currentTimeMillis();

            // One count per sub-job. With an empty selection the count is 0, await returns at
            // once, and runJobAfter and updateUI still run while the dialog is open.
            CountDownLatch latch = new CountDownLatch(concurrentJobContext.size());
            ExecutorService pool = app.getTaskManager().getSharedPool();

            // foreach sub-job, start up.
            for (ConcurrentSubJobDto<T> subJobDto : concurrentJobContext) {
                T obj = subJobDto.getJobData();
                Job2Process subJob = new Job2Process(obj);

                // The job thread's security context is captured here and applied on the pool
                // thread for the duration of the callable, so processObj runs with the submitting
                // user's authentication.
                SecurityContext context = SecurityContextHolder.getContext();
                DelegatingSecurityContextCallable<SSMWebJob> wrapperCallable = new DelegatingSecurityContextCallable<>(subJob, context);
                StatusFutureTask<SSMWebJob> task = new StatusFutureTask<>(wrapperCallable).onDone(() -> handleJobDone(latch, subJob, subJobDto));
                pool.execute(task);

                // Registration happens after execute, so a fast sub-task may already be done
                // before it appears in these sets.
                mJob2ProcessSet.add(subJob);
                mTaskSet.add(task);
            }

            // waiting sub-job done.
            try {
                // Waits at most 120 minutes. On timeout the TimeoutException is logged below and
                // runJobAfter is skipped, but updateUI still runs. Sub-tasks still in progress are
                // not cancelled here.
                if (!latch.await(120, TimeUnit.MINUTES)) {
                    throw new TimeoutException("Execute Task Timeout: " + ConcurrentExecResultPanel.this.toString());
                }

                if (isDialogOpen()) {
                    runJobAfter();
                }
            } catch (Exception e) {
                ConcurrentExecResultPanel.logger.error("", e);
            } finally {
                // update the UI only while the dialog is still open
                if (isDialogOpen()) {
                    updateUI();
                } else {
                    ConcurrentExecResultPanel.logger.debug("Dialog is closed and ignore to update UI");
                }
            }

            long elapsed = System.currentTimeMillis() - before;
            ConcurrentExecResultPanel.logger.debug("batch job duration: {}", elapsed);
        }

        /**
         * execute after run function.
         */
        private void runJobAfter() {
            // loading the last subJob
            m_dataLauncher.forceLaunch();

            IStatusFutureTask<?> after = internalRunJobAfter(getCheckedExecResultCollector());
            if (after != null) {
                // Tag the follow-up task with its origin and the user who started this job.
                after.putData("source", SourceEnum.WEB.toString());
                after.putData("user", user);
            }
        }

        private void updateUI() {
            mExecResultPanel.setRunning(false);

            WebSocketPushMessage msg = new WebSocketPushMessage();
            mExecResultPanel.refreshDetail(msg);
            mExecResultPanel.refreshBtn(msg);

            IWebSocketConnection conn = getWSConn();
            ConcurrentExecResultPanel.logger.debug("update Dialog UI, {}", conn == null ? conn : conn.isOpen());
            if (conn != null && conn.isOpen()) {
                // launch runs on pool threads while updateUI runs on the job thread. Locking on
                // the connection keeps their sendMessage calls from interleaving on the same
                // socket.
                synchronized (conn) {
                    if (ConcurrentExecResultPanel.logger.isTraceEnabled()) {
                        ConcurrentExecResultPanel.logger.trace("send done message: {}", msg);
                    }
                    conn.sendMessage(msg);
                }
            }
        }

        @Override
        public IStatusFutureTask<?>[] list() {
            // Returns a snapshot array, so later changes to the set do not affect the caller.
            return mTaskSet.toArray(new IStatusFutureTask[0]);
        }

        /**
         * after sub job finished, call exec result collector to record and return the subJobDtos' jobData ONLY.
         * Due to subJobDtos will dropped after this function.
         * @param subJobDtos the sub-Job dtos set.
         * @return the job data list, from sub-job dtos.
         */
        private List<T> processSubJobsResults(List<ConcurrentSubJobDto<T>> subJobDtos) {
            // Returns null once the dialog is closed. This path is only fed by handleJobDone after
            // it has checked that the dialog is open.
            final IExecResultCollector execColl = getExecResultCollector();

            return subJobDtos.stream().map(subJobDto -> {
                // Non-null here. Job2Process replaces a null state with a CRITICAL "No Result"
                // state whenever the dialog is open, and only then are dtos buffered.
                IPluginState state = subJobDto.getJobState();
                IExecResult execResult = new ExecResult(subJobDto.getJobData(), state.getExitCode(),
                        state.getOutputData(), state);
                if (execColl != null) {
                    execColl.addResult(execResult);
                }

                // return current subJob
                return subJobDto;
            }).map(ConcurrentSubJobDto::getJobData).collect(Collectors.toList());
        }

        /**
         * launch the buffered subJob to update UI.
         * the parameter {@code subJobDtos} maybe a part of the whole list.
         * @param subJobDtos subJob to be notified.
         */
        public void launch(List<ConcurrentSubJobDto<T>> subJobDtos) {
            IWebSocketConnection conn = getWSConn();
            List<T> notifiedSubJobs = processSubJobsResults(subJobDtos);

            // update rows
            WebSocketPushMessage wsMessage = new WebSocketPushMessage();
            // Rows are written into the message even when no connection is open. In that case the
            // message is simply not sent.
            mExecResultPanel.updateExecResultData(wsMessage, notifiedSubJobs);
            if (conn != null && conn.isOpen()) {
                synchronized (conn) {
                    conn.sendMessage(wsMessage);
                }
            }
        }
    }

    /**
     * apply a {@link com.velvera.ssm.web.lambda.ISerializableFunction} instance to run after sub job.
     *
     * @param aRunJobAfterFunc the runJob function after sub-Job done function instance.
     * @return current instance
     */
    public ConcurrentExecResultPanel<T> runJobAfter(ISerializableFunction<IExecResultCollector, IStatusFutureTask<?>> aRunJobAfterFunc) {
        this.runJobAfter = aRunJobAfterFunc;
        return this;
    }

    /**
     * overrider this function to customize function after sub-job done.
     *
     * @param aResultCollector the sub-job result
     * @return the started {@link com.velvera.ssm.tasks.IStatusFutureTask}, or null
     */
    protected IStatusFutureTask<?> runJobAfter(IExecResultCollector aResultCollector) {
        return null;
    }

    /**
     * apply internal logic to run the job when sub-job done.
     *
     * @param aResultCollector the sub-job result
     * @return the started {@link com.velvera.ssm.tasks.IStatusFutureTask}, or null
     */
    private IStatusFutureTask<?> internalRunJobAfter(IExecResultCollector aResultCollector) {
        // Same precedence as internalProcessObj: the assigned function first, then the overridable
        // method when the function is absent or returns null.
        if ( runJobAfter != null ) {
            IStatusFutureTask<?> iStatusFutureTask = runJobAfter.apply(aResultCollector);
            if (iStatusFutureTask != null) {
                return iStatusFutureTask;
            }
        }
        return runJobAfter(aResultCollector);
    }

    private class Job2Process extends SSMWebJob {

        private T mObj;
        private IPluginState mState;

        public Job2Process(T aObj) {
            mObj = aObj;
        }

        public IPluginState getState() {
            return mState;
        }

        @Override
        public String getSummary() {
            if (mState != null) {
                return mState.getOutputData();
            }

            return "";
        }

        @Override
        public ExitCodeEnum getExitCode() {
            // mState stays null if the dialog closed before processObj returned a value; that
            // case is reported as CRITICAL, like "No Result".
            return mState != null ? mState.getExitCode() : ExitCodeEnum.CRITICAL;
        }

        @Override
        protected void runJob() {

            long start = System.currentTimeMillis();

            try {
                if (ConcurrentExecResultPanel.logger.isTraceEnabled()) {
                    ConcurrentExecResultPanel.logger.trace("----> Exec Job start: {}", mObj.toString());
                }

                mState = internalProcessObj(mObj);
            } catch (Exception ex) {
                ConcurrentExecResultPanel.logger.error("Web Command throw exception:", ex);
                // An exception becomes a CRITICAL state carrying the exception message as summary,
                // so the item still shows a result row.
                mState = new PluginStateImpl();
                mState.setExitCode(ExitCodeEnum.CRITICAL);
                mState.setSummary(ex.getMessage());
            } finally {
                // With the dialog closed, the "No Result" default below is not applied, so mState
                // can remain null after this method.
                if (!isDialogOpen()) {
                    ConcurrentExecResultPanel.logger.trace("Dialog is closed and ignore to update UI.");
                    return;
                }

                if (mState == null) {
                    // processObj returned null without throwing, so the item is reported as
                    // CRITICAL.
                    mState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "No Result");
                }

                if (ConcurrentExecResultPanel.logger.isTraceEnabled()) {
                    ConcurrentExecResultPanel.logger.trace("----> Exec Job end: {}, {}, {}ms", mObj.toString(),
                            mState.getExitCode(), System.currentTimeMillis() - start);
                }
            }
        }
    }

    protected List<Pair<String, Object>> getDetailContent(T aTargetObj, IExecResult aExecResult, IPluginState aState) {
        return null;
    }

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

    /**
     * Reads the panel's collector only while the dialog is open, and returns null after it closes.
     */
    protected synchronized IExecResultCollector getExecResultCollector() {
        if (isDialogOpen()) {
            return mExecResultPanel.getExecResultCollector();
        }

        return null;
    }

    private boolean isDialogOpen() {
        return mDialog == null || mDialog.isOpen();
    }

    private synchronized IExecResultCollector getCheckedExecResultCollector() {
        if (isDialogOpen()) {
            return mExecResultPanel.getCheckedExecResultCollector();
        }

        // After the dialog closes, an empty collector is returned instead of null, so runJobAfter
        // always receives a usable argument.
        return new ExecResultCollector();
    }

    /**
     * overwrite this method, if the panel need to support background service. 
     * @return boolean
     */
    protected boolean isSupportBackground(){
        return false;
    }

    /**
     * overwrite this method, if the panel need to support previous button. 
     * @return boolean
     */
    protected boolean isPreviousButtonVisible(){
        return false;
    }

    /**
     * overwrite this method, user do something process when click previous button. 
     * @param aTarget AjaxRequestTarget
     */
    protected void onClickPreviousButton(AjaxRequestTarget aTarget){
    }

    /**
     * overwrite this method, if the panel need to export file. 
     * @return boolean
     */
    protected boolean isExportFileButtonVisible(){
        return false;
    }

    /**
     * overwrite this method, user provide their IResourceStream. 
     * @return IResourceStream
     */
    protected IResourceStream getExportFileResourceStream(){
        return null;
    }

    /**
     * overwrite this method, user provide the export file name. 
     * @return String
     */
    protected String getExportFileName(){
        return "default";
    }

    /**
     * {@code onCancelEventAfter} will be execute when close the dialog.
     * @param aTarget ajax request target
     */
    protected void onCancelEventAfter(AjaxRequestTarget aTarget){
    }

    /**
     * {@code onSubmitEventAfter} will be execute after the job is submitted.
     * @param aTarget ajax request target
     */
    protected void onSubmitEventAfter(AjaxRequestTarget aTarget, long aUniqId){
    }

    protected String getToolTipContent(){
        return "";
    }

    protected IModel<?> getExportFileButtonName(IModel<?> model){
        return model;
    }

    protected String getBackgroundMessageKey(){
        return "button.background.notification.service";
    }

    @Override
    public void onClose(AjaxRequestTarget aTarget) {
        // Monitoring panels refresh their grid and filter. Any other master panel is re-rendered
        // as a whole.
        if (mLayout.getMasterPanel() instanceof MonitoringBasePanel) {
            ((MonitoringBasePanel) mLayout.getMasterPanel()).updateGrid(aTarget);
            ((MonitoringBasePanel) mLayout.getMasterPanel()).updateFilter(aTarget);
        } else {
            aTarget.add(mLayout.getMasterPanel());
        }
    }

    /**
     * descendant can override this method to format the master data.
     * @param aMeta 
     * @param aRawValue
     * @return Object. the data used for display
     */
    protected Object formatCellData(String aMeta, Object aRawValue) {
        return aRawValue;
    }
}
