package com.velvera.ssm.decryptor;

import com.velvera.ssm.decryptor.property.PropertyDecryptor;

import java.util.Optional;

/**
 * <p>The utility class of PropertyDecryptor</p>
 * <p>This class executes the process of property decryption</p>
 */
public class PropertyDecriptUtil {

	/**
	 * <p>Check if the input property starts with "=97=",
	 * if yes, decrypts it, otherwise, returns an empty Optional </p>
	 *
	 * <p>Example:
	 * <p>==================================================================</p>
	 * <p>  [the property file] </p>
	 * <p>  temp1==97=OIMNdFtLIlibFJXw5VtEF9....</p>
	 * <p>  temp2=this is plain text.</p>
	 * <p>------------------------------------------------------------------</p>
	 * <p>  [code] </p>
	 * <p>  PropertyDecriptUtil.decrypt("fileIn.properties", "temp1")</p>
	 * <p>  >> text decrypted</p>
	 * <p>------------------------------------------------------------------</p>
	 * <p>  [code] </p>
	 * <p>  PropertyDecriptUtil.decrypt("fileIn.properties", "temp2")</p>
	 * <p>  >> Optional.empty()</p>
	 * <p>==================================================================</p>
	 * @param filePath property file
	 * @param fileParamName keyname of property
	 * @return decrypted property, or empty if it is missing, not encrypted or cannot be decrypted.
	 */
	public static Optional<String> decrypt(String filePath, String fileParamName) {
		PropertyDecryptor pp = new PropertyDecryptor(filePath, fileParamName);
		return pp.decryptProperty();
	}
}
