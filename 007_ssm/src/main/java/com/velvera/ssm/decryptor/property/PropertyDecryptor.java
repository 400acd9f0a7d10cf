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

					String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjAaRTainONf405W68mWX+xdWQQ5ytw3rfZyngj6h1MA+Qzg9m/T5OCQ3YvaHuW1lP75YrFu8HI2Zk2PjqIEQScv5c5QifuxONHcYbA3L48eBcLrXfm8Ia2HC/FlULWE2MX2dYwRfux5fopisMzguX6idoyoLkBou9f9Nw6QfnsdvNed9yq75bqQXKHI1+2TdxqdhvahiFOzcSCABC6kpcjq2pyVnh6vu+j+rBbRFsbjKleliIVqHtN2oZGrX29e+jS5pyHzvIvsFFDheiG7gflqKUWGMcFMLsCnQkdHi3EaZfHp6s0Rt8/YeHuv1JpZznMrfV4NqrI32vnhlcEuslQIDAQAB";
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
