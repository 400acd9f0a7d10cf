/*
 * Runs one CDU health check from command-line style arguments and always answers with an
 * IPluginState instead of throwing. The arguments are parsed with Apache Commons CLI into an IP,
 * account and password credential. The factory is asked for the first gateway that accepts that
 * credential, its health result is rendered by IPluginStatePresenter, and every failure along the
 * way becomes a CRITICAL state with a fixed message. maskPassword supplies the argument list used
 * whenever arguments are logged.
 */
package com.velvera.ssm.cdu;

import com.velvera.ssm.cdu.domain.CduHealth;
import com.velvera.ssm.cdu.gateway.BadCredentialException;
import com.velvera.ssm.cdu.gateway.CduCredential;
import com.velvera.ssm.cdu.gateway.CduHealthNotFoundException;
import com.velvera.ssm.cdu.gateway.CduInfoGateway;
import com.velvera.ssm.cdu.gateway.UnknownCduStatusException;
import com.velvera.ssm.cdu.gateway.syslog.CduAlertSettingIsEmptyException;
import com.velvera.ssm.cdu.gateway.syslog.CduAlertSettingNotFoundException;
import com.velvera.ssm.cdu.gateway.syslog.CduHealthIsEmptyException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckCduPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckCduPlugin.class);

    /**
     * The four messages below are the whole set of summaries returned on failure; only the
     * unknown-status case adds the exception text.
     */
    private static final String CDU_DATA_IS_NOT_FOUND = "Failed to fetch the CDU health information. The source is not found.";
    private static final String CDU_DATA_IS_EMPTY = "Failed to fetch the CDU health information. The source is empty.";
    private static final String INVALID_ACCOUNT_OR_PASSWORD = "Invalid user name or password.";
    private static final String FAILED_TO_CHECK_CDU_HEALTH = "Failed to fetch the CDU health information.";

    private static final String ARG_IP = "ip";
    private static final String ARG_ACCOUNT = "account";
    private static final String ARG_PASSWORD = "password";

    /**
     * Shared across calls and never replaced, so one plugin can run execute many times against the
     * same gateway list.
     */
    private final CduInfoGatewayFactory gatewayFactory;

    public CheckCduPlugin(CduInfoGatewayFactory gatewayFactory) {
        this.gatewayFactory = gatewayFactory;
    }

    public IPluginState execute(String[] args) {
        try {            
            // All three options are required, so a missing -i, -a or -p, or a missing value,
            // throws ParseException before any gateway is asked.
            CommandLine cl = parseCommandLine(args);
            CduCredential cduCredencial = new CduCredential(
                    cl.getOptionValue(ARG_IP), cl.getOptionValue(ARG_ACCOUNT), cl.getOptionValue(ARG_PASSWORD));

            Optional<CduInfoGateway> optGateway = gatewayFactory.getCduInfoGateway(cduCredencial);
            // No gateway accepted the credential, so nothing is fetched and the generic failure
            // message is returned as CRITICAL.
            if(optGateway.isEmpty()) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, FAILED_TO_CHECK_CDU_HEALTH);                
            }

            CduHealth cduHealth = optGateway.get().getCduHealth(cduCredencial);
            return convertCduHealthToResult(cduHealth);
        }
        catch(ParseException ex) {
            // The parser's own message becomes the plugin summary, so the user sees which option
            // was wrong.
            LOGGER.warn("Invalid command arguments. args: {}. ex: {}", maskPassword(args), ex.getMessage(), ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
        }
        catch(CduHealthNotFoundException | CduAlertSettingNotFoundException ex) {
            LOGGER.warn(CDU_DATA_IS_NOT_FOUND, ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, CDU_DATA_IS_NOT_FOUND);
        }
        catch(CduHealthIsEmptyException | CduAlertSettingIsEmptyException ex) {
            LOGGER.warn(CDU_DATA_IS_EMPTY, ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, CDU_DATA_IS_EMPTY);
        }
        catch(BadCredentialException ex) {
            LOGGER.warn(INVALID_ACCOUNT_OR_PASSWORD, ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, INVALID_ACCOUNT_OR_PASSWORD);
        }
        catch(UnknownCduStatusException ex) {
            // Joins the fixed text and the exception message with a space; for example, a message
            // "X" gives "Failed to fetch the CDU health information. X".
            String msg = String.format("%s %s", FAILED_TO_CHECK_CDU_HEALTH, ex.getMessage());
            LOGGER.warn(msg, ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
        catch(Throwable ex) {// NOSONAR
            LOGGER.warn(FAILED_TO_CHECK_CDU_HEALTH, ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, FAILED_TO_CHECK_CDU_HEALTH);
        }
    }

    /** Copies the arguments with the password value hidden, for logging. */
    static List<String> maskPassword(String[] args) {
        List<String> masked = new ArrayList<>();
        // Null arguments give an empty list rather than failing, so the logging calls stay safe
        // even before parsing.
        if (args == null) {
            return masked;
        }
        // Set when the previous token was a bare password flag, so the token that follows is
        // hidden no matter what it contains.
        boolean maskNext = false;
        for (String arg : args) {
            if (maskNext) {
                masked.add("****");
                maskNext = false;
            }
            else if ("-p".equals(arg) || ("--" + ARG_PASSWORD).equals(arg)) {
                masked.add(arg);
                maskNext = true;
            }
            else if (arg != null && (arg.startsWith("-p") || arg.startsWith("--" + ARG_PASSWORD + "="))) {
                masked.add("****");
            }
            else {
                masked.add(arg);
            }
        }
        return masked;
    }

    private static IPluginState convertCduHealthToResult(CduHealth cduHealth) {
        return new IPluginStatePresenter(cduHealth).getResult();
    }

    /**
     * Each option takes one value and is required, so the parser rejects an argument list that
     * lacks any of them.
     */
    private static Options getOptions() {
        Options options = new Options();
        options.addRequiredOption("i", ARG_IP, true, "IP");
        options.addRequiredOption("a", ARG_ACCOUNT, true, "ID");
        options.addRequiredOption("p", ARG_PASSWORD, true, "Password");
        
        return options;
    }

    private static CommandLine parseCommandLine(String[] args) throws ParseException {
        DefaultParser parser = new DefaultParser();
        
        return  parser.parse(getOptions(), args);
    }

}
