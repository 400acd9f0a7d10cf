/*
 * Starts the server engine in child processes through the home's ssmserver.sh and checks what the
 * first start logs, that its Camel TCP port accepts connections and that the instance row is in
 * the database. It then makes two more starts against that running server: one on the same Camel
 * port, which must exit with 2 on a bind error, and one on only the same instance port, which must
 * exit with 1 through the engine's own one-instance check. The script's stop command then ends the
 * first server. start passes the home, database and instance port through environment variables
 * and puts a per-port properties directory first on SERVER_CP. awaitLine polls the merged log,
 * count counts regex matches, and builderCount reads the expected builder count from the Spring
 * XML. A second test runs the Camel decoder registry through an embedded Netty channel.
 */
package com.velvera.ssm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.classPath;
import static com.velvera.ssm.TestSupport.connect;
import static com.velvera.ssm.TestSupport.datasource;
import static com.velvera.ssm.TestSupport.dropDatabase;
import static com.velvera.ssm.TestSupport.freePort;
import static com.velvera.ssm.TestSupport.read;
import static com.velvera.ssm.TestSupport.template;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.serialization.ObjectEncoder;

import org.apache.camel.component.netty.ChannelHandlerFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.velvera.ssm.tool.CamelContextUtil;

/**
 * Starts the SSM Server engine as the README does (ssm-core/src/main/home/bin/ssmserver.sh: a new home,
 * its database made by InitDatabase, then SSMCoreService -> BootWrapper -> SSMServer.main in database mode) on
 * free ports against a scratch database of its own (dropped at the end); then starts it twice more on the same
 * instance port and stops it.
 */
class SSMServerStartTest {

	/**
	 * Needs a reachable PostgreSQL; the outer try drops the scratch database and the inner one
	 * kills the first server, so neither is left behind when an assertion fails part way.
	 */
	@Test
	@Timeout(value = 480, unit = TimeUnit.SECONDS)
	void startsOnceAndRefusesASecondInstance(@TempDir Path dir) throws Exception {
		// datasource() may give null, and the assumption then skips the test instead of failing
		// it, as it also does when the "postgres" database cannot be reached.
		Properties ds = datasource();
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		// The pid plus the last five digits of the clock keeps names apart between runs, e.g. pid
		// 4242 at a time ending in 12345 gives ssm_srvtest_4242_12345.
		String dbName = "ssm_srvtest_" + ProcessHandle.current().pid() + "_" + (System.currentTimeMillis() % 100000);
		Path home = dir.resolve("home");
		int instancePort = freePort();
		int camelPort = freePort();
		try {
			Process server = start(dir, home, dbName, instancePort, camelPort, "server.log");
			try {
				Path log = dir.resolve("server.log");
				// The returned text is the whole log at the moment the start line appeared, so the
				// checks below see only what was written up to then.
				String text = awaitLine(log, "Started SSMServer", server);
				assertTrue(text.contains("database connection : jdbc:postgresql://127.0.0.1:5432/" + dbName), text);
				assertTrue(text.contains("main configuration file = etc/ssm_linux.cfg"), text);
				assertTrue(text.contains("Checking instances of SSM Server at port(" + instancePort + ")"), text);
				// The optional group accepts both the kernel and the plain scheduler names, and
				// the dollar is escaped to match literally; exactly two such start lines are
				// expected.
				assertEquals(2, count(text, "Scheduler ssm_server_(kernel_)?\\w+_\\$_NON_CLUSTERED started"), text);
				// Ties the log to the configuration: a builder listed in the ssmServer bean that
				// never logs its execution makes the counts differ.
				assertEquals(builderCount(), count(text, "execute builder = com\\.velvera\\.ssm\\.server"), text);
				assertTrue(text.contains("netty://tcp://127.0.0.1:" + camelPort), text);
				// The Socket constructor throws when the connection is refused, so reaching the
				// assertion already shows that the listener accepts.
				try (Socket camel = new Socket(InetAddress.getLoopbackAddress(), camelPort)) {
					assertTrue(camel.isConnected());
				}
				try (Connection c = connect(ds, dbName); ResultSet r = c.createStatement()
						.executeQuery("SELECT count(*) FROM ssm_instances WHERE instance_name = 'SSMServer'")) {
					// Exactly one SSMServer row is accepted; zero rows or a duplicate both fail.
					assertTrue(r.next() && r.getInt(1) == 1, "InitDatabase loaded no instance");
				}

				// Same home, same ssmserver.properties: Spring's Camel configuration finds its port taken.
				Process same = start(dir, home, dbName, instancePort, camelPort, "same.log");
				// A false result means the process is still running after 180 seconds.
				assertTrue(same.waitFor(180, TimeUnit.SECONDS), "the second start did not end");
				// The log is passed as the message so that a wrong exit code shows what the child
				// printed.
				assertEquals(2, same.exitValue(), read(dir.resolve("same.log")));
				assertTrue(read(dir.resolve("same.log")).contains("java.net.BindException: Address already in use"));

				// Same home (instance port), another Camel port: the engine's own one-instance check answers.
				Process second = start(dir, home, dbName, instancePort, freePort(), "second.log");
				assertTrue(second.waitFor(180, TimeUnit.SECONDS), "the third start did not end");
				String secondLog = read(dir.resolve("second.log"));
				assertEquals(1, second.exitValue(), secondLog);
				assertTrue(secondLog.contains("Cannot start two instances of SSM Server"), secondLog);
				assertFalse(secondLog.contains("Started SSMServer"), secondLog);
				// Shows that the two refused starts left the first server running.
				assertTrue(server.isAlive(), "the first server ended");

				// The stop command is given only SERVER_HOME, which the first start shares, and
				// its output goes to stop.log.
				ProcessBuilder stop = new ProcessBuilder("sh", template().resolve("home/bin/ssmserver.sh").toString(), "stop").redirectErrorStream(true)
						.redirectOutput(dir.resolve("stop.log").toFile());
				stop.environment().put("SERVER_HOME", home.toString());
				assertTrue(stop.start().waitFor(120, TimeUnit.SECONDS));
				assertTrue(server.waitFor(60, TimeUnit.SECONDS), "the server did not stop");
				// The shutdown heartbeat line shows that the engine stopped through its own
				// shutdown path rather than being killed.
				assertTrue(read(log).contains("Write a server shutdown heartbeat to database"), read(log));
			} finally {
				// Runs even after a normal stop; destroying a process that has already ended has
				// no effect.
				server.destroyForcibly();
			}
		} finally {
			dropDatabase(ds, dbName);
		}
	}

