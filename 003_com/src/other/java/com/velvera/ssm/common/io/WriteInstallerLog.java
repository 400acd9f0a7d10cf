/*
 * Copies selected sections of a text log into another file. The input is re-read once per
 * comma-separated section name, and all matched lines collect in one buffer that is written in a
 * single call.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class WriteInstallerLog {

	public WriteInstallerLog() {
	}

	public static void main(String[] args) {
		String section = args[0];
		String inputFilePath = args[1];
		String outputFilePath = args[2];
		// Fewer than three arguments throw ArrayIndexOutOfBoundsException; only the fourth is
		// optional.
		String append = args.length > 3 ? args[3] : null;

		if (append == null || append.isEmpty()) {
			append = "true";
		}

		File inputFile = new File(inputFilePath);
		File outputFile = new File(outputFilePath);

		// A missing input file returns before the output file is touched.
		if (!inputFile.exists()) {
			return;
		}

		InputStreamReader isr = null;
		BufferedReader reader = null;
		StringBuffer buffer = new StringBuffer();

		for (String s : section.split(",")) {
			try {
				isr = new InputStreamReader(new FileInputStream(inputFile), StandardCharsets.UTF_8);
				reader = new BufferedReader(isr);

				boolean isDoOutput = false;
				String line;
				while ((line = reader.readLine()) != null) {
					if (s.equals("date")
							&& (line.indexOf("CST") > -1 || line.indexOf("EST") > -1 || line.matches(".*\\d{2}:\\d{2}:\\d{2}.*"))) {
						buffer.append("Installation Time: " + line + "\r\n");
						break;
					}

					// A copied block runs from a line containing the section name up to the next
					// line with "=", which is dropped unless it also names the section.
					if (isDoOutput && line.indexOf("=") > -1) {
						isDoOutput = false;
					}

					if (line.indexOf(s) > -1) {
						isDoOutput = true;
					}

					if (isDoOutput) {
						buffer.append(line+"\r\n");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				Cleaner.close(reader);
				Cleaner.close(isr);
			}
		}

		OutputStreamWriter out = null;
		BufferedWriter writer = null;

		try {
			// Boolean.parseBoolean treats any value but a case-insensitive "true" as overwrite, so
			// "yes" truncates the output.
			out = new OutputStreamWriter(new FileOutputStream(outputFile, Boolean.parseBoolean(append)), StandardCharsets.UTF_8);
			writer = new BufferedWriter(out);
			writer.append(buffer.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Cleaner.close(writer);
			Cleaner.close(out);
		}

	}

}
