/*
 * Sends an SNMP trap described by command-line options through SendTrapFactory, at protocol
 * version 1, 2 or 3. execute parses the options and requires receiver (-r), enterprise OID (-o)
 * and message (-m). It checks that an optional specific number (-s) is an integer, then dispatches
 * on -v, using v1 when the version is missing or unrecognized. Each failure path returns a
 * CRITICAL state with a message, and success returns OK with an empty summary. main prints a
 * non-empty summary and exits with the state's exit code, or with 2 if an exception escapes.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OctetString;

public class SendTrap implements IEmbeddedJava {

    /**
     * Shared, stateless formatter. printHelp with these arguments writes usage to standard output.
     */
    private static final HelpFormatter mFormatter = new HelpFormatter();

    public static void main(String[] args) {
        try {
            SendTrap sendTrap = new SendTrap();
            IPluginState state = sendTrap.execute(args);

            String summary = state.getSummary();
            if (summary != null && !summary.isEmpty()) {
                System.out.println(summary);
            }
            System.exit(state.getExitCode().getValue());
        } catch (Exception e) {
            System.out.println("Fails to run sendtrap. exception = " + e.toString());
            System.exit(2);
        }
    }

    @Override
    public IPluginState execute(String[] args) {
        // The empty-argument check comes before parsing, so a bare call prints usage and returns
        // CRITICAL with an empty summary.
        if (args.length == 0) {
            mFormatter.printHelp("SendTrap", getOptions(), true);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        }
        Options options = getOptions();
        String receiver = null;
        String oid = null;
        String specificNum = null;
        String message = null;
        String version = null;
        BasicParser parser = new BasicParser();
        CommandLine cl = null;

        try {
            cl = parser.parse(options, args);
        } catch (ParseException e1) {
            // Unlike the empty-argument and help cases, a parse error returns the parser's message
            // and prints no usage.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e1.getMessage());
        }

        if (cl.hasOption('h')) {
            mFormatter.printHelp("SendTrap", getOptions(), true);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        }

        if (cl.hasOption('r')) {
            receiver = cl.getOptionValue('r');
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    "Receiver is not provided. Use '-r' option to set ip address and port. For example: 192.168.10.10/162");
        }

        if (cl.hasOption('o')) {
            oid = cl.getOptionValue('o');
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    "Enterprise OID is not provided. Use '-o' option to set OID. For example: .1.3.6.1.4.1.10876");
        }

        // -s is optional and is parsed only to validate it; the original string is what gets
        // passed on. Example: "6" passes and "6a" returns CRITICAL.
        if (cl.hasOption('s')) {
            specificNum = cl.getOptionValue('s');
            try {
                Integer.parseInt(specificNum);
            } catch (NumberFormatException e) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                        "Specific trap number is not an integer.");
            }
        }

        if (cl.hasOption('m')) {
            message = cl.getOptionValue('m');
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    "Message is not provided. Use '-m' option to set message.");
        }

        try {
            // Without -v the trap is sent as version 1.
            if (!cl.hasOption('v'))
            {
                sendV1TrapMessage(receiver, oid, specificNum, message);
            }
            else
            {
	            version = cl.getOptionValue('v');
	            // Only the exact strings "1", "2" and "3" reach the switch. A value such as "2c"
	            // or " 2" falls through to the v1 send in the else branch.
	            if ("1".equals(version) || "2".equals(version)
	                    || "3".equals(version)) {
	                int val = Integer.parseInt(version);
	                switch (val) {
	                case 1:
	                    sendV1TrapMessage(receiver, oid, specificNum, message);
	                    break;
	                case 2:
	                    sendV2TrapMessage(receiver, oid, specificNum, message);
	                    break;
	                case 3: {
	                    // A v3 trap needs a security name, so without -u the call returns CRITICAL
	                    // before anything is sent.
	                    if (!cl.hasOption('u')) {
	                        PluginStateImpl impl = new PluginStateImpl(
	                                ExitCodeEnum.CRITICAL,
	                                "security name is not provided. Use '-u' option to set security name.");
	                        return impl;
	                    }
	                    // A new local engine ID is generated by MPv3 on every v3 call and wrapped
	                    // as an OctetString.
	                    sendV3TrapMessage(cl.getOptionValue('u'), receiver, oid,
	                            specificNum, message, new OctetString(MPv3.createLocalEngineID()));
	                    break;
	                }
	                default:
	                    sendV1TrapMessage(receiver, oid, specificNum, message);
	                    break;
	                }
	            } 
	            else 
	            {
	                 sendV1TrapMessage(receiver, oid, specificNum, message);
	            }
            }
        } catch (Exception e) {
            // Any exception from the sends, including IOException, becomes CRITICAL with the
            // exception message appended. Because of this, execute itself returns normally in
            // these cases.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Send snmp trap failed: " + e.getMessage());
        }
        
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    /**
     * A null specific code means -s was absent, so the factory overload without a code is chosen.
     * The same rule applies to the v2 and v3 helpers.
     */
    private static void sendV1TrapMessage(String aReceivers, String aOID,
            String aSpecificCode, String aMessage) throws IOException {
        if (aSpecificCode != null)
            SendTrapFactory.sendV1TrapMessage(aReceivers, aOID, aSpecificCode,
                    aMessage);
        else
            SendTrapFactory.sendV1TrapMessage(aReceivers, aOID, aMessage);
    }

    private static void sendV2TrapMessage(String aReceivers, String aOID,
            String aSpecificCode, String aMessage) throws IOException {
        if (aSpecificCode != null)
            SendTrapFactory.sendV2TrapMessage(aReceivers, aOID, aSpecificCode,
                    aMessage);
        else
            SendTrapFactory.sendV2TrapMessage(aReceivers, aOID, aMessage);
    }

    private static void sendV3TrapMessage(String aSecurityName,
            String aReceivers, String aOID, String aSpecificCode,
            String aMessage, OctetString localEngineID) throws IOException {

        // The USM user is created with NONE for both authentication and privacy and with null
        // passphrases.
        UsmUser usmUser = SendTrapFactory.createUsmUser(aSecurityName,
                AuthProtocolEnum.NONE, null, PrivProtocolEnum.NONE, null);

        if (aSpecificCode != null)
            SendTrapFactory.sendV3TrapMessage(usmUser, aReceivers, aOID,
                    aSpecificCode, aMessage, localEngineID.toHexString().replace(":", ""));
        else
            SendTrapFactory.sendV3TrapMessage(usmUser, aReceivers, aOID,
                    aMessage, localEngineID.toHexString().replace(":", ""));
    }

    /**
     * Builds a new Options on each call, so callers such as SendTrapAdapter can add options
     * without changing this set. Only -r, -o, -m and, for v3, -u are checked as required by
     * execute.
     */
    public static Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("r", "receiver", true,
                "Receiver ip address and port. eg. 192.168.10.10:162"));
        options.addOption(new Option("m", "msg", true,
                "Message"));
        options.addOption(new Option("v", "version", true,
                "<Optional> Version"));
        options.addOption(new Option("u", "securityname", true,
                "<Optional> Security name for V3"));
        options.addOption(new Option("h", "help", false,
                "Help"));
        options.addOption(new Option("o", "oid", true,
                "Enterprise OID"));
        options.addOption(new Option("s", "specificnum", true,
                "Specific trap number"));
        return options;
    }
}
