/*
 * Parses a key file of "MAC;address;key" lines into LegacyKeyInfo entries. It rejects the file on
 * the first malformed line, when no entries remain, or when a key repeats. getKeysMap reads the
 * lines, checks each one through checkLinePattern and groups the entries by key. parse uses that
 * grouping to report duplicates and then flattens it into the result.
 */
package com.velvera.ssm.server.web.admin.activate;

import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.bmc.license.LegacyKeyInfo;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ValidAddressFormatPredicate;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.util.string.Strings;

public class LegacyKeyInfoParser extends KeyInfoParser<LegacyKeyInfo> {
	/**
	 * A product key is exactly 344 ASCII characters; the other accepted form is six hyphen-joined
	 * groups of four letters or digits, such as AB12-CD34-EF56-GH78-IJ90-KL12.
	 */
	private static final String PRODUCTKEY_PATTERN = "[\\p{ASCII}]{344}";
	private static final String OOBKEY_PATTERN = "[A-Z0-9a-z]{4}(-[A-Z0-9a-z]{4}){5}";
	private static final String MAC_PATTERN = "[0-9A-Za-z]{12}";
	private static final String LINE_PATTERN = ".*;.*;.+";

	private String keyFilePath;

	public LegacyKeyInfoParser(String path) {
		this.keyFilePath = path;
	}	
	
	@Override
	Map<String, List<LegacyKeyInfo>> getKeysMap() throws IOException {
		// Blank lines are dropped before checking; the stream stops at the first line that
		// checkLinePattern rejects, so later lines are never checked.
		return getLines(keyFilePath).stream()
				           .filter(line -> !Strings.isEmpty(line))
				           .map(this::checkLinePattern)
				           .map(keyinfo -> LegacyKeyInfo.class.cast(keyinfo))
				           .collect(Collectors.groupingBy(LegacyKeyInfo::getKey));
	}
		
	@Override
	protected List<KeyInfo> parse() throws Exception { 		
		Map<String, List<LegacyKeyInfo>> pks = getKeysMap();

		if (pks.size() == 0) {
			final String msg = String.format("There is no available product key, please check the file. Product key size: [%s]", pks.size());
			throw new KeyformatException(new String[] {String.valueOf(pks.size())}, "admin.sum.KeyActivationPanel.error.size", msg);
		}

		List<LegacyKeyInfo> duplicateKeyInfos = getDuplicateKeyInfos(pks);
		if (duplicateKeyInfos.size() > 0) {
			List<String> messages = duplicateKeyInfos.stream()
					.map( keyInfo -> {
						// Keys longer than 40 characters are cut to 40 plus " ..." so that a
						// 344-character product key does not flood the message.
						String key = keyInfo.getKey().length() > 40? keyInfo.getKey().substring(0, 40) + " ...": keyInfo.getKey();
						return StringUtil.apendStrings(keyInfo.getMac(), ";", keyInfo.getIp(), ";", key);
					}).collect(Collectors.toList());
			throw new KeyDuplicatedException(messages);
		}

		// The order follows the grouping map, so it may differ from the order of lines in the
		// file.
		return pks.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
	}

	private KeyInfo checkLinePattern(String strLine) {
		String msg = "";
		// The line must contain two semicolons with something after the second one. Fields after a
		// third semicolon are not read, and an empty MAC or address part fails its own check
		// below.
		if (strLine.matches(LINE_PATTERN)) {
			String mac = strLine.split(";")[0].trim();
			String ip = strLine.split(";")[1].trim();
			String key = strLine.split(";")[2].trim();

			if (!mac.matches(MAC_PATTERN)) {
				msg = String.format("MAC address format is invalid. MAC address: [%s]", mac);
				throw new KeyformatException(new String[] {mac}, "admin.sum.KeyActivationPanel.error.macAddr", msg);
			}

			ValidAddressFormatPredicate predicate = new ValidAddressFormatPredicate();
			if (!predicate.test(ip)) {
				msg = String.format("BMC address format is invalid. BMC address: [%s]", ip);
				throw new KeyformatException(new String[] {ip}, "admin.sum.KeyActivationPanel.error.bmcAddr", msg);
			}

			if (!key.matches(OOBKEY_PATTERN) && !key.matches(PRODUCTKEY_PATTERN)) {
				final String keyStr = key.length() > 40? key.substring(0, 40) + " ...": key;
				msg = String.format("Key format is invalid. Key: [%s]", key);
				throw new KeyformatException(new String[] {keyStr}, "admin.sum.KeyActivationPanel.error.keyformat", msg);
			}
			return new LegacyKeyInfo(ip, mac, key);
		} else {
			// The user sees at most 80 characters of the line, while the exception's own message
			// keeps the whole line.
			final String str = strLine.length() > 80? strLine.substring(0, 80) + " ...": strLine;
			msg = String.format("Line format is invalid. Line: [%s]", strLine);
			throw new KeyformatException(new String[] {str}, "admin.sum.KeyActivationPanel.error.lineformat", msg);
		}
	}
}
