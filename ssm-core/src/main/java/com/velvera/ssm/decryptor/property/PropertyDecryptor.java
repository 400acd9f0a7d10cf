package com.velvera.ssm.decryptor.property;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>This PropertyDecryptor class inputs a property key, if that value starts with "=97="
 * decrypts it. Otherwise, returns an empty Optional.</p>
 */
public class PropertyDecryptor {
	private static Logger logger = LoggerFactory.getLogger(PropertyDecryptor.class);

	private String filePath;
	private String propertyKey;

	public PropertyDecryptor(String filePath, String propertyKey) {
		this.filePath = filePath;
		this.propertyKey = propertyKey;
	}

	/**
	 * If the value of the input property name begins with "=97=",
	 * executes the decryption process with the built-in RSA public key.
	 *
	 * @return the decrypted value, or empty if the file or key is missing,
	 *         the value is not marked as encrypted, or decryption fails
	 */
	public final Optional<String> decryptProperty() {
		String plainText = "";
		try {
			String fileContent = "";
			String flag = "=97=";
			Properties pros = FileUtil.getProperties(filePath);

			if (pros == null) {
				return Optional.empty();
			}

			if (pros.containsKey(propertyKey)) {
				fileContent = pros.getProperty(propertyKey);
				if (fileContent.startsWith(flag)) {
					fileContent = fileContent.substring(flag.length());

					String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0kMziHW7S9TRExrhB6/7eetHCVUoW6JZYgAyPljWm75nwVfMW1SCWGTKdX8OEoLmbabxzE51oYyIFliQ9zryQKsIDHxooLHQb+tsdPjNg/YtJJfYlR2gbQ3mRkbh+Wooe+LTTHR2yKgAZXC7enT/H1KVZUB/rZf5/rkQfHhv2F1pNpgwS2hWJ4dJYaAxT7SDECoaSv7cwflPsGENjBFDvBDaiJwOMwvw/M7x20XKb99HjSqF3uYgOWi1BXdbl/FSOMHW1pMR2HiYY1ZNrwKgxf1BVjoN/ZqQgZdbfsC1UQ6DNSQBfCAM3bLml3wbPge43NWNpk8t4LtcBhn0OJAyqQIDAQAB";
					plainText = EncryptorUtil.decryptStringByCipher_RSA(EncryptorUtil.loadPublicKey(publicKey), fileContent);

					return Optional.of(plainText);
				}

			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return Optional.empty();
	}

}
