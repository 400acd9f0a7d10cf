/*
 * Builds a BMC interface configuration from parsed command-line options. The host comes from -i,
 * which is required. The account and password come from -a and -p, given both or neither. The
 * protocol comes from "protocol" and falls back to RMCPPLUS. Any invalid combination throws
 * IllegalArgumentException before the builder is reached.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.Pair;

import org.apache.commons.cli.CommandLine;

/**
 * Factory class to Create BMC Interface Configuration.
 */
class BmcInterfaceConfigCreator {
	
    // Try to create a BMC interface configuration with Command Options
    // or use a default value.
    public BmcInterfaceConfig create(CommandLine cmdLine) {
        String ip = parseBmcIP(cmdLine);
        // When neither -a nor -p is given, the pair holds two nulls, and those nulls are passed
        // straight to the builder.
        Pair<String, String> idAndPasswd = parseBmcIdAndPasswd(cmdLine);
        // An absent protocol option yields the RMCPPLUS default; a present but unparseable one
        // throws.
        BmcProtocol protocol = parseBmcProtocol(cmdLine, BmcProtocol.RMCPPLUS);
        
        BmcInterfaceConfig config = BmcInterfaceConfig
                .custom()
                .withIp(ip)
                .withId(idAndPasswd.getFirst())
                .withPasswd(idAndPasswd.getSecond())
                .withProtocol(protocol)
                .build();

        return config;
    }

    private BmcProtocol parseBmcProtocol(CommandLine line, BmcProtocol defaultProtocol) {
        String protocolString = line.getOptionValue("protocol");
        if (protocolString == null) {
            return defaultProtocol;
        }
        
        // A null from BmcProtocol.parse is taken to mean the text matched no protocol.
        BmcProtocol protocol = BmcProtocol.parse(protocolString);
        if (protocol == null) {
            throw new IllegalArgumentException("Invalid option. Unexpected protocol format.");
        }
        
        return protocol;
    }

    private String parseBmcIP(CommandLine line) {
        String ip = line.getOptionValue("i");
        if (ip == null) {
            throw new IllegalArgumentException("Invalid option. The options must include -i (--ip).");
        }
        return ip;
    }

    private Pair<String, String> parseBmcIdAndPasswd(CommandLine line) {
        String id = line.getOptionValue("a");
        String passwd = line.getOptionValue("p");
        // The XOR is true only when exactly one is present: "-a admin" alone throws, while neither
        // or both pass.
        if ((id == null) ^ (passwd == null)) {
            throw new IllegalArgumentException("Invalid option. Two options must include -a (--account) and -p (--password).");
        }
        
        return new Pair<String, String>(id, passwd);
    }
}
