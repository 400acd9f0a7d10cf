/*
 * Moves the web server's key store to PKCS12 when the configured type equals the default type. The
 * store is opened from a path built from ../, the context path and the keystore name, then backed
 * up. Its entries are copied into a new in-memory PKCS12 store, which is saved over the original
 * file. Afterwards the in-memory config type is switched, the local certificate store is asked to
 * reload, and the keyStoreType property is written to the config file last.
 */
package com.velvera.ssm.server.web.cert;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.KeyStoreUtil;
import com.velvera.ssm.common.net.ssl.ReloadKeyStoreException;
import com.velvera.ssm.web.SSMWebConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class KeyStoreMigrationProcessor {
	private static Logger logger = LoggerFactory.getLogger(KeyStoreMigrationProcessor.class);

	private static final String DEFAULT_ALIAS = "jetty";

	private static final String PKCS12_KEYSTORE_TYPE = "pkcs12";

	private static final String KEY_STORE_TYPE = "keyStoreType";

	@Autowired
	private SSMWebConfig webConfig;

	@Autowired
	@Qualifier("localCertificateStore")
	private CertificateStore localCertificateStore;

	public void execute() {
		try {
			// Any failure, including one from the reload or the properties write, is only logged,
			// so whatever the earlier steps already changed stays as it is.
			if (webConfig.getKeyStoreType().equals(SSMWebConfig.DEFAULT_KEYSTORE_TYPE)) {
				keyStoreMigration();
			}
		} catch (Exception ex) {
			logger.error("KeyStoreMigration fail:", ex);
		}

	}

	private void keyStoreMigration() throws IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException, UnrecoverableKeyException, ReloadKeyStoreException {
		Path keyStorePath = Paths.get("../", webConfig.getContextPath(), webConfig.getKeystore());
		Path keyStorePathBak = Paths.get("../", webConfig.getContextPath(), webConfig.getKeystore() + ".bak");
		KeyStore[] keyStores = KeyStoreUtil.openKeyStore(webConfig.getKeystorePassword(), keyStorePath);
		// An empty result is treated as a missing store, and the migration stops before any file
		// is copied or written.
		if (keyStores.length == 0) {
			logger.error("KeyStoreMigration fail: KeyStore is not existed");
			return;
		}
		KeyStore ssmKeyStore = keyStores[0];
		File f = keyStorePath.toFile();
		// The .bak copy is made before saveKeyStore below overwrites the original path.
		FileUtils.copyFile(f, keyStorePathBak.toFile());
		KeyStore newKeyStore = KeyStoreUtil.newKeyStore(PKCS12_KEYSTORE_TYPE);
		newKeyStore.load(null, null);
		// Every entry except the jetty alias is copied, with the key and the new entry both
		// protected by the key store password; for aliases jetty and site, only site is moved.
		for (Enumeration<String> aliases = ssmKeyStore.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			if (!DEFAULT_ALIAS.equals(alias)) {
				newKeyStore.setKeyEntry(alias, ssmKeyStore.getKey(alias, webConfig.getKeystorePassword().toCharArray()),
						webConfig.getKeystorePassword().toCharArray(), ssmKeyStore.getCertificateChain(alias));
				logger.info("Migration KeyStore: move alias {} into new KeyStore", alias);
			}
		}
		// The jetty entry is carried over only when no other alias was copied, so a store holding
		// just jetty still ends up with that one entry.
		if (!newKeyStore.aliases().hasMoreElements()) {
			newKeyStore.setKeyEntry(DEFAULT_ALIAS, ssmKeyStore.getKey(DEFAULT_ALIAS, webConfig.getKeystorePassword().toCharArray()),
					webConfig.getKeystorePassword().toCharArray(), ssmKeyStore.getCertificateChain(DEFAULT_ALIAS));
			logger.info("Migration KeyStore: move alias {} into new KeyStore", DEFAULT_ALIAS);
		}
		KeyStoreUtil.saveKeyStore(keyStorePath, newKeyStore, webConfig.getKeystorePassword());
		webConfig.setKeyStoreType(PKCS12_KEYSTORE_TYPE);
		reloadKeyStore();
		setPKCS12KeyStoreTypeToProperties();

	}

	private void setPKCS12KeyStoreTypeToProperties() throws IOException {
		Properties prop = FileUtil.getProperties(SSMWebConfig.DEFAULT_CONFIG_PATH);
		prop.setProperty(KEY_STORE_TYPE, PKCS12_KEYSTORE_TYPE);
		try (OutputStream outputStream = new FileOutputStream(new File(SSMWebConfig.DEFAULT_CONFIG_PATH))) {
			prop.store(outputStream, "");
		}
	}

	private void reloadKeyStore() throws ReloadKeyStoreException {
		localCertificateStore.reloadKeyStore();
	}
}
