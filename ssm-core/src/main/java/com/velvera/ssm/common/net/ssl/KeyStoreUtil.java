package com.velvera.ssm.common.net.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opening, filling and saving key store files. The file type (JKS or PKCS12) is detected when a
 * file is opened, and kept when it is saved.
 */
public final class KeyStoreUtil {

	private static Logger logger = LoggerFactory.getLogger(KeyStoreUtil.class);

	private KeyStoreUtil() {
	}

	/**
	 * Opens the key store file with the first password that works.
	 *
	 * @return the key store, or null when the file is missing or no password opens it
	 */
	public static KeyStore openKeyStore(Path aPath, String... aPasswords) {
		if (aPath == null || !Files.isRegularFile(aPath)) {
			logger.debug("Key store {} does not exist", aPath);
			return null;
		}
		Exception last = null;
		for (String password : aPasswords) {
			try {
				return KeyStore.getInstance(aPath.toFile(), password == null ? null : password.toCharArray());
			} catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
				last = e;
			}
		}
		logger.warn("Cannot open key store {}: {}", aPath, last == null ? "no password given" : last.getMessage());
		return null;
	}

	/**
	 * Opens each existing key store file with aPassword; files that cannot be opened are left out.
	 */
	public static KeyStore[] openKeyStore(String aPassword, Path... aPaths) {
		List<KeyStore> list = new ArrayList<>();
		for (Path path : aPaths) {
			KeyStore ks = openKeyStore(path, aPassword);
			if (ks != null) {
				list.add(ks);
			}
		}
		return list.toArray(new KeyStore[0]);
	}

	/**
	 * As openKeyStore(Path, String...), as a stream that is empty when the file cannot be opened.
	 */
	public static Stream<KeyStore> openKeyStoreStream(Path aPath, String... aPasswords) {
		return Stream.of(openKeyStore(aPath, aPasswords)).filter(Objects::nonNull);
	}

	/**
	 * A copy of the Java runtime's trusted CA store (jssecacerts when present, else cacerts),
	 * opened with aPassword or the runtime default "changeit". When neither opens, an empty store of
	 * the default type.
	 */
	public static KeyStore openDefaultKeyStore(String aPassword) {
		Path path = Files.exists(KeyStoresTrustManager.JSSE_KS_PATH) ? KeyStoresTrustManager.JSSE_KS_PATH
				: KeyStoresTrustManager.DEFAULT_KS_PATH;
		KeyStore ks = openKeyStore(path, aPassword, "changeit");
		if (ks != null) {
			return ks;
		}
		try {
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(null, null);
			return ks;
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("Cannot create an empty key store", e);
		}
	}

	/**
	 * A new, not yet loaded key store of the given type.
	 */
	public static KeyStore newKeyStore(String aType) throws KeyStoreException {
		return KeyStore.getInstance(aType);
	}

	/**
	 * Adds aCert as a trusted certificate entry named aAliasPrefix + "-" + its serial number (hex),
	 * so several certificates can share one prefix.
	 */
	public static void setCert(KeyStore aKeyStore, String aAliasPrefix, X509Certificate aCert) {
		String alias = aAliasPrefix + "-" + aCert.getSerialNumber().toString(16);
		try {
			aKeyStore.setCertificateEntry(alias, aCert);
		} catch (KeyStoreException e) {
			throw new IllegalStateException("Cannot add certificate " + alias, e);
		}
	}

	/**
	 * Writes aKeyStore to aPath (creating its folder) protected by aPassword.
	 *
	 * @throws UncheckedIOException when the file cannot be written
	 * @throws IllegalStateException when the key store cannot be stored
	 */
	public static void saveKeyStore(Path aPath, KeyStore aKeyStore, String aPassword) {
		try {
			Path parent = aPath.toAbsolutePath().getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}
			try (OutputStream out = Files.newOutputStream(aPath)) {
				aKeyStore.store(out, aPassword == null ? null : aPassword.toCharArray());
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot save key store " + aPath, e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot save key store " + aPath, e);
		}
	}
}
