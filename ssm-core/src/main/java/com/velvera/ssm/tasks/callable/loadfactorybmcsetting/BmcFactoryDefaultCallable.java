/*
 * Resets a BMC to factory defaults and waits until it has gone down and come back up. callInternal
 * logs a title, builds the commands and a FactoryDefaultContext, then drives a small state
 * machine. StartState sends the reset and polls until the BMC stops answering. RebootingState
 * polls until it is connectable and its web server is ready. EndState stops the loop. Both waits
 * share one deadline measured from the start time taken in initialize. Progress moves 0, 50, 100,
 * and the log builder is written to the log file whether the run succeeds or fails.
 */
package com.velvera.ssm.tasks.callable.loadfactorybmcsetting;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.ethernetinterface.CheckWebServerCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.bmc.oem.ResetBMCFactoryDefaultCommand;
import com.velvera.ssm.bmc.oem.ResetBMCFactoryDefaultParameter;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.tasks.callable.AbstractBmcOperationImplementor;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmcFactoryDefaultCallable extends AbstractBmcOperationImplementor {

    private static Logger logger = LoggerFactory.getLogger(BmcFactoryDefaultCallable.class);
    /**
     * Shared by both wait loops; each loop sleeps before its first check, so the earliest a state
     * change can be seen is 3 s after the loop starts.
     */
    private static final int POLLING_INTERVAL_MS = 3000;

    /**
     * capitalizeFully lower-cases all but each word's first letter, so a type of "BMC" yields the
     * prefix "BmcFactoryDefaultLog".
     */
    private static final String LOG_PREFIX = "%sFactoryDefaultLog";
    private static final String COMMAND_NAME = "Reset %s to Factory Defaults";

    private static final String FACTORY_DEFAULTS_TITLE = ">>> Reset %s to factory defaults";
    private static final String REST_TO_FACTORY_DEFAULT_SUCCESS = "Reset to factory defaults successfully.";
    private static final String REST_TO_FACTORY_DEFAULT_FAILED = "Failed to reset to factory defaults.";
    private static final String START_TO_RESET_FACTORY_DEFAULT = "Resetting to factory defaults.";

    private final BMCCommandProvider cmdProvider;
    private final BmcInterfaceConfig bmcConfig;

    /* Parameter */
    private final long totalTimeoutMs;
    /**
     * Passed unchanged to the reset command's execute call in StartState.
     */
    private final ResetBMCFactoryDefaultParameter parameter;
    private final BmcType bmcType;

    /* Commands instances*/
    private ResetBMCFactoryDefaultCommand resetBMCFactoryDefaultCommand;
    private CheckConnectionCommand checkConnectionCommand;
    private CheckWebServerCommand checkWebServerCommand;

    /**
     * Volatile so a caller of getPercentage on another thread sees the latest of the three values
     * written: 0, 50 or 100.
     */
    private volatile int percentage;
    /**
     * Set in initialize and copied into the context, where it is the origin of the total timeout
     * for both wait phases.
     */
    private long startTime;
    private List<Path> artifactPath;
    private List<String> artifactNames;

    public BmcFactoryDefaultCallable(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig,
            long timeoutSec, ResetBMCFactoryDefaultParameter parameter, BmcType bmcType) {

        super(bmcConfig, String.format(COMMAND_NAME, bmcType.getType()),
                String.format(LOG_PREFIX, WordUtils.capitalizeFully(bmcType.getType())));
        this.cmdProvider = cmdProvider;
        this.bmcConfig = bmcConfig;
        // Converts seconds to milliseconds; for example 600 s becomes 600000 ms.
        this.totalTimeoutMs = timeoutSec * 1000l;
        this.parameter = parameter;
        this.bmcType = bmcType;
        this.artifactPath = new ArrayList<>();
        this.artifactNames = new ArrayList<>();
        // The artifact name list starts with the inherited fileName; cleanup later adds the
        // matching log path to artifactPath.
        this.artifactNames.add(fileName);
    }

    /**
     * Resets progress and the clock and creates fresh command objects; it must run before the
     * context is built, because the context captures these command references and the start time.
     */
    private void initialize() {
        this.setPercentage(0);
        this.startTime = System.currentTimeMillis();
        this.checkConnectionCommand = cmdProvider.createCommand(bmcConfig,
                CheckConnectionCommand.class);
        this.checkWebServerCommand = cmdProvider.createCommand(bmcConfig,
                CheckWebServerCommand.class);
        this.resetBMCFactoryDefaultCommand = cmdProvider.createCommand(bmcConfig,
                ResetBMCFactoryDefaultCommand.class);
    }

    @Override
    protected void callInternal(Path filePath) throws Exception {

        // Logged before the try block, so the title still appears if initialize or a later step
        // throws.
        CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null,
                String.format(FACTORY_DEFAULTS_TITLE, bmcType.getType()), logBuilder, mSummary);

        try {
            logger.debug("IP:[{}] ready to reset to factory defaults.", bmcConfig.getIp());
            this.initialize();

            CallableTaskUtil.logTaskInfomationForMultiStringBuidler(START_TO_RESET_FACTORY_DEFAULT, null, logBuilder,
                    mSummary);

            FactoryDefaultContext context = new FactoryDefaultContext(resetBMCFactoryDefaultCommand, //
                    checkConnectionCommand, checkWebServerCommand, parameter, totalTimeoutMs, startTime, bmcConfig.getIp());
            // Progress jumps straight to 50 before any waiting, so no intermediate values are
            // reported during the long polls.
            this.setPercentage(50);
            // Each run executes the current state and then advances it; from StartState the loop
            // makes two passes (Start, then Rebooting) before isEndState becomes true. A
            // TimeoutException or command failure leaves the loop at once and reaches the catch
            // block.
            do {
                context.run();
            } while (!context.isEndState());
            this.setPercentage(100);

            CallableTaskUtil.logTaskInfomationForMultiStringBuidler(REST_TO_FACTORY_DEFAULT_SUCCESS, null, logBuilder,
                    mSummary);

        } catch (Exception e) {
            // The full log gets the message plus the exception's toString, while the summary gets
            // only the failure message; the original exception is then rethrown unchanged.
            appendDebugLog(REST_TO_FACTORY_DEFAULT_FAILED, e);
            CallableTaskUtil.logTaskInfomationForMultiStringBuidler(REST_TO_FACTORY_DEFAULT_FAILED, null, mSummary);
            throw e;
        } finally {
            // Runs on success and failure alike, so the log file always reflects whatever was
            // appended before the outcome.
            CallableTaskUtil.logToFile(filePath, logBuilder);
        }
    }

    @Override
    protected void cleanup(Path logFilePath) {
        artifactPath.add(logFilePath);
    }

    private void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return this.percentage;
    }

    /**
     * Builds one block: the message on a line, then the exception's toString on the next line if
     * one was given; it is written to logBuilder only, not to the summary.
     */
    private void appendDebugLog(String message, Exception ex) {
        StringBuilder mDebugLog = new StringBuilder();
        mDebugLog.append(message).append(System.lineSeparator());
        if (ex != null) {
            mDebugLog.append(ex).append(System.lineSeparator());
        }
        CallableTaskUtil.logTaskInfomationForMultiStringBuidler(mDebugLog.toString(), null, logBuilder);
    }

    @Override
    public String getSummary() {
        return this.mSummary.toString();
    }

    private static class FactoryDefaultContext {

        /**
         * Upper limit for a single connection check; a slower check counts as "not alive"
         * regardless of its result.
         */
        private static final long BMC_NO_RESPONSE_TIMEOUT_MS = 5000;

        /**
         * Starts at StartState and is replaced after each run by that state's getNextState result.
         */
        private FactoryDefaultState currentState;
        private long totalTimeoutMs;
        private long startTime;
        private String hostIp;

        /* Commands instances*/
        private ResetBMCFactoryDefaultCommand resetBMCFactoryDefaultCommand;
        private CheckConnectionCommand checkConnectionCommand;
        private ResetBMCFactoryDefaultParameter parameter;
        private CheckWebServerCommand checkWebServerCommand;

        public FactoryDefaultContext(ResetBMCFactoryDefaultCommand resetBMCFactoryDefaultCommand, //
                CheckConnectionCommand checkConnectionCommand,
                CheckWebServerCommand checkWebServerCommand,
                ResetBMCFactoryDefaultParameter parameter, long totalTimeoutMs, long startTime, String hostIp) {

            this.resetBMCFactoryDefaultCommand = resetBMCFactoryDefaultCommand;
            this.checkConnectionCommand = checkConnectionCommand;
            this.parameter = parameter;
            this.startTime = startTime;
            this.totalTimeoutMs = totalTimeoutMs;
            this.hostIp = hostIp;
            this.checkWebServerCommand = checkWebServerCommand;
            this.currentState = StartState.get();
        }

        /**
         * If the state's run throws, the assignment below is skipped, so currentState still names
         * the state that failed.
         */
        public void run() throws TimeoutException, BMCCommandRequestException {
            this.currentState.run(this);
            this.currentState = currentState.getNextState();
        }

        public boolean isEndState() {
            return currentState instanceof EndState;
        }

        public ResetBMCFactoryDefaultCommand getResetBMCFactoryDefaultCommand() {
            return this.resetBMCFactoryDefaultCommand;
        }

        public ResetBMCFactoryDefaultParameter getResetBMCFactoryDefaultParameter() {
            return parameter;
        }

        public String getHostIP() {
            return hostIp;
        }

        public long getTimeoutMs() {
            return totalTimeoutMs;
        }

        /**
         * Times one connection check. If the check takes more than 5000 ms, the BMC is treated as
         * down even when the check returned connectable; for example, a check that takes 6200 ms
         * and reports connectable still makes this return true.
         */
        private boolean isBMCNotAlive() {
            long currentTime = System.currentTimeMillis();

            boolean isNotAlive = !checkConnectionCommand.isConnectable();

            long spentTime = System.currentTimeMillis() - currentTime;
            if (spentTime > BMC_NO_RESPONSE_TIMEOUT_MS) {
                logger.warn("IP:[{}] BMC has no response in {} milli-seconds", getHostIP(),
                        BMC_NO_RESPONSE_TIMEOUT_MS);
                return true;
            }
            return isNotAlive;
        }

        private boolean isBMCAlive() {
            return checkConnectionCommand.isConnectable();
        }

        /**
         * Short-circuits, so the web server is queried only after the connection check succeeds.
         */
        private boolean isBMCServiceReady() {
            return isBMCAlive() && checkWebServerCommand.isReady();
        }

        /**
         * Measures the whole task from startTime, not from the current phase; with totalTimeoutMs
         * 600000 and a start at T, any check at T+600000 or later reports a timeout.
         */
        private boolean isTimeout() {
            long currentTime = System.currentTimeMillis();
            long timeout = currentTime - startTime;
            return timeout >= totalTimeoutMs;
        }
    }

    /**
     * Each state does its work in run, then names its successor; the states keep no data of their
     * own, so all per-task data lives in the context.
     */
    private interface FactoryDefaultState {

        public void run(FactoryDefaultContext context) throws TimeoutException, BMCCommandRequestException;

        public FactoryDefaultState getNextState();
    }

    private static class StartState implements FactoryDefaultState {

        /**
         * One shared stateless instance; it is safe to reuse across tasks because every mutable
         * value is read from the passed context.
         */
        private static FactoryDefaultState instance = new StartState();

        public static FactoryDefaultState get() {
            return instance;
        }

        @Override
        public void run(FactoryDefaultContext context) throws TimeoutException, BMCCommandRequestException {
            logger.debug("IP:[{}] start reset to factory defaults.", context.getHostIP());

            // Reset to factory defaults
            ResetBMCFactoryDefaultCommand command = context.getResetBMCFactoryDefaultCommand();
            ResetBMCFactoryDefaultParameter parameter = context.getResetBMCFactoryDefaultParameter();
            // The BMC is expected to drop off the network after this, which the following wait
            // detects.
            command.execute(parameter);

            // Waiting for BMC to shutdown
            waitingForBMCShutdown(context);
        }

        @Override
        public FactoryDefaultState getNextState() {
            return RebootingState.get();
        }

        /**
         * Sleeps, checks the shared deadline, then checks liveness, repeating until isBMCNotAlive
         * is true. The message reports whole seconds through integer division, so a 90500 ms limit
         * reads as 90.
         */
        private void waitingForBMCShutdown(FactoryDefaultContext context) throws TimeoutException {

            do {
                ThreadUtil.sleep(POLLING_INTERVAL_MS);

                if (context.isTimeout()) {
                    long timeoutMs = context.getTimeoutMs();
                    String message = String.format("The task was not completed within %d second(s).",
                            timeoutMs / 1000);
                    throw new TimeoutException(message);
                }

            } while (!context.isBMCNotAlive());
        }
    }

    private static class RebootingState implements FactoryDefaultState {

        private static FactoryDefaultState instance = new RebootingState();

        public static FactoryDefaultState get() {
            return instance;
        }

        @Override
        public void run(FactoryDefaultContext context) throws TimeoutException {

            logger.debug("IP:[{}] waiting for BMC to be connected.", context.getHostIP());

            // Poll until the BMC web service is ready or the task times out
            waitingForBMCStartup(context);

            logger.debug("IP:[{}] BMC reboot is done.", context.getHostIP());
        }

        @Override
        public FactoryDefaultState getNextState() {
            return EndState.get();
        }

        /**
         * Uses the same sleep-then-deadline order as the shutdown wait, but exits only once the
         * BMC is connectable and its web server reports ready.
         */
        private void waitingForBMCStartup(FactoryDefaultContext context) throws TimeoutException {

            do {
                ThreadUtil.sleep(POLLING_INTERVAL_MS);

                if (context.isTimeout()) {
                    long timeoutMs = context.getTimeoutMs();
                    String message = String.format("The task was not completed within %d second(s).",
                            timeoutMs / 1000);
                    throw new TimeoutException(message);
                }
            } while (!context.isBMCServiceReady());
        }
    }

    /**
     * Terminal state: it does nothing and returns itself, so isEndState stays true once it is
     * reached.
     */
    private static class EndState implements FactoryDefaultState {

        private static FactoryDefaultState instance = new EndState();

        public static FactoryDefaultState get() {
            return instance;
        }

        @Override
        public void run(FactoryDefaultContext context) {
            // Do nothing
        }

        @Override
        public FactoryDefaultState getNextState() {
            return this;
        }
    }
}
