/*
 * Runs one operating-system deployment against a single server through its BMC, reporting progress
 * as a text summary that is mirrored into a per-host log file. The caller is expected to run
 * preCheck first, because it records the BMC MAC address and boot option that call depends on.
 * call then runs four phases in order. First it waits until the ISO provider reports that this
 * host's ISO and answer file are ready. Next it boots the host from that ISO over HTTP, reboots
 * it, and blocks until syslog-driven DeployHost transitions, delivered through change, mark the
 * installation as ended or timed out. It then waits and checks that the installed OS answers on
 * one of its IPs. Progress text is shared through mSummary and mDiffPointer, cancellation through
 * mIsTerminated, and clearResource waits on mDoneLatch before deleting the result folder.
 */
package com.velvera.ssm.deployos;

import com.intel.podm.client.resources.redfish.BootOptionResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.bios.bootoption.BootOption;
import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.deployos.enums.DeployOSStageEnum;
import com.velvera.ssm.deployos.enums.ScreenshotStatusEnum;
import com.velvera.ssm.deployos.exception.DeployOSException;
import com.velvera.ssm.deployos.exception.UnsupportScreenshotException;
import com.velvera.ssm.deployos.factory.BootFromInstallationMediaData;
import com.velvera.ssm.deployos.factory.BootFromInstallationMediaStrategyFactory;
import com.velvera.ssm.deployos.iso.provider.IIsoProvider;
import com.velvera.ssm.deployos.iso.provider.IIsoStatusListener;
import com.velvera.ssm.deployos.iso.provider.impl.IsoProviderImp;
import com.velvera.ssm.deployos.strategy.BootFromInstallationMediaStrategy;
import com.velvera.ssm.deployos.syslog.DeployHost;
import com.velvera.ssm.deployos.syslog.IProgressTransitionListener;
import com.velvera.ssm.deployos.syslog.ProgressTransitionEnum;
import com.velvera.ssm.deployos.web.DeployProgressPanel;
import com.velvera.ssm.deployos.web.DeploySummaryPanel;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.IsVirtualCDROMBootOptionPredicate;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.tasks.AbstractProgressResult;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.IStage;
import com.velvera.ssm.tasks.ITaskEvent;
import com.velvera.ssm.tasks.ITaskIdAware;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;
import com.velvera.ssm.web.SSMWebConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployCallable extends AbstractProgressResult implements IProgressCallable<IPluginState>, IProgressTransitionListener , IIsoStatusListener, ITaskEvent, ITaskIdAware{

    /**
     * Log pattern for stage changes; its two placeholders take the BMC address and the stage
     * value.
     */
    private static final String IP_CHANGE_TO_STAGE = "IP : {} , Change to Stage {}.";

    private static Logger logger = LoggerFactory.getLogger(DeployCallable.class);
    private final SSMWebConfig ssmwebConfig ;

    /**
     * Suffixes appended to the escaped BMC address to name the screenshot and the debug archive
     * inside the result folder.
     */
    private String SCREENSHOT_EXTENSION = ".png";
    private String DEBUG_INFO_EXTENSION = "_debug.tar";
    /**
     * Relative folder handed to the boot strategy and to changeBootFromHD.
     */
    static String mDeploy = "deploy/";

    private String mBmcAddress;
    private String mBmcMacAddress = null;
    private String mAccount;
    private String mPassword;
    private String mIsoName;
    private String mKsName;
    private BmcProtocol mProtocol;
    /**
     * Set by change on either timeout transition and read by startDeploy after addFilterToListener
     * returns; it is written before the synchronized block that releases the waiter, so the
     * waiting thread sees it.
     */
    private boolean mIsTimedout = false;
    /**
     * Becomes true only after the install-start transition has switched the next boot to disk;
     * startDeploy fails when it is still false.
     */
    private boolean mBootToHD = false;
    /**
     * Written by notify just before it releases mIsoPreparedLatch, so after a successful wait it
     * holds this host's preparation result.
     */
    private IPluginState mPrepareIsoStatus = null;
    /**
     * Whole progress text, appended by the deploy thread and by change callbacks; mDiffPointer
     * indexes into it.
     */
    private StringBuffer mSummary = new StringBuffer();
    private DeployHost mDeployHost;
    /**
     * Released once, by notify, when the ISO provider reports on this host.
     */
    private CountDownLatch mIsoPreparedLatch = new CountDownLatch(1);
    /**
     * Timeout for DeployHost before installation starts and for the OS boot check; a property
     * value of -1 selects DeployHost.DEFULT_TIMEDOUT_SECONDS.
     */
    private int mTimedout;
    /**
     * Pause after the switch to disk boot, one minute (60000 ms) unless setWaitRebootTime changes
     * it.
     */
    private long mWaitRebootTime = TimeUnit.MINUTES.toMillis(1);

    private ISyslogListener[] mDeployOsListeners = new ISyslogListener[0];
    private IIsoProvider mIsoProvider = IsoProviderImp.getInstance();
    private Path mResultFolderPath;
    private Path mResultLogPath;
    private Path mResultScreenshotPath;
    private ScreenshotStatusEnum mScreenshotStatusEnum = ScreenshotStatusEnum.NONE;

    /**
     * Log file channel, opened in append mode by call and closed in its finally block;
     * writeDataToFile needs it open.
     */
    private FileChannel mFC;
    /**
     * Offset into mSummary where the next getSummaryDiff starts; getSummary and SummaryAppender
     * also move it.
     */
    private AtomicInteger mDiffPointer = new AtomicInteger();

    private boolean mUEFI = false;
    private boolean isISOMounted = false;
    /**
     * Set by stop from another thread and checked only between the phases of call, so a running
     * wait is not interrupted.
     */
    private volatile  boolean mIsTerminated = false;
    /**
     * Created at the start of call and counted down in its finally block; clearResource waits on
     * it.
     */
    private volatile CountDownLatch mDoneLatch = null;

    /**
     * IP that checkOSBoot found alive; it is quoted in the final success line.
     */
    private String mAliveIp;

    private long mTaskId;
    private String escapeColonBmcAddress;
    /**
     * Filled by preCheck and passed into the boot strategy, so call without a prior successful
     * preCheck hands the strategy null.
     */
    private BootOption bootOption;
    /**
     * Created in call; every later phase appends through it, so none of them may run before call.
     */
    private SummaryAppender summaryAppender;

    /**
     * Copies only the file names of the ISO and answer-file paths, and creates the result folder
     * at once so mResultLogPath exists before call opens it.
     */
    public DeployCallable(final DeployArgument da, SSMWebConfig ssmwebConfig, final ISyslogListener ... aDeployOsListeners){

        super(DeployOSStageEnum.values());
        this.ssmwebConfig = ssmwebConfig;
        mBmcAddress = da.getBmcAddress();
        escapeColonBmcAddress = FileUtil.escapeFileName(mBmcAddress);
        mAccount = da.getAccount();
        mPassword = da.getPassword();
        mProtocol = da.getBmcProtocol();

        mIsoName = new File(da.getIsoPath()).getName();
        mKsName = new File(da.getKsPath()).getName();

        mDeployOsListeners = aDeployOsListeners;

        // Registers before call runs; a notification that arrives early still counts the latch
        // down and is not lost.
        mIsoProvider.addIsoStatusListener(this);

        //set the timeout
        int timedout = DeployOSProperties.getValue("timeout_checkhost");
        // A property value of -1 means "unset", so the default is used; any other value, for
        // example 1800, is used as it stands.
        mTimedout = timedout == -1 ? DeployHost.DEFULT_TIMEDOUT_SECONDS : timedout;

        //the way to install OS by bios UEFI
        mUEFI = da.isUEFI();

        createLogsFolder();
    }

    @Override
    public void setTaskId(long aTaskId) {
        this.mTaskId = aTaskId;
    }

    /**
     * Creates deploy/logs relative to the working directory, then a folder named from the escaped
     * address, an underscore and the time as 14 digits (yyyyMMddHHmmss), made absolute so later
     * relative lookups do not depend on the working directory.
     */
    private void createLogsFolder() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Path logsPath = Paths.get("deploy", "logs");
        if(!logsPath.toFile().exists()){
            FileUtil.createFolder(logsPath.toString());
        }

        String resultFolderName = StringUtil.apendStrings(escapeColonBmcAddress, "_", sdf.format(new Date()));
        mResultFolderPath = Paths.get("deploy", "logs", resultFolderName).toAbsolutePath();
        FileUtil.createFolder(mResultFolderPath.toString());

        mResultLogPath = mResultFolderPath.resolve(escapeColonBmcAddress + ".log");

        logger.info("IP : {} , Create log file : {}", mBmcAddress,mResultLogPath.toFile().getAbsolutePath());
    }

    /**
     * Only raises the flag; call throws at its next checkTerminatedFlag, and call's catch turns
     * that into a CRITICAL result.
     */
    public void stop(){
        logger.debug("Stop the deploy callable thread");
        mIsTerminated = true;
    }

    public DeployHost getDeployHost(){
        return mDeployHost;
    }

    private void checkTerminatedFlag() throws DeployOSException{

        if(mIsTerminated){
            throw new DeployOSException(StringUtil.apendStrings("Deploy task ", mBmcAddress, " is canceled."));
        }
    }


    /**
     * Each phase that ends with a non-OK result returns at once. Any exception becomes CRITICAL
     * carrying only its message, not the summary. The finally block runs on every one of these
     * paths.
     */
    @Override
    public IPluginState call() throws Exception {

        String debugAFPath = null;
        File debugAnswerFile = null;

        try {
            this.mDoneLatch = new CountDownLatch(1);

            // Opened with CREATE and APPEND, so text from this run is added after whatever the
            // file already holds.
            mFC = FileChannel.open(mResultLogPath, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            // Receives the current stage from the superclass along with the shared summary,
            // pointer, channel and task id.
            summaryAppender = new SummaryAppender(mSummary, mDiffPointer, mFC, mTaskId, mCurrentStage);

            IPluginState createNewIsoStatus = createNewIso();
            if (ExitCodeEnum.OK != createNewIsoStatus.getExitCode()) {
                return createNewIsoStatus;
            }

            // The answer file is copied into the result folder as answer_file.cfg so it is kept
            // with the log and served with the other results.
            debugAnswerFile = mIsoProvider.getDebugAnswerFile(mBmcAddress);

            if (debugAnswerFile == null) {
                throw new UnhandledException("Failed to get the AnswerFile.");
            }

            debugAFPath = mResultFolderPath.toString() + File.separator + "answer_file.cfg";
            FileUtil.copyFile(debugAnswerFile, new File(debugAFPath));

            checkTerminatedFlag();

            IPluginState startDeployStatus = startDeploy();
            if (ExitCodeEnum.OK != startDeployStatus.getExitCode()) {
                return startDeployStatus;
            }

            checkTerminatedFlag();

            IPluginState postCheckStatus = postCheck();
            if (ExitCodeEnum.OK != postCheckStatus.getExitCode()) {
                return postCheckStatus;
            }

            checkTerminatedFlag();

            String installOK = StringUtil.apendStrings("Installation is complete.", " ", mAliveIp, " is alive.");
            summaryAppender.appendSummary(installOK);

            return new PluginStateImpl(ExitCodeEnum.OK, getSummary());
        }catch (Exception e){

            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
        finally {

            // Unmounts only if startDeploy recorded a mounted ISO. It then closes the log channel,
            // removes the ISO listener and cancels the DeployHost timer, and finally releases
            // anyone blocked in clearResource.
            unmountIsoIfMountIsoSuccess();
            Cleaner.close(mFC);

            clearGenericResource();
            if(mDoneLatch != null){
                mDoneLatch.countDown();
            }
        }

    }

    private void unmountIsoIfMountIsoSuccess() {
        logger.info("IP : {} , Unmount iso, needToUnmountIso: {}", mBmcAddress, isISOMounted);
        if(isISOMounted) {
            unmountIso();
        }
    }

    /**
     * Copies the bytes through a 1 KB buffer and flushes it whenever it is full; for example, 2500
     * bytes go out as 1024, 1024, then the last 452. I/O errors are logged and not passed on.
     */
    private void writeDataToFile(byte[] data) {

        ByteBuffer buff = ByteBuffer.allocate(1024);
        try{
            for(byte b : data){
                if(!buff.hasRemaining()){
                    buff.flip();
                    mFC.write(buff);
                    buff.clear();
                }
                buff.put(b);
            }

            // Flushes the partly filled tail; an empty array leaves the position at 0 and writes
            // nothing.
            if(buff.position() != 0){
                buff.flip();
                mFC.write(buff);
                buff.clear();
            }

        }catch (IOException ex){
            logger.error("write to result fail", ex);
        }

    }

    /**
     * Enters the Prepare stage and writes the ISO and answer-file lines straight into mSummary and
     * the log. It then blocks until the provider reports. A wait that ends in the one-hour timeout
     * arrives as InterruptedException and is reported as CRITICAL.
     */
    private IPluginState createNewIso() {

        logger.info(IP_CHANGE_TO_STAGE, mBmcAddress, DeployOSStageEnum.Prepare.getValue());
        changeStage(DeployOSStageEnum.Prepare.getValue());

        StringBuilder tmpSb = new StringBuilder();
        String uefiStr = mUEFI ? " (UEFI Boot)" : "";
        tmpSb.append("  Installation source : ").append(mIsoName).append(uefiStr).append("\n");
        tmpSb.append("  Answer file : ").append(mKsName).append("\n");
        mSummary.append(tmpSb);
        //print the summary with nothing in diff buffer
        writeDataToFile(tmpSb.toString().getBytes(StandardCharsets.UTF_8));
        summaryAppender.appendSummary("Running : Pack a new ISO DVD. Please wait for a while.");

        try{

            //wait for the answerfile and iso file finish preparing
            waitForFilesPrepare();

        }catch (InterruptedException e){

            logger.info("IP : {} , Create iso job is intterupted.", mBmcAddress);
            summaryAppender.appendSummary("Thread is interrupted.");
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, getSummary());
        }

        // A non-OK preparation result has its own summary copied into ours before this phase
        // fails.
        if(mPrepareIsoStatus != null && mPrepareIsoStatus.getExitCode() != ExitCodeEnum.OK){

            summaryAppender.appendSummary(mPrepareIsoStatus.getSummary());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, getSummary());
        }
        //no need to catpture the screenshot.
        return new PluginStateImpl(ExitCodeEnum.OK, getSummary());
    }

    /**
     * Waits 10 s, then sorts the IPs that DeployHost collected relative to the BMC address and
     * lets checkOSBoot find one that answers. On failure it captures a screenshot before returning
     * CRITICAL. mDeployHost is set here because this phase runs only after startDeploy succeeded.
     */
    private IPluginState postCheck() {

        IPluginState state = DeployOSUtil.sleep(10*1000);
        if(state.getExitCode() != ExitCodeEnum.OK){
            return state;
        }

        summaryAppender.appendSummary("Running : Check if OS is started");
        try {
            logger.info("IP : {} , Check OS boot.", mBmcAddress);

            //get all ip address from deploy host
            List<String> sortedIps = DeployOSUtil.getSortedOsIps(mDeployHost.getIpAddressList(), mBmcAddress);

            //recheck the all ip
            mAliveIp = DeployOSUtil.checkOSBoot(sortedIps, mTimedout);

        }catch (PluginExecutionException | DeployOSException e){
            captureScreenshot();
            summaryAppender.appendSummary(e.getMessage());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, getSummary());
        }

        return new PluginStateImpl(ExitCodeEnum.OK, getSummary());
    }

    /**
     * Replaces the one-minute pause that startDeploy takes after the disk boot switch.
     */
    void setWaitRebootTime(final long aWaitRebootTime){
        mWaitRebootTime = aWaitRebootTime;
    }

    /**
     * Returns whether the BMC accepted the clear request; startDeploy collects the diagnostic info
     * on failure only when this returned true.
     */
    private boolean clearSWFRU(){
        try {
            DeployOSUtil.clearProvisionDiagInfo(mBmcAddress, mAccount, mPassword, mProtocol);
            return true;
        }catch (final DeployOSException e){
            summaryAppender.appendSummary("Not support BMC debug information on the motherboard.");
            return false;
        }

    }

    /**
     * Appends the diagnostic info one summary line per text line; any failure is appended as a
     * message instead of being thrown.
     */
    private void collectSWFRU() {

        try {
            final ProvisionDiagInfo info = DeployOSUtil.readProvisionDiagInfo(mBmcAddress, mAccount, mPassword, mProtocol);
            summaryAppender.appendSummary("Additional Information:");

            Arrays.stream(StringUtil.splitToLines(info.toString())).forEach(summaryAppender::appendSummary);
        }catch (final Exception e){
            summaryAppender.appendSummary(StringUtil.apendStrings("Read BMC debug information failed: ", e.getMessage()));
        }
    }

    /**
     * The boot strategy is built outside the try, so a missing ISO throws straight to call,
     * skipping this method's finally block and leaving isISOMounted false.
     */
    private IPluginState startDeploy() {

        logger.info(IP_CHANGE_TO_STAGE, mBmcAddress, DeployOSStageEnum.BootDVD.getValue());

        summaryAppender.appendSummary("Files are ready.");
        changeStage(DeployOSStageEnum.BootDVD.getValue());
        boolean supportFWFRU = false;

        BmcInterfaceConfig bmcConfig = getBmcConfig(mBmcAddress, mAccount, mPassword, mProtocol);
        BootFromInstallationMediaStrategy strategy = generateBootStrategy(bmcConfig);

        try{
            strategy.bootFromMedia();
            // Clears the BMC diagnostic info before the reboot; the result also records whether
            // the board supports it.
            supportFWFRU = clearSWFRU();

            DeployOSUtil.reboot(mBmcAddress, mAccount, mPassword, mProtocol);

            Thread.sleep(1L);

            final long startTime = System.currentTimeMillis();
            //create the deploy host instance which is used to check the installation complete flag.
            addFilterToListener();


            //timeout, get screenshot
            if(mIsTimedout){

                captureScreenshot();

                //get debug info
                collectDebugInfo();
            }

            // Still false when the switch to disk boot failed, even though the wait above has
            // ended.
            if(!mBootToHD){
                throw new DeployOSException("Failed to specify disk drive to boot.");
            }
            logger.info("IP : {} , Receive messages : {} millseconds", mBmcAddress, (System.currentTimeMillis() - startTime));

            summaryAppender.appendSummary("Running : Reboot from disk drive. Please wait for a while.");
            Thread.sleep(mWaitRebootTime);

        } catch (final Throwable e){
            summaryAppender.appendSummary(e.getMessage());
            if(supportFWFRU){
                collectSWFRU();
            }
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, getSummary());
        }
        finally{
            logger.info("IP : {} , Start to Cleanup.", mBmcAddress);
            // Records the mount state for call's finally to unmount, and detaches this host from
            // the syslog listeners on every path.
            isISOMounted = strategy.isISOMounted();
            removeFilterFromListener();
        }

        return new PluginStateImpl(ExitCodeEnum.OK, getSummary());
    }

    /**
     * Serves the prepared ISO over this application's web server at bootimage/<iso name> on the
     * configured port. The strategy also gets the boot option read in preCheck and the UEFI flag.
     * It throws UnhandledException if the provider has no ISO for this address.
     */
    private BootFromInstallationMediaStrategy generateBootStrategy(BmcInterfaceConfig bmcConfig) {
        File isoFile = mIsoProvider.getIsoFile(bmcConfig.getIp());
        if (isoFile == null) {
            throw new UnhandledException("Failed to get the ISO file.");
        }
        IsoPathProvider isoPathProvider = HttpIsoPathProvider.custom()
            .setAddress(ServerAddressUtil.fetchAddress())
            .setPort(String.valueOf(ssmwebConfig.getPort()))
            .setIsoPath("bootimage/" + isoFile.getName())
            .build();
        BootFromInstallationMediaStrategyFactory factory = BootFromInstallationMediaStrategyFactory.getInstance();
        BootFromInstallationMediaData bootData = new BootFromInstallationMediaData(this.bootOption, isoPathProvider, mDeploy, mResultFolderPath.toString(), mUEFI);
        return factory.createBootStrategy(bmcConfig, bootData, summaryAppender);
    }

    private static BmcInterfaceConfig getBmcConfig(String ip, String id, String pw, BmcProtocol protocol) {
        return BmcInterfaceConfig.custom()
            .withIp(ip)
            .withId(id)
            .withPasswd(pw)
            .withProtocol(protocol)
            .build();
    }

    /**
     * Unmount failures are only logged, so cleanup in call's finally cannot throw from here.
     */
    private void unmountIso(){
        try {
            DeployOSUtil.unmountIso(mBmcAddress, mAccount, mPassword, mResultFolderPath.toString(), mProtocol);
        } catch (Exception ex) {
            logger.warn("IP : {} , ex: {}", mBmcAddress, ex.getMessage(), ex);
        }
    }

    /**
     * Always ends with DeployOSException. With no IPs collected it reports that the network is
     * down without collecting anything; otherwise it writes a debug archive to <address>_debug.tar
     * in the result folder first.
     */
    private void collectDebugInfo() throws DeployOSException {

        if(mDeployHost.getIpAddressList().isEmpty()){
            throw new DeployOSException("Timed out. The network on the target host is not available.");
        }

        Path outputPath = mResultFolderPath.resolve(escapeColonBmcAddress + DEBUG_INFO_EXTENSION);
        DebugCollector.collect(mDeployHost.getIpAddressList(), outputPath);
        throw new DeployOSException("Timed out. The installation log is returned.");
    }

    /**
     * The path is recorded before the attempt, so getScreenShotResult reports it alongside a
     * NOTSUPPORT or FAIL status as well. Exceptions of other types propagate to the caller.
     */
    private void captureScreenshot() {

        //formalize the escapeColonBmcAddress by removing ":" from IPv6 address
        mResultScreenshotPath = mResultFolderPath.resolve(escapeColonBmcAddress + SCREENSHOT_EXTENSION);

        logger.info("IP : {} , Capture screenshot. Path : {}.", mBmcAddress, mResultScreenshotPath);
        try {

            DeployOSUtil.captureScreenshot(mBmcAddress, mAccount, mPassword, mProtocol, mResultScreenshotPath.toString());
            mScreenshotStatusEnum = ScreenshotStatusEnum.SUCCESS;
        }catch (UnsupportScreenshotException e){
            mScreenshotStatusEnum = ScreenshotStatusEnum.NOTSUPPORT;
            logger.error("IP : {} , Capture screenshot failed. {}", mBmcAddress, e.getMessage());
        }catch (DeployOSException e){
            mScreenshotStatusEnum = ScreenshotStatusEnum.FAIL;
            logger.error("IP : {} , Capture screenshot failed. {}", mBmcAddress, e.getMessage());
        }

    }


    /**
     * Moves the diff pointer to the end, so a later getSummaryDiff returns only text added after
     * this call.
     */
    public String getSummary(){

        //set the diff pointer for next call.
        mDiffPointer.set(mSummary.length());
        return mSummary.toString();
    }

    /**
     * With length 120 and pointer 80 it returns characters 80 to 119 and sets the pointer to 120;
     * a second call with no new text returns an empty string.
     */
    public String getSummaryDiff(){

        int end = mSummary.length();
        if(mDiffPointer.get() >= end){
            return "";
        }

        String result = mSummary.substring(mDiffPointer.get(), end);
        mDiffPointer.set(end);

        return result;
    }

    /**
     * Current stage number over the stage count, times 100, rounded by DecimalFormat's default
     * half-even mode; for example 2 of 3 gives 66.67, which becomes 67.
     */
    public int getPercentage(){

        DecimalFormat df = new DecimalFormat("##"); //no decimal places
        double percentage = (double)(getStage().getCurrentStage()) / (double)getTotalStage().length * 100D;

        return Integer.valueOf(df.format(percentage));
    }


    /**
     * Called by DeployHost on progress transitions, possibly from another thread. Each case that
     * ends the wait sets isFinished under this object's monitor and calls notifyAll, which wakes
     * addFilterToListener.
     */
    @Override
    public void change(final DeployHost aHost, final ProgressTransitionEnum aStateTrans) {

        switch (aStateTrans){

            case InprogressState_InprogressState:
                //the message may contains file writen to mSummary by other thread and this thread will stop later,
                // so use the latest data in the DeployHost and trim the poison pill
                summaryAppender.appendSummary(aHost.getCurrentMessage().replaceAll("\0", ""));
                break;
            case StartState_InprogressState:
                logger.info(IP_CHANGE_TO_STAGE, mBmcAddress, DeployOSStageEnum.Install.getValue());

                // From here on the installation timeout property, with -1 again meaning the
                // default, replaces the pre-installation timeout on DeployHost.
                int timedout = DeployOSProperties.getValue("timeout_installation");
                mDeployHost.setTimedout(timedout == -1 ? DeployHost.DEFULT_TIMEDOUT_SECONDS : timedout);

                summaryAppender.appendSummary("Installation is started.");
                changeStage(DeployOSStageEnum.Install.getValue());

                try {
                    // Points the next boot at the disk while installation runs. On failure it ends
                    // the wait early, and startDeploy then sees mBootToHD still false and fails.
                    DeployOSUtil.changeBootFromHD(mBmcAddress, mAccount, mPassword, mDeploy, mUEFI, mResultFolderPath.toString(), mProtocol);
                    mBootToHD = true;
                    logger.info("IP : {} , Change Boot From HD. UEFI : {}.", mBmcAddress, mUEFI);
                }catch (DeployOSException e){
                    logger.warn("Change boot from HD failed for {}: {}", mBmcAddress, e.getMessage());
                    synchronized (this){
                        isFinished = true;
                        this.notifyAll();
                    }
                }

                break;

            case InprogressState_EndState:
                logger.info(IP_CHANGE_TO_STAGE, mBmcAddress, DeployOSStageEnum.BootDisk.getValue());
                changeStage(DeployOSStageEnum.BootDisk.getValue());
                synchronized (this){
                    isFinished = true;
                    this.notifyAll();
                }
                break;

            // Both timeout transitions share this branch; startDeploy reacts to mIsTimedout by
            // capturing a screenshot and collecting debug info.
            case InprogressState_TimedoutState:
            case StartState_TimedoutState:
                mIsTimedout = true;
                synchronized (this){
                    isFinished = true;
                    this.notifyAll();
                }
                break;
        }
    }

    /**
     * Besides updating the superclass stage, adds a ">> <stage name>" line to mSummary and the log
     * file. It then pushes the stage change and that line to the web panels for mTaskId, so
     * setTaskId should run first.
     */
    @Override
    protected IStage changeStage(IStage aNewStage) {

        IStage stage = super.changeStage(aNewStage);

        StringBuilder sb = new StringBuilder(">> ").append(aNewStage.getStageName()).append("\n");
        mSummary.append(sb);

        writeDataToFile(sb.toString().getBytes(StandardCharsets.UTF_8));
        DeployProgressPanel.notifyStageChange(mTaskId);
        DeploySummaryPanel.notifySummary(mTaskId, sb.toString());

        return stage;
    }

    /**
     * Builds a new DeployHost carrying the MAC read in preCheck and the pre-installation timeout,
     * and subscribes to its transitions. It is added as a filter to every syslog listener. The
     * method then waits on this object's monitor; isFinished is never reset, so the wait happens
     * only once per instance.
     */
    private void addFilterToListener() throws InterruptedException {

        mDeployHost = new DeployHost();
        mDeployHost.setBmcMacAddress(mBmcMacAddress);
        mDeployHost.setBmcAddress(mBmcAddress);
        mDeployHost.setTimedout(mTimedout);
        mDeployHost.addProgressTransitionListener(this);

        for(ISyslogListener listener: mDeployOsListeners){
            listener.addFilter(mDeployHost);
        }

        synchronized (this) {
            while (!isFinished) {
                this.wait();
            }
        }
    }

    /**
     * Null-safe for both the host and individual listeners, since it also runs when
     * addFilterToListener was never reached.
     */
    private void removeFilterFromListener(){

        if(mDeployHost != null){

            for(ISyslogListener listener: mDeployOsListeners){
                if(listener != null){
                    listener.removeFilter(mDeployHost);
                }
            }
        }
    }

    /**
     * A one-hour timeout is reported as InterruptedException so createNewIso handles it like an
     * interruption.
     */
    private void waitForFilesPrepare() throws InterruptedException {

        logger.info("IP : {} , Wait for iso file preparing.", mBmcAddress);
        boolean ok = mIsoPreparedLatch.await(1, TimeUnit.HOURS);
        if(!ok){
            throw new InterruptedException("Wait too long for iso file preparing.");
        }
    }

    /**
     * The provider reports for a list of hosts, and reports that leave out this address are
     * ignored. The status is stored before the latch is released, so the waiting thread never
     * reads a stale value.
     */
    @Override
    public void notify(IPluginState aStatus, List<String> aHosts) {

        logger.debug("Deploy host: {}, notify hosts: {}", mBmcAddress, aHosts);
        if(!aHosts.contains(mBmcAddress)){
            return ;
        }

        if(logger.isDebugEnabled()){
            logger.debug("Notify {} , Status = {} , Msg = {}", mBmcAddress, aStatus.getExitCode(), aStatus.getSummary());
        }

        mPrepareIsoStatus = aStatus;
        mIsoPreparedLatch.countDown();
    }

    @Override
    public String getHost() {
        return mBmcAddress;
    }

    /**
     * Fails with a CRITICAL message if the host is powered off, in lockdown, or its BMC MAC cannot
     * be read. Next it reads the boot option into bootOption, rejects an unsupported boot mode
     * and, over Redfish, a leftover virtual CD-ROM boot option. It returns OK with an empty
     * summary.
     */
    @Override
    public IPluginState preCheck() {
        try{

            if(!DeployOSUtil.isSystemWorking(mBmcAddress, mAccount, mPassword, mProtocol)){

                logger.info("IP : {} , Host is down.", mBmcAddress);
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Stop Installation. Please power on the target host.");
            }

            if(DeployOSUtil.isSystemLockdown(mBmcAddress, mAccount, mPassword, mProtocol)){

                logger.info("IP : {} , Host is systemLockdown.", mBmcAddress);
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Failed to deploy OS. Lockdown mode on the managed system is enabled.");
            }

            mBmcMacAddress = DeployOSUtil.getBmcMacAddress(mBmcAddress, mAccount, mPassword, mProtocol);
            if(mBmcMacAddress == null || mBmcMacAddress.isEmpty()){
                logger.info("IP : {} , Get BMC MAC address failed.", mBmcAddress);
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Stop Installation. Get BMC MAC address failed.");
            }
            logger.info("IP : {} , Get Bmc Mac Address : {}", mBmcAddress, mBmcMacAddress);

        }catch (Exception e){
            logger.info("IP : {} , Pre Check with Exception : {}.", mBmcAddress, e.getStackTrace());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }


        long startTime = System.currentTimeMillis();
        try {
            logger.debug("#############################");
            this.bootOption = DeployOSUtil.getBootOption(mBmcAddress, mAccount, mPassword, mResultFolderPath.toString(), mProtocol, mUEFI);
            logger.info("IP : {} , Get Current Bios Cfg File : {} millseconds", mBmcAddress, (System.currentTimeMillis() - startTime));
            logger.info("IP : {} , Check UEFI Support.", mBmcAddress);

            boolean isBootModeSupported = this.bootOption.isBootModeSupported();
            if(!isBootModeSupported){
                throw new DeployOSException("OS deployment is not supported due to the current boot mode.");
            }

            checkBootOption();
        } catch (Exception e) {
            logger.info("IP : {} , Pre Check with Exception : {}.", mBmcAddress, e.getMessage());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    /**
     * Applies only to Redfish; other protocols pass without this check.
     */
    private void checkBootOption() throws DeployOSException {
        if (BmcProtocol.REDFISH.equals(mProtocol)) {
            boolean isRedfishBootOptionResourceDataIncorrect = isRedfishBootOptionResourceDataIncorrect(mBmcAddress, mAccount, mPassword, mProtocol);
            if (isRedfishBootOptionResourceDataIncorrect) {
                throw new DeployOSException("Stop Installation. Boot option data may not be correct. Please unmount the ISO image and reset the target host.");
            }
        }
    }

    /**
     * If call has started, waits up to five minutes for it to finish. It then repeats the generic
     * cleanup and deletes the whole result folder, so downloaded results are no longer available
     * afterwards.
     */
    @Override
    public void clearResource() {

        if(this.mDoneLatch != null){
            //make sure it clears all resource after call() has completed
            try {
                this.mDoneLatch.await(5, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                logger.error("", e);
            }
        }

        logger.info("IP : {}, Clear Resource.", mBmcAddress);
        clearGenericResource();
        onTaskRemove(null);
    }

    /**
     * True only when a virtual CD-ROM boot option is found; no match, or a failed request, gives
     * false so deployment proceeds.
     */
    public boolean isRedfishBootOptionResourceDataIncorrect(String aIP, String aAccount, String aPassword, BmcProtocol protocol){

        BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom()
                .withIp(aIP)
                .withId(aAccount)
                .withPasswd(aPassword)
                .withProtocol(protocol)
                .build();

        SystemResourceController systemResourceController
                = RedfishResourceControllerProvider.get().provide(SystemResourceController.class, bmcConfig);

        try {

            Optional<BootOptionResource> result = systemResourceController.findBootOptionResource(new IsVirtualCDROMBootOptionPredicate());
            if(!result.isPresent()){
                return false;
            }

            logger.info("IP : {} , CDROM boot option should not present.", aIP);
            return true;

        }catch (ResourceRequestException e){
            logger.warn("IP : {} , Failed to get boot option resources.", aIP, e);
            return false;
        }
    }

    /**
     * Runs from both call's finally block and clearResource, so it can run twice for one task.
     */
    private void clearGenericResource(){

        logger.info("IP : {}, Remove Iso Status Listener.", mBmcAddress);
        mIsoProvider.removeIsoStatusListener(this);

        if(null != mDeployHost){
            logger.info("IP : {}, Cancel Timer.", mBmcAddress);
            mDeployHost.getCheckTimedoutTimer().cancel();
        }
    }

    /**
     * Deletes the result folder with its log, screenshot, answer-file copy and debug archive; the
     * task argument is not used.
     */
    @Override
    public void onTaskRemove(StatusFutureTask<?> aSelfTask) {

        if(null == mResultFolderPath){
            return;
        }

        File resultFolder = mResultFolderPath.toFile();

        logger.debug("IP : {} , Remove log folder: {}, exist: {}", mBmcAddress, resultFolder.getAbsolutePath(), resultFolder.exists());
        if(resultFolder.exists()){
            try {
                FileUtil.deleteRetry(resultFolder.getAbsolutePath());
            } catch (IOException e) {
                logger.warn("IP : {} , Remove log folder {} failed: {}", mBmcAddress, resultFolder.getAbsolutePath(), e.getMessage());
            }
        }

    }

    /**
     * Completion flag waited on in addFilterToListener and set by change, always under this
     * object's monitor.
     */
    private volatile boolean isFinished = false;

    /**
     * Returns a live view of the result paths. Each getResult opens a new read channel on the log,
     * and the caller must close the stream. An empty stream comes back when no log path exists or
     * the file cannot be opened.
     */
    public IDownloadResult createDownloadResult() {

        return new IDownloadResult() {
            @Override
            public InputStream getResult() {

                if(null == mResultLogPath){
                    return  new ByteArrayInputStream(new byte[0]);
                }

                InputStream inFile = new ByteArrayInputStream(new byte[0]);

                FileChannel fc = createFileChannel();
                if(fc != null){
                    inFile = Channels.newInputStream(fc);
                }

                return inFile;
            }

            private FileChannel createFileChannel() {
                FileChannel fc = null;
                try {
                    fc = FileChannel.open(mResultLogPath, StandardOpenOption.READ);
                    return fc;
                } catch (IOException ex) {
                    logger.error("", ex);
                }

                return null;
            }

            // Reports NONE with an empty path until a screenshot has been attempted.
            @Override
            public Pair<ScreenshotStatusEnum, String> getScreenShotResult() {
                if(null == mResultScreenshotPath){
                    return new Pair<>(ScreenshotStatusEnum.NONE, "");
                }

                return new Pair<ScreenshotStatusEnum, String>(mScreenshotStatusEnum, mResultScreenshotPath.toString());
            }

            @Override
            public String getResultFolderPath() {
                if(null == mResultFolderPath){
                    return "";
                }

                return  mResultFolderPath.toString();
            }
        };
    }

    /**
     * Read access to a task's results: the log stream, the screenshot status with its path, and
     * the result folder path.
     */
    public interface IDownloadResult{
        InputStream getResult();

        Pair<ScreenshotStatusEnum, String> getScreenShotResult();

        String getResultFolderPath();
    }
}
