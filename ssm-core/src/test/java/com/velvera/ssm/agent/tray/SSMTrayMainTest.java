/*
 * Runs the tray end to end: it starts a private Xvfb display, a trayer panel on it, and a child
 * JVM running TrayProbe on a fresh copy of the tray home, then checks that SendTray messages reach
 * the tray frame and that the port dialog refuses a taken port. A daemon thread copies the child's
 * output lines into the lines queue, and await drains that queue. Each "PROBE key value" line is
 * recorded in seen, and every line is kept in output so that a failure message shows what the tray
 * printed.
 */
package com.velvera.ssm.agent.tray;

import static com.velvera.ssm.TestSupport.copyTree;
import static com.velvera.ssm.TestSupport.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tool.sendtray.SendTray;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the tray as the README does, under an Xvfb of its own with the trayer desktop tray, in a
 * child JVM (TrayProbe), on a copy of ssm-core/src/main/tray-home. Messages go through the agent's SendTray to
 * the port the tray wrote; the probe reports what TrayFrame and ConfigPortFrame show.
 */
class SSMTrayMainTest {
	private static final String TITLE = "Problem: Fan1 is Critical at 2026-12-15 00:10:00";
	private static final String BODY = "Fan1 reading 300 RPM is below the lower critical threshold 500 RPM.";
	private static final String TITLE2 = "Recovery: CPU Temp is Normal at 2026-12-15 00:12:00";
	private static final String BODY2 = "CPU Temp reading 45 C is back within its thresholds.";

	/**
	 * Only this queue crosses threads: the reader thread fills it, and the test thread reads seen
	 * and output alone.
	 */
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
	private final Map<String, String> seen = new HashMap<>();
	private final StringBuilder output = new StringBuilder();

