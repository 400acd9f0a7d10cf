/*
 * Sends a Wake-on-LAN magic packet: execute parses the -i broadcast address and -m MAC options,
 * getResultState builds the packet and sends it over UDP from the management interface, and each
 * outcome comes back as an IPluginState rather than an exception. main wraps execute for
 * command-line use, printing the summary and exiting with the state's exit code.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.StringBufferOutputStream;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.charset.StandardCharsets;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public  class CheckWOL  implements IEmbeddedJava {
    private static Logger logger = LoggerFactory.getLogger(CheckWOL.class);
    /**
     * When false, main prints the summary but skips System.exit.
     */
    static boolean mIsSystemExit = true;

    public static void main(String[] args) {
        IPluginState status = null;

        try {
            CheckWOL ping = new CheckWOL();
            status = ping.execute(args);
        } catch (Throwable e) {
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        } finally {
            if(null != status) {
                System.out.println(status.getSummary());

                if(mIsSystemExit) {
                    System.exit(status.getExitCode().getValue());
                }
            }
        }
    }

    /**
     * Used as both the local bound port and the destination port.
     */
    public static final int PORT = 9;

    private static byte[] getMacBytes(String macStr)
        throws IllegalArgumentException
    {
        byte[] bytes = new byte[6];
        // Splits on either ':' or '-', so mixed separators are accepted; e.g. "00-1A:2B-3C:4D:5E"
        // gives six parts parsed as hex into 0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E.
        String[] hex = macStr.split("(\\:|\\-)");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address:" + macStr);
        }
        try {
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
            return bytes;
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
    }

    @Override
    public IPluginState execute(String[] aArgs) {
        CommandLineParser parser = new PosixParser();
        Options options = new Options();
        options.addOption("i", "ip", true, "Broadcast Address");
        options.addOption("m", "mac", true, "MAC Address");

        try {
            CommandLine line = parser.parse(options, aArgs);

            // Both options are required; otherwise no packet is sent and the help text becomes the
            // CRITICAL summary.
            if (line.hasOption("i") && line.hasOption("m")) {
                return getResultState(line);

            }else{
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, getHelpFormatString("Wake-on-LAN, Ex. \"check_wol.bat -i <Broadcast IP> -m <MAC>\"", options));
            }
        }
        catch (ParseException exp) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, exp.getMessage());
        }
        catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, getHelpFormatString("Wake-on-LAN, Ex. \"check_wol.bat -i <IP> -m <MAC>\"", options));
        }
    }

    private IPluginState getResultState(final CommandLine aCmdLine) {
        try {
            final String ipStr = aCmdLine.getOptionValue("i");
            final String macStr = aCmdLine.getOptionValue("m");
            byte[] macBytes = getMacBytes(macStr);
            // Six 0xFF bytes then the MAC 16 times: a 6-byte MAC gives 6 + 16 * 6 = 102 bytes,
            // filled by the loop below stepping 6 bytes from offset 6.
            byte[] bytes = new byte[6 + 16 * macBytes.length];
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) 0xff;
            }
            for (int i = 6; i < bytes.length; i += macBytes.length) {
                System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
            }

            String serverAddr = ServerAddressUtil.fetchAddress();

            // The socket family follows the target address, so an IPv6 target gets an INET6
            // channel.
            StandardProtocolFamily protocol = NetUtils.isIpv6(ipStr) ? StandardProtocolFamily.INET6 : StandardProtocolFamily.INET;
            DatagramChannel datagramChannel = null;
            try {
                datagramChannel = DatagramChannel.open(protocol);
                // Any failure to find the interface for the server address reaches the outer catch
                // and is reported as CRITICAL.
                final NetworkInterface managementInterface = NetUtils.getNetworkInterfaceWithName(serverAddr).get();
                datagramChannel.setOption(StandardSocketOptions.IP_MULTICAST_IF, managementInterface);
                datagramChannel.setOption(StandardSocketOptions.SO_REUSEADDR, true);
                // SO_BROADCAST must be set before sending to a broadcast address, otherwise the
                // send is refused.
                datagramChannel.setOption(StandardSocketOptions.SO_BROADCAST, true);
                datagramChannel.bind(new InetSocketAddress(PORT));

                // Three sends since UDP may drop a datagram; the buffer is rewrapped each time
                // because send consumes its remaining bytes.
                for (int i = 0; i < 3; i++) {
                    datagramChannel.send(ByteBuffer.wrap(bytes), new InetSocketAddress(InetAddress.getByName(ipStr), PORT));
                }
            } finally {
                if (null != datagramChannel) {
                    datagramChannel.close();
                }
            }
            return new PluginStateImpl(ExitCodeEnum.OK, "Wake-on-LAN packet sent.");
        }
        catch (Exception e) {
            logger.error("Failed to send Wake-on-LAN packet.", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Failed to send Wake-on-LAN packet. " + e.getMessage());
        }
    }

    private String getHelpFormatString(String aCmdLineSyntax, Options aOptions){
        HelpFormatter formatter = new HelpFormatter();

        // This overload writes the help to standard output; the call below renders it again into
        // the returned string, 74 columns wide with left padding 1 and description padding 3.
        formatter.printHelp(aCmdLineSyntax, aOptions);

        StringBuffer sb = new StringBuffer();

        StringBufferOutputStream sbOutputStream = null;
        PrintWriter pw = null;
        try {

            sbOutputStream = new StringBufferOutputStream(sb);
            pw = new PrintWriter(new OutputStreamWriter(sbOutputStream, StandardCharsets.UTF_8));
            formatter.printHelp(pw, 74, aCmdLineSyntax, null, aOptions, 1, 3, null, false);
        } finally {
            Cleaner.close(sbOutputStream);
            Cleaner.close(pw);
        }

        return sb.toString();
    }
}