	/** The Camel listener's decoder reads what SSM Web sends (a String, a list of host ids) and no other class. */
	@Test
	@SuppressWarnings("unchecked")
	void camelDecoderReadsTheWebsMessagesOnly() {
		// The registry's "decoders" entry is a list of factories, and only the first one is
		// tested.
		ChannelHandlerFactory decoders = ((List<ChannelHandlerFactory>) CamelContextUtil.createObjectEncodeDecodeRegistry().lookupByName("decoders")).get(0);
		// The ObjectEncoder handles only outbound writes and the decoder only inbound ones, so
		// writing out and then feeding the encoded bytes back in runs a full round trip.
		EmbeddedChannel channel = new EmbeddedChannel(new ObjectEncoder(), decoders.newChannelHandler());
		for (Object message : new Object[] { "resetAll", Arrays.asList(7) }) {
			channel.writeOutbound(message);
			// The cast makes the single read value one argument to writeInbound's varargs.
			channel.writeInbound((Object) channel.readOutbound());
			// A String and a list of one Integer must come back equal to what was sent.
			assertEquals(message, channel.readInbound());
		}
		channel.writeOutbound(new Date(0));
		// A Date is neither of those types, so the decoder refuses it, and Netty reports this as a
		// DecoderException.
		assertThrows(DecoderException.class, () -> channel.writeInbound((Object) channel.readOutbound()));
	}

	/** ssmserver.sh run, with a class path whose ssmserver.properties names the Camel ports. */
	private Process start(Path dir, Path home, String dbName, int instancePort, int camelPort, String logName) throws Exception {
		// Named by the Camel port, so two starts on the same Camel port rewrite the same file.
		Path props = dir.resolve("props-" + camelPort);
		Files.createDirectories(props);
		// http.port gets a fresh free port on every call, so only netty.port can collide;
		// ISO-8859-1 is the encoding that Properties.load reads from a stream.
		Files.writeString(props.resolve("ssmserver.properties"),
				"netty.port=" + camelPort + "\nhttp.port=" + freePort() + "\nssm.mode=local\n", StandardCharsets.ISO_8859_1);
		ProcessBuilder pb = new ProcessBuilder("sh", template().resolve("home/bin/ssmserver.sh").toString(), "run").redirectErrorStream(true)
				.redirectOutput(dir.resolve(logName).toFile());
		Map<String, String> env = pb.environment();
		env.put("SERVER_HOME", home.toString());
		// Put first on the class path, this ssmserver.properties is found before any other copy of
		// it.
		env.put("SERVER_CP", props + File.pathSeparator + classPath());
		env.put("DB_NAME", dbName);
		env.put("INSTANCE_PORT", String.valueOf(instancePort));
		// The child runs on the same JVM installation as the tests.
		env.put("JAVA", Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		return pb.start();
	}

	/** The builders of the database-mode engine (bean "ssmServer" of ssmserver_config.xml). */
	private int builderCount() throws IOException {
		// The XML must be on the test class path; with no resource the stream is null and the read
		// fails.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("ssmserver_config.xml")) {
			String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// DOTALL lets the pattern span lines, and the lazy parts take the first list after the
			// bean's opening tag and end at its first closing tag.
			Matcher list = Pattern.compile("<bean id=\"ssmServer\".*?<list>(.*?)</list>", Pattern.DOTALL).matcher(xml);
			assertTrue(list.find());
			// Each ref element in that list counts as one builder.
			return count(list.group(1), "<ref bean=");
		}
	}

	/**
	 * Polls once a second for up to 240 seconds, and fails at once if the server process ends
	 * before the line appears.
	 */
	private static String awaitLine(Path log, String line, Process server) throws Exception {
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(240);
		while (System.currentTimeMillis() < end) {
			String text = read(log);
			if (text.contains(line)) {
				return text;
			}
			assertTrue(server.isAlive(), text);
			Thread.sleep(1000);
		}
		// On timeout the message carries a fresh read of the log, including anything written after
		// the last poll.
		throw new AssertionError("no '" + line + "': " + read(log));
	}

	/**
	 * Counts non-overlapping matches from the start of the text; a text with no match gives 0.
	 */
	private static int count(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

}