	@Test
	@Timeout(value = 180, unit = TimeUnit.SECONDS)
	void messageFromTheAgentShowsInTrayFrameAndConfigPortFrameRefusesATakenPort(@TempDir Path dir) throws Exception {
		// Assumptions skip the test instead of failing it on machines without these tools or
		// without X11 AWT.
		assumeTrue(onPath("Xvfb") && onPath("trayer"), "needs Xvfb and trayer (Debian packages xvfb, trayer)");
		assumeTrue(Files.exists(Paths.get(System.getProperty("java.home"), "lib", "libawt_xawt.so")), "needs a JDK with X11 AWT");

		Path home = dir.resolve("home");
		copyTree(template("ssm-core/src/main/tray-home"), home);
		// The tray therefore starts without the setting file that the template ships.
		Files.delete(home.resolve("config").resolve(PopupSetting.SETTING_FILE));

		Process xvfb = null, trayer = null, tray = null;
		try {
			// With -displayfd 1, Xvfb picks a free display number and writes it to its standard
			// output, so the test needs no fixed display.
			xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp", "-screen", "0", "1024x768x24")
					.redirectError(dir.resolve("xvfb.log").toFile()).start();
			String display = ":" + readLine(xvfb, 20);

			ProcessBuilder tb = new ProcessBuilder("trayer", "--edge", "bottom", "--align", "right",
					"--widthtype", "pixel", "--width", "120", "--height", "24")
					.redirectErrorStream(true).redirectOutput(dir.resolve("trayer.log").toFile());
			tb.environment().put("DISPLAY", display);
			trayer = tb.start();

			ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
					"-cp", System.getProperty("java.class.path"), TrayProbe.class.getName()).redirectErrorStream(true);
			pb.environment().put("DISPLAY", display);
			pb.environment().put("SD5_HOME", home.toString());
			tray = pb.start();
			// tray is reassigned and so is not effectively final; the lambda needs this copy.
			Process child = tray;
			Thread reader = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(child.getInputStream(), StandardCharsets.UTF_8))) {
					for (String l; (l = r.readLine()) != null; ) {
						lines.add(l);
					}
				} catch (IOException e) {
					// the child ended
				}
			}, "tray-output");
			reader.setDaemon(true);
			reader.start();

			int port = Integer.parseInt(await("port"));
			assertEquals(ExitCodeEnum.OK, SendTray.sendSystemTray("127.0.0.1", port, TITLE, BODY, "Fan1"));
			assertEquals("shown", await("first"));
			assertEquals(ExitCodeEnum.OK, SendTray.sendSystemTray("127.0.0.1", port, TITLE2, BODY2, "CPU Temp"));

			assertEquals(TrayMessage.parseText(TITLE + ". " + BODY), await("received.text"));
			// The first message's text is already in seen, so this await returns the same value as
			// the line above. Together they pin parseText's layout for the first message.
			assertEquals("This system has the health information:\nProblem:\nFan1 is\nCritical\nat 2026-12-15 00:10:00\n\nDetailed:\n" + BODY,
					await("received.text"));
			assertEquals("1/2", await("received.count"));
			assertEquals("true", await("visible"));
			// Down arrow, then Acknowledge removes the second message, Dismiss hides the frame.
			assertEquals("2/2", await("down.count"));
			assertEquals(TrayMessage.parseText(TITLE2 + ". " + BODY2), await("down.text"));
			assertEquals("1/1", await("ack1.count"));
			assertEquals(TrayMessage.parseText(TITLE + ". " + BODY), await("ack1.text"));
			assertEquals("false", await("visibleAfterDismiss"));
			assertEquals("false", await("visibleAfterLastAck"));
			assertEquals(PopupSetting.NO_MESSAGE, await("reopened.text"));
			assertEquals(PopupSetting.NO_MESSAGE_CNT, await("reopened.count"));
			assertEquals("true", await("iconNormal"));

			// The tray already holds its own port, so checking that port in the dialog must give
			// the error text with '#' replaced by the port number.
			assertEquals(PopupSetting.PORT_ERR_MSG.replace("#", String.valueOf(port)), await("takenStatus"));
			int free = Integer.parseInt(await("freePort"));
			assertEquals(PopupSetting.PORT_OK_MSG.replace("#", String.valueOf(free)), await("freeStatus"));
			assertEquals(String.valueOf(free), await("filePort"));
			assertEquals(ExitCodeEnum.OK.toString(), await("sentToFilePort"));
			assertEquals("1/1", await("applied.count"));
			assertEquals("This system has the health information:\nProblem:\nPS1 is\nFailed\nat 2026-12-15 00:20:00\n\nDetailed:\n"
					+ "Power supply 1 has lost its input.", await("applied.text"));
			assertEquals("true", await("done"));
			// The probe ends by itself after reporting done, and waitFor returns true once it has
			// exited.
			assertEquals(true, tray.waitFor(30, TimeUnit.SECONDS));
		} finally {
			// Processes are stopped in reverse start order, and any that never started are still
			// null and skipped.
			for (Process p : new Process[] { tray, trayer, xvfb }) {
				if (p != null) {
					p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
				}
			}
		}
	}

	/** The value of the probe's "PROBE key value" line, waiting up to 60 seconds for it. */
	private String await(String key) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!seen.containsKey(key)) {
			// The probe reports its own give-up as a timeout key, so the test fails at once with
			// the tray's output instead of waiting out its own 60 seconds.
			assertFalse(seen.containsKey("timeout"), "the tray gave up waiting for " + seen.get("timeout") + "; its output:\n" + output);
			long left = end - System.currentTimeMillis();
			// The 60-second budget covers every line read in one call. Once it is spent, l is null
			// and the assertion below fails.
			String l = left > 0 ? lines.poll(left, TimeUnit.MILLISECONDS) : null;
			assertNotNull(l, "no '" + key + "' from the tray; its output:\n" + output);
			output.append(l).append('\n');
			if (l.startsWith("PROBE ")) {
				// For "PROBE received.count 1/2" the key is received.count and the value is "1/2".
				// The limit of 2 keeps spaces in the value, a line without a value maps to "", and
				// a later line with the same key overwrites the earlier one.
				String[] kv = l.substring(6).split(" ", 2);
				seen.put(kv[0], kv.length > 1 ? kv[1].replace("\\n", "\n") : "");
			}
		}
		return seen.get(key);
	}

	private static String readLine(Process p, int seconds) throws Exception {
		BlockingQueue<String> q = new LinkedBlockingQueue<>();
		// Reading on a daemon thread bounds the wait by seconds even if Xvfb never writes a line;
		// a read error queues "" instead.
		Thread t = new Thread(() -> {
			try {
				q.add(new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.US_ASCII)).readLine());
			} catch (Exception e) {
				q.add("");
			}
		});
		t.setDaemon(true);
		t.start();
		String l = q.poll(seconds, TimeUnit.SECONDS);
		assertNotNull(l, "Xvfb gave no display number");
		return l.trim();
	}

	private static boolean onPath(String exe) {
		// When PATH is unset, the single empty entry resolves exe against the working directory
		// only.
		for (String d : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
			if (Files.isExecutable(Paths.get(d, exe))) {
				return true;
			}
		}
		return false;
	}
}
