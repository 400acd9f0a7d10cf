/*
 * Runs a memory failure prediction for the instance, host and service given by three required
 * options. It uses an interactor taken from a Spring context and returns the presenter's plugin
 * state. Parsing, bean lookup and the interactor run inside one try, so any failure becomes
 * CRITICAL with a message instead of an exception. main logs the outcome and exits with the
 * state's code value.
 */
package com.velvera.ssm.plugin;

import com.google.common.base.Throwables;
import com.velvera.ssm.domain.pfa.memory.PredictMemoryFailureException;
import com.velvera.ssm.presenter.pfa.memory.IPluginStatePresenter;
import com.velvera.ssm.presenter.pfa.memory.SpringContextProvider;
import com.velvera.ssm.usecase.pfa.memory.PredictMemoryFailureInput;
import com.velvera.ssm.usecase.pfa.memory.PredictMemoryFailureInteractor;

import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CheckMemoryPredictiveFailure implements IEmbeddedJava {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckMemoryPredictiveFailure.class);
    private ApplicationContext context;

    /**
     * Initial the spring application context
     */
    private void initSpringContext() {
        // Must run before getBean in execute. It is called on every execute, so context holds
        // whatever the provider gives at that time.
        context = SpringContextProvider.get().getApplicationContext();
        LOGGER.debug("context : {}", context);
    }

    public static void main(String[] args) {
        CheckMemoryPredictiveFailure checkCmd = new CheckMemoryPredictiveFailure();
        IPluginState status = checkCmd.execute(args);
        if (status != null) {
            LOGGER.info("Execute CheckMemoryPredictiveFailure, exitcode: {}, result: {}", status.getExitCode().getValue(), status.getSummary());
            System.exit(status.getExitCode().getValue());
        }
        // Reached only when execute returned null, since System.exit does not return.
        System.exit(1);
    }

    private static Options getOptions() {
        Options options = new Options();
        // All three options are required, so leaving one out makes parse throw, and execute then
        // returns CRITICAL with the parser's message.
        options.addRequiredOption("iid", "instance_id", true, "Instance id");
        options.addRequiredOption("hoid", "host_oid", true, "Host object id");
        options.addRequiredOption("soid", "service_oid", true, "Service object id");
        return options;
    }

    private static CommandLine parseCommandLine(String[] args) throws ParseException {
        DefaultParser parser = new DefaultParser();
        return parser.parse(getOptions(), args);
    }

    @Override
    public IPluginState execute(String[] args) {
        LOGGER.debug("args: {}", Arrays.asList(args));
        try {
            initSpringContext();

            CommandLine cl = parseCommandLine(args);
            PredictMemoryFailureInteractor interactor = context.getBean(PredictMemoryFailureInteractor.class);
            PredictMemoryFailureInput input = new PredictMemoryFailureInput();
            // A value that isn't an integer throws NumberFormatException, which falls to the
            // Throwable branch below.
            input.setInstanceId(Integer.parseInt(cl.getOptionValue("instance_id")));
            input.setHostOid(Integer.parseInt(cl.getOptionValue("host_oid")));
            input.setServiceOid(Integer.parseInt(cl.getOptionValue("service_oid")));
            // Handed to the interactor; whatever its getResult returns afterwards is the plugin
            // state.
            IPluginStatePresenter output = new IPluginStatePresenter();
            interactor.execute(input, output);
            return output.getResult();
        } catch (ParseException ex) {
            LOGGER.warn("Invalid command arguments. args: {}. ex: {}", args, ex.getMessage(), ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
        } catch (PredictMemoryFailureException ex) {
            LOGGER.warn("Failed to execute predict memory failure. ex: {}", ex.getMessage(), ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
        } catch (Throwable ex) {
            // Reports the innermost cause's message. For example, -iid abc gives the
            // NumberFormatException message For input string: "abc".
            Throwable rootException = Throwables.getRootCause(ex);
            LOGGER.warn("Failed to find judgeFlagConditions property file. ", rootException);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, rootException.getMessage());
        }
    }
}
