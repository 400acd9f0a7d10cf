package com.velvera.ssm.agent.tray;

import com.velvera.ssm.tool.sendtray.SendTray;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Child process of SSMTrayMainTest, run with DISPLAY on the test's Xvfb and SD5_HOME on a copy of
 * the tray home. It starts the tray through SSMTrayMain.main, as the README does, then reports on
 * stdout ("PROBE key value" lines) what TrayFrame and ConfigPortFrame show while it presses their
 * buttons. Messages come from the test process, and the last from here, through the agent's
 * SendTray.
 */
public class TrayProbe {
	private static final long WAIT_MS = 30000;

	public static void main(String[] args) throws Exception {
		Path trayFile = Paths.get(System.getenv("SD5_HOME"), "config", PopupSetting.SETTING_FILE);

		// The desktop tray may claim its selection only after this JVM is up.
		waitFor("system tray", () -> SystemTray.isSupported() ? Boolean.TRUE : null);

		Thread tray = new Thread(() -> {
			try {
				SSMTrayMain.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "tray-main");
		tray.setDaemon(true);
		tray.start();

		int port = waitFor("tray port", () -> readPort(trayFile));
		report("port", port);

		// The test sends two messages now, the second once the first is shown (the tray takes each
		// connection on a thread of its own, so two at once may arrive in either order).
		waitFor("one message", () -> "1/1".equals(onEdt(() -> countLabel().getText())) ? Boolean.TRUE : null);
		report("first", "shown");
		waitFor("two messages", () -> "1/2".equals(onEdt(() -> countLabel().getText())) ? Boolean.TRUE : null);
		reportFrame("received");

		// A left click on the tray icon pops the frame up.
		clickTrayIcon();
		report("visible", onEdt(() -> trayFrame().isVisible()));

		press(BasicArrowButton.class, "SOUTH");
		reportFrame("down");
		press(AbstractButton.class, "Acknowledge");
		reportFrame("ack1");
		press(AbstractButton.class, "Dismiss");
		report("visibleAfterDismiss", onEdt(() -> trayFrame().isVisible()));
		press(AbstractButton.class, "Acknowledge");
		report("visibleAfterLastAck", onEdt(() -> trayFrame().isVisible()));
		clickTrayIcon();
		reportFrame("reopened");
		report("iconNormal", onEdt(() -> SystemTray.getSystemTray().getTrayIcons()[0].getImage() == PopupSetting.NORMAL_IMG));

		// ConfigPortFrame: the tray's own port is taken, a free one is applied.
		onEdt(() -> {
			new ConfigPortFrame().createAndShowGUI();
			return null;
		});
		waitFor("settings frame", () -> onEdt(() -> frame(PopupSetting.SETTING_TITLE) != null ? Boolean.TRUE : null));
		applyPort(port);
		report("takenStatus", onEdt(() -> find(frame(PopupSetting.SETTING_TITLE), JLabel.class, null).getText()));

		int free;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			free = s.getLocalPort();
		}
		applyPort(free);
		report("freeStatus", onEdt(() -> find(frame(PopupSetting.SETTING_TITLE), JLabel.class, null).getText()));
		report("freePort", free);
		report("filePort", waitFor("new port in " + trayFile, () -> {
			Integer p = readPort(trayFile);
			return p != null && p == free ? p : null;
		}));

		// One more message, the way the agent's notification code sends it: SendTray reads the port
		// from config/tray.properties under SD5_HOME, which now names the applied port.
		report("sentToFilePort", SendTray.sendSystemTray("Problem: PS1 is Failed at 2026-12-15 00:20:00",
				"Power supply 1 has lost its input.", "PS1"));
		waitFor("message on the applied port", () -> "1/1".equals(onEdt(() -> countLabel().getText())) ? Boolean.TRUE : null);
		reportFrame("applied");
		report("done", true);
		System.exit(0);
	}

	private static void clickTrayIcon() throws Exception {
		onEdt(() -> {
			TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
			MouseEvent click = new MouseEvent(new java.awt.Canvas(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 50, 50, 1, false, MouseEvent.BUTTON1);
			for (MouseListener l : icon.getMouseListeners()) {
				l.mouseClicked(click);
			}
			return null;
		});
	}

	private static void applyPort(int port) throws Exception {
		onEdt(() -> {
			JFrame f = frame(PopupSetting.SETTING_TITLE);
			find(f, JTextField.class, null).setText(String.valueOf(port));
			find(f, AbstractButton.class, "OK").doClick();
			return null;
		});
	}

	private static void reportFrame(String step) throws Exception {
		report(step + ".text", onEdt(() -> find(trayFrame(), JTextArea.class, null).getText()));
		report(step + ".count", onEdt(() -> countLabel().getText()));
	}

	private static void report(String key, Object value) {
		System.out.println("PROBE " + key + " " + String.valueOf(value).replace("\n", "\\n"));
		System.out.flush();
	}

	private static void press(Class<? extends AbstractButton> type, String name) throws Exception {
		onEdt(() -> {
			AbstractButton b = find(trayFrame(), type, name);
			b.doClick();
			return null;
		});
	}

	private static JFrame trayFrame() {
		return frame(PopupSetting.TRAY_TITLE);
	}

	private static Label countLabel() {
		return find(trayFrame(), Label.class, null);
	}

	private static JFrame frame(String title) {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && title.equals(f.getTitle())) {
				return (JFrame) f;
			}
		}
		return null;
	}

	/**
	 * The first component of the type; a button must also carry the text (or, for an arrow, the
	 * direction name).
	 */
	private static <T> T find(Container root, Class<T> type, String name) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (name == null || matches(c, name))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, name);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static boolean matches(Component c, String name) {
		if (c instanceof BasicArrowButton) {
			if (c.getParent() instanceof JScrollBar) {
				return false;
			}
			int dir = ((BasicArrowButton) c).getDirection();
			return ("SOUTH".equals(name) && dir == BasicArrowButton.SOUTH) || ("NORTH".equals(name) && dir == BasicArrowButton.NORTH);
		}
		return c instanceof AbstractButton && name.equals(((AbstractButton) c).getText());
	}

	private static Integer readPort(Path file) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file.toFile())) {
			p.load(in);
			return Integer.valueOf(p.getProperty("port").trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> T onEdt(Supplier<T> s) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> r.set(s.get()));
		return r.get();
	}

	interface Check<T> {
		T get() throws Exception;
	}

	private static <T> T waitFor(String what, Check<T> check) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			T t = check.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		report("timeout", what);
		System.exit(2);
		return null;
	}
}
