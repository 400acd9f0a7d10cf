/*
 * Runs SSMCertificateMain in a child JVM through TestSupport.java, with the keytool and x509
 * exports before the class name, then opens the key stores it wrote with the default KeyStore
 * type. Each side's trust store must hold exactly one certificate, equal to the other side's key
 * certificate. It also checks that a missing target folder is reported but still exits 0 and
 * creates nothing, and that a file blocking the certificates folder makes the tool exit 1 with
 * output naming the server key store.
 */
package com.velvera.ssm.certificate;

import static com.velvera.ssm.TestSupport.java;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.TestSupport.Ran;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The certificate tool, run through its main in a child JVM with the README's tool line (the JDK
 * exports it needs, as ssmagent.sh passes them): the server and agent key stores trust each other.
 */
class SSMCertificateMainTest {

	/**
	 * JVM options come first and the main class last, so concat appends the tool's own arguments
	 * after the class name.
	 */
	private static final String[] EXPORTS = { "--add-exports=java.base/sun.security.tools.keytool=ALL-UNNAMED",
			"--add-exports=java.base/sun.security.x509=ALL-UNNAMED", SSMCertificateMain.class.getName() };

	@Test
	void makesServerAndAgentKeyStoresThatTrustEachOtherAndRefusesAMissingFolder(@TempDir Path dir) throws Exception {
		// -c creates the certificates, -d names the output folder and -ap sets the agent stores'
		// password; the server stores are opened below with the tool's fixed password.
		Ran ran = java(dir, Map.of(), concat(EXPORTS, "-c", "-d", dir.toString(), "-ap", "Agent#2026"));
		assertEquals(0, ran.exitCode(), ran.output());
		assertTrue(ran.output().contains("The certificate was created in " + dir + "/certificates/"), ran.output());

		KeyStore server = load(dir.resolve("certificates/Server/jchecknrpe.auth"), "poiuytre");
		KeyStore agent = load(dir.resolve("certificates/Agent/agent.auth"), "Agent#2026");
		// each side's trust store holds the other side's certificate
		assertEquals(server.getCertificate(keyAlias(server)), onlyCertificate(load(dir.resolve("certificates/Agent/agent.trust"), "Agent#2026")));
		assertEquals(agent.getCertificate(keyAlias(agent)), onlyCertificate(load(dir.resolve("certificates/Server/jchecknrpe.trust"), "poiuytre")));

		Ran missing = java(dir, Map.of(), concat(EXPORTS, "-c", "-d", dir.resolve("absent").toString()));
		// An invalid directory is only reported: the exit code stays 0 and the folder is not
		// created.
		assertEquals(0, missing.exitCode(), missing.output());
		assertTrue(missing.output().contains("Invalid Directory:" + dir.resolve("absent")), missing.output());
		assertTrue(Files.notExists(dir.resolve("absent")));
	}

	@Test
	void aKeyStoreThatCannotBeWrittenEndsWithItsErrorAndExitCode1(@TempDir Path dir) throws Exception {
		Files.createFile(dir.resolve("certificates")); // a file where the tool makes its folder
		Ran ran = java(dir, Map.of(), concat(EXPORTS, "-c", "-d", dir.toString()));
		assertEquals(1, ran.exitCode(), ran.output());
		assertTrue(ran.output().contains("jchecknrpe.auth"), ran.output());
	}

	private static String[] concat(String[] a, String... b) {
		// copyOf pads with nulls up to the combined length, then b fills that tail; e.g. three
		// exports plus three arguments give six elements.
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static KeyStore load(Path file, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = Files.newInputStream(file)) {
			ks.load(in, password.toCharArray());
		}
		return ks;
	}

	/**
	 * Returns the first alias that holds a private key, in the store's own enumeration order.
	 */
	private static String keyAlias(KeyStore ks) throws Exception {
		for (String a : Collections.list(ks.aliases())) {
			if (ks.isKeyEntry(a)) {
				return a;
			}
		}
		throw new AssertionError("no key entry");
	}

	/**
	 * Asserts the trust store has exactly one alias and that it is a certificate entry rather than
	 * a key entry, then returns its certificate.
	 */
	private static Certificate onlyCertificate(KeyStore trust) throws Exception {
		List<String> aliases = Collections.list(trust.aliases());
		assertEquals(1, aliases.size(), aliases::toString);
		assertTrue(trust.isCertificateEntry(aliases.get(0)));
		return trust.getCertificate(aliases.get(0));
	}
}
