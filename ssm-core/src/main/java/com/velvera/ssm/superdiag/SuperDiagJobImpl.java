/*
 * Runs one diagnostic job as a state machine. call() repeatedly executes the current JobState,
 * stores each step's summary and pushes it to the listener, and stops only when the state is
 * CompleteEndState or FailedEndState; a failed end becomes a CRITICAL exit code. setState is the
 * only way shown here for the state to change, so each state's execute must move the job on.
 * Outside progress and result updates are serialized by a fair lock and handed to the current
 * state. The working directory and its name are computed once from the argument's base path, MAC
 * address and a timestamp.
 */
package com.velvera.ssm.superdiag;

import com.google.common.base.Strings;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.bioscfg.BiosConfig;
import com.velvera.ssm.superdiag.iso.SuperDiagImageStore;
import com.velvera.ssm.superdiag.state.CompleteEndState;
import com.velvera.ssm.superdiag.state.FailedEndState;
import com.velvera.ssm.superdiag.state.JobState;
import com.velvera.ssm.superdiag.state.PrecheckState;
import com.velvera.ssm.tasks.AbstractProgressResult;
import com.velvera.ssm.tasks.IStage;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperDiagJobImpl extends AbstractProgressResult implements SuperDiagJob {
    private static Logger logger = LoggerFactory.getLogger(SuperDiagJobImpl.class);
    private static String SERVER_ADDRESS_IS_INVALID = "Server address %s is invalid";
    /**
     * The lock is fair, so callers of updateJobProgress and updateJobResult acquire it in arrival
     * order. call() and setState do not take it.
     */
    private Lock stateLock = new ReentrantLock(true);
    /**
     * The field is volatile because call() reads it while update methods and setState may run on
     * other threads. Every job starts in PrecheckState.
     */
    private volatile JobState state = new PrecheckState();
    private SuperDiagArgument diagArgument;
    private long taskId;
    private volatile String jobProgress;
    private volatile int jobResultExitCode;
    private DiagResultBean diagResultBean;
    private String isoUrl;
    private Path packImagePath;
    private BiosConfig biosCfg;
    private Path workingDir;
    private String workingName;
    private PropertyChangeListener support;
    public static final String VIEW = "view";
    public static final String SUMMARY = "summary";
    /**
     * StringBuffer methods are synchronized, so appends from call() and appendSummary cannot
     * interleave within a single append.
     */
    private StringBuffer mSummary = new StringBuffer();;
    /**
     * The field is static, so setJobStateFactory changes the factory for every job at once.
     */
    private static JobStateFactory jobFactory = JobStateFactory.get();
    private SuperDiagImageStore imageStore;

    /**
     * Fetched once when the class loads and shared by all jobs. setServerAddress overrides it, and
     * isUseIPv4 fetches it again if it is null or empty.
     */
    private static String serverAddress = ServerAddressUtil.fetchAddress();

    public SuperDiagJobImpl(SuperDiagArgument diagArgument) {
        // The first argument is the finished stage and the second is the set of running stages
        // that the base class uses to track progress.
        super(SuperDiagStage.FINISHED, SuperDiagStage.RUNNING_STAGES);
        this.diagArgument = diagArgument;
    }

    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    /**
     *
     * @return true means it's IPv4
     */
    public static Boolean isUseIPv4() {
        if (Strings.isNullOrEmpty(serverAddress)) {
            // try to get server address online
            serverAddress = ServerAddressUtil.fetchAddress();
        }
        InetAddress host = NetUtils.getInetAddressByIpOrHostname(serverAddress);
        if (host == null) {
            // If the address cannot be resolved, UnhandledException is thrown rather than
            // returning false.
            throw new UnhandledException(String.format(SERVER_ADDRESS_IS_INVALID, serverAddress));
        }
        String resoveAddr = host.getHostAddress();
        logger.debug("server address: [{}], isIPv4: [{}]", resoveAddr, NetUtils.isIpv4(resoveAddr));
        return NetUtils.isIpv4(resoveAddr);
    }

    public SuperDiagImageStore getSuperDiagImageStore() {
        return imageStore;
    }

    public void setSuperDiagImageStore(SuperDiagImageStore imageStore) {
        this.imageStore = imageStore;
    }

    public void setTaskId(long aTaskId) {
        taskId = aTaskId;
    }

    @Override
    public long getTaskId() {
        return this.taskId;
    }

    public void setBiosCfg(BiosConfig biosCfg) {
        this.biosCfg = biosCfg;
    }

    public BiosConfig getBiosCfg() {
        return this.biosCfg;
    }

    public String getIsoUrl() {
        return isoUrl;
    }

    public void setIsoUrl(String isoUrl) {
        this.isoUrl = isoUrl;
    }

    public Path getPackImagePath() {
        return packImagePath;
    }

    public void setPackImagePath(Path packImagePath) {
        this.packImagePath = packImagePath;
    }

    @Override
    public IPluginState call() {
        // The loop always runs the current state at least once. It ends only when some state has
        // installed one of the two terminal states through setState.
        do {
            logger.debug("execute state: {}", state.getName());
            IPluginState result = state.execute(this);
            // Each step's summary is stored with a line separator and also sent to the summary
            // listener, so a summary "ok" becomes "ok" plus the platform line separator.
            mSummary.append(result.getSummary() + System.lineSeparator());
            notifySummaryListener(this.getTaskId(), result.getSummary() + System.lineSeparator());
        } while (!isComplete());

        // This local variable shadows the state field. From here on, state means the plugin
        // result, not the JobState.
        IPluginState state = new PluginStateImpl();
        // FailedEndState maps to CRITICAL; CompleteEndState, the only other way out of the loop,
        // maps to OK.
        state.setExitCode(isFailed() ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK);
        state.setSummary(this.getSummary());

        return state;
    }

    @Override
    public String getSummary() {
        return mSummary.toString();
    }

    public void appendSummary(String summary) {
        // An empty summary is not stored, but the listener is still notified and receives only the
        // line separator.
        if (!StringUtil.isEmpty(summary)) {
            mSummary.append(summary + System.lineSeparator());
        }
        notifySummaryListener(this.getTaskId(), summary + System.lineSeparator());
    }

    private boolean isFailed() {
        return state instanceof FailedEndState;
    }

    private boolean isComplete() {
        return state instanceof CompleteEndState || state instanceof FailedEndState;
    }

    @Override
    public void updateJobProgress(String progress) {
        try {
            stateLock.lock();
            // The current state decides what a progress string means. The lock keeps this from
            // overlapping a concurrent updateJobResult.
            state.updateJobProgress(this, progress);

        } finally {
            stateLock.unlock();
        }
    }    

    @Override
    public void updateJobResult(DiagResultBean diagResultBean) throws UncheckedIOException {
        try {
            stateLock.lock();
            state.updateJobResult(this, diagResultBean);
            // The view listener is notified after the state has handled the result, while the lock
            // is still held.
            notifyViewListener();
        } finally {
            stateLock.unlock();
        }
    }    

    @Override
    public IPluginState preCheck() {
        try {
            logger.debug("precheck state: {}", state.getName());
            return state.execute(this);
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    public void clearResource() {
        // getWorkingDir computes and caches the path if it was not yet known, so this works even
        // before any other use of the directory.
        FileUtil.deleteEx(getWorkingDir().toString());
    }

    public void onTaskRemove(StatusFutureTask<?> aSelfTask) {
    }

    /**
     * This is not locked. The change is logged, then the view listener is told so that observers
     * can refresh.
     */
    public void setState(JobState state) {
        logger.debug("state change from {} to {}", this.state.getName(), state.getName());
        this.state = state;
        notifyViewListener();
    }

    public SuperDiagArgument getDiagArgument() {
        return diagArgument;
    }

    public JobState getState() {
        return state;
    }

    @Override
    public IStage changeStage(IStage aNewStage) {
        logger.debug("stage change from {} to {}", this.getStage().getStageName(), aNewStage.getStageName());
        return super.changeStage(aNewStage);
    }

    @Override
    public String getHostName() {
        return diagArgument.getHostName();
    }

    public String getBmcMac() {
        return diagArgument.getMacAddress();
    }

    @Override
    public String getBmcAddress() {
        return diagArgument.getIp();
    }

    public String getJobProgress() {
        return jobProgress;
    }

    public void setJobProgress(String jobProgress) {
        this.jobProgress = jobProgress;
    }

    @Override
    public int getJobResultExitCode() {
        return jobResultExitCode;
    }

    public void setJobResultExitCode(int jobResultExitCode) {
        this.jobResultExitCode = jobResultExitCode;
    }

    @Override
    public Path getWorkingDir() {
        // The path is built on first use as base path, then the logs folder, then the working
        // name; for example, base /data and name m_stamp give /data/logs/m_stamp.
        if (workingDir == null) {
            String workingFolder = getWorkingName();
            workingDir = Paths.get(diagArgument.getBasePath(), Constants.LOGS_FOLDER, workingFolder);
            return workingDir;
        }
        return workingDir;
    }

    @Override
    public String getWorkingName() {
        // The name is cached, so the directory and every later zip for this job share one
        // timestamp even when calls happen seconds apart.
        if (workingName == null) {
            // "HH" is the 24-hour clock, so 03:04:05 and 15:04:05 format their time part as
            // 030405 and 150405.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // The result is the MAC address, an underscore, and the 14-digit yyyyMMddHHmmss time
            // of the first call.
            workingName = StringUtil.apendStrings(
                diagArgument.getMacAddress(),
                    "_",
                sdf.format(new Date()));
        }
        return workingName;
    }

    void notifySummaryListener(long taskId, String summary) {
        // With no listener set, the summary is dropped silently.
        if (support == null) return;
        SuperDiagPropertyChangeObject message = new SuperDiagPropertyChangeObject(taskId, summary);
        // The event is named "summary" and has "" as its old value. Its source and new value are
        // the same message, which carries the task ID and text.
        PropertyChangeEvent evt = new PropertyChangeEvent(message, SUMMARY, "", message);
        support.propertyChange(evt);
    }

    void notifyViewListener() {
        if (support == null) return;
        SuperDiagPropertyChangeObject message = new SuperDiagPropertyChangeObject();
        // The view event carries a message built with no arguments, so listeners learn only that a
        // refresh is due.
        PropertyChangeEvent evt = new PropertyChangeEvent(message, VIEW, "", message);
        support.propertyChange(evt);
    }

    /**
     * Returns this so that creation and listener setup can be chained.
     */
    public SuperDiagJobImpl setPropertyChangeListener(PropertyChangeListener support) {
        this.support = support;
        return this;
    }

    public static void setJobStateFactory(JobStateFactory factory) {
        jobFactory = factory;
    }

    public static JobStateFactory getJobStateFactory() {
        return jobFactory;
    }

    public void appendDebugLog(String content) {
    }

    @Override
    public Optional<InputStream> zipWorkingDir(final String zipFileName) {
        // Precondition: getWorkingDir must have run earlier, because this reads the cached field
        // directly. If the field is still null, this line throws.
        String zipFolderPath = workingDir.toString();
        File zipFolder = new File(zipFolderPath);

        try {
            if (zipFolder.exists()) {
                // The archive is written inside the folder being zipped. Any zip left there by an
                // earlier call is deleted first, so the new archive replaces it.
                String zipFilePath = zipFolderPath + File.separator + zipFileName;
                removePreviousFile(zipFilePath);
                JarUtil.zip(zipFolderPath, zipFilePath, workingDir.toString());

                // The caller owns the returned stream and must close it.
                return Optional.of(new FileInputStream(zipFilePath));
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns empty, which is also the result when
            // the folder does not exist.
            logger.error("", e);
        }
        return Optional.empty();
    }

    public DiagResultBean getDiagResultBean() {
        return diagResultBean;
    }

    public void setDiagResultBean(DiagResultBean diagResultBean) {
        this.diagResultBean = diagResultBean;
    }

    private void removePreviousFile(final String path) {
        if (FileUtil.isExist(path)) {
            FileUtil.deleteEx(path);
        }
    }
}
