package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.MessageCenter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Starts and stops the local stunnel client of a remote console session. The stunnel program is
 * taken from the BMCSecurity/stunnel folder beside the jar (or from the PATH); each session gets
 * its own folder with its configuration. With certificate checking, the CA file ca.pem is read
 * from the folder of that program (the working directory when it comes from the PATH).
 */
public class StunnelUtility {
    private static final Map<String, Process> PROCESSES = new ConcurrentHashMap<>();

    /** The temporary directory, with a trailing separator. */
    public static String getTmpDir() {
        String tmp = System.getProperty("java.io.tmpdir");
        return tmp.endsWith(File.separator) ? tmp : tmp + File.separator;
    }

    private static String stunnelProgram() {
        String windows = System.getProperty("os.name", "").toLowerCase().contains("win") ? ".exe" : "";
        try {
            File jar = new File(StunnelUtility.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File program = new File(jar.getParentFile(), "BMCSecurity" + File.separator + "stunnel" + File.separator + "stunnel" + windows);
            if (program.canExecute()) {
                return program.getPath();
            }
        } catch (Exception e) {
            // fall back to the PATH
        }
        return "stunnel" + windows;
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Writes the configuration and starts stunnel in the foreground of a child process.
     *
     * @param iface the session to the BMC (kept open while the tunnel runs)
     * @param caMode see {@link StunnelParameterBuilder#getCAMode(int)}
     */
    public static StunnelParameters configAndStartStunnel(StunnelParameters parameters, IPMIInterface iface, int caMode)
            throws IOException {
        File folder = Files.createTempDirectory("stunnel-" + parameters.getCommand() + "-").toFile();
        List<Integer> localPorts = new ArrayList<>();
        File conf = new File(folder, "stunnel.conf");
        try (PrintWriter w = new PrintWriter(conf, StandardCharsets.UTF_8.name())) {
            w.println("foreground = yes");
            w.println("pid =");
            w.println("client = yes");
            if (caMode != 0) {
                w.println("verifyChain = yes");
                w.println("CAfile = " + new File(new File(stunnelProgram()).getAbsoluteFile().getParentFile(), "ca.pem").getPath());
            }
            int i = 0;
            for (String remote : parameters.getRemotePorts()) {
                int local = freePort();
                localPorts.add(local);
                w.println("[" + parameters.getCommand() + i++ + "]");
                w.println("accept = 127.0.0.1:" + local);
                w.println("connect = " + parameters.getBMCIP() + ":" + remote);
            }
        }
        ProcessBuilder pb = new ProcessBuilder(stunnelProgram(), conf.getPath()).directory(folder)
                .redirectErrorStream(true).redirectOutput(new File(folder, "stunnel.log"));
        Process process = pb.start();
        PROCESSES.put(folder.getPath(), process);
        parameters.setStunnelFolder(folder.getPath());
        parameters.setStunnelIP("127.0.0.1");
        parameters.setSturnnlPortList(localPorts);
        parameters.setCAMode(caMode);
        MessageCenter.getInstance().put("stunnel started for " + parameters.getBMCIP() + " on ports " + localPorts);
        return parameters;
    }

    /** Stops the stunnel of a session folder and removes the folder. */
    public static void stopStunnel(String stunnelFolder) {
        if (stunnelFolder == null) {
            return;
        }
        Process p = PROCESSES.remove(stunnelFolder);
        if (p != null) {
            p.destroy();
        }
        File folder = new File(stunnelFolder);
        if (folder.isDirectory()) {
            try (Stream<java.nio.file.Path> walk = Files.walk(folder.toPath())) {
                walk.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException e) {
                MessageCenter.getInstance().put("Cannot remove " + stunnelFolder + ": " + e.getMessage());
            }
        }
    }
}
