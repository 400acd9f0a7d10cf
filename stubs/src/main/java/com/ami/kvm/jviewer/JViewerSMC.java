package com.ami.kvm.jviewer;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Stand-in for the BMC vendor's Java KVM viewer (JViewer), which no registry serves. The real
 * viewer connects to the BMC's KVM service and shows the host's console; that protocol belongs to
 * the vendor's client, so this stand-in only checks its arguments (host, user name, password) and
 * tells the user, in a window or on standard error when there is no display, that no KVM viewer
 * is installed.
 */
public final class JViewerSMC {

    private JViewerSMC() {
    }

    /**
     * @param args host (BMC address), user name, password; absent values may be null
     */
    public static void main(String[] args) {
        String host = args != null && args.length > 0 ? args[0] : null;
        String user = args != null && args.length > 1 ? args[1] : null;
        if (host == null || host.trim().isEmpty()) {
            System.err.println("JViewer: no BMC host given.");
            return;
        }
        final String message = "No KVM viewer is installed: cannot open the console of " + host
                + (user != null ? " as " + user : "") + ".";
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println("JViewer: " + message);
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("KVM Console - " + host);
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(new JLabel(message, SwingConstants.CENTER), BorderLayout.CENTER);
            frame.setSize(480, 120);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
