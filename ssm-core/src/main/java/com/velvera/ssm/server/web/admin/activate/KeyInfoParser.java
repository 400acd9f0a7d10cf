/*
 * Picks how a product key file is parsed by testing only its first line, and gives subclasses
 * helpers for reading lines and finding duplicate keys. Callers use create, then the returned
 * subclass's parse.
 */
package com.velvera.ssm.server.web.admin.activate;

import com.velvera.ssm.bmc.license.KeyInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;

public abstract class KeyInfoParser<T> {
	/**
	 * Matches a line with at least two ";"-separated fields before a final {…} object, as in
	 * "a;b;{…}"; a line with no braces, such as "abc", does not match.
	 */
	private static final String LINE_JSON_PATTERN = ".+;.+;\\{.+\\}";

	protected abstract List<KeyInfo> parse() throws Exception;

	abstract Map<String, List<T>> getKeysMap() throws IOException;

	/**
	 * <pre>
	 * To detect which format should process file to parse string content.
	 *
	 * @param path The file path 
	 * @return {@link HsmKeyInfoParser} when content format is a product key which contails json string, 
	 *                             otherwise {@link LegacyKeyInfoParser}.
	 * 
	 */
	public static KeyInfoParser<?> create(String path) throws IOException {
		String firstLine = "";
		try (Scanner fileReader = new Scanner(new FileInputStream(Paths.get(path).toFile()), "UTF-8")) {
			// Scanner.hasNext looks for a token, so a file holding only whitespace is rejected as
			// empty, the same as a zero-byte file.
			if (fileReader.hasNext()) {
				firstLine = fileReader.nextLine();
			} else {
				String msg = String.format(
						"There is no avaliable product key, please check file content. Product key size: [%s]",
						0);
				throw new KeyformatException(new String[]{String.valueOf(0)},
						"admin.sum.KeyActivationPanel.error.size", msg);
			}
		}

		boolean isHsmKey = firstLine.matches(LINE_JSON_PATTERN);
		if (isHsmKey) {
			return new HsmKeyInfoParser(path);
		}

		return new LegacyKeyInfoParser(path);

	}

	protected List<String> getLines(String path) throws IOException {
		return Files.readAllLines(Paths.get(path));
	}

	/**
	 * For each group with more than one entry, the first is kept and the rest are returned; a
	 * group of three yields two. The lists inside the map lose those entries as well.
	 */
	protected List<T> getDuplicateKeyInfos(Map<String, List<T>> pks) {
		return pks.values().stream().filter(keyinfoList -> keyinfoList.size() > 1).map(list -> {
			list.remove(0);
			return list;
		}).flatMap(list -> list.stream()).collect(Collectors.toList());
	}
}
