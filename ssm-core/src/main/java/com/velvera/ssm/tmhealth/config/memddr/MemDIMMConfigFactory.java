/*
 * Builds an IMemDIMMConfig by feeding text lines to a MemDIMMConfigParser created for the given
 * machine, then taking the result the parser assembled. Reading stops as soon as the parser
 * reaches its EndState, so any later lines are never read. The path overload opens the file and
 * delegates to the stream overload. I/O failures, including a missing file, surface as unchecked
 * RuntimeException.
 */
package com.velvera.ssm.tmhealth.config.memddr;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.tmhealth.parser.EndState;
import com.velvera.ssm.tmhealth.parser.memdimmini.MemDIMMConfigParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MemDIMMConfigFactory {
	
	private MemDIMMConfigFactory() {
		
	}
	
	public static IMemDIMMConfig read(String path,
			final String machine) {
		
		InputStream is = null;
        try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
		
        return read(is, machine);
	}

	public static IMemDIMMConfig read(InputStream is,
			final String machine) {
		BufferedReader reader = null;
		InputStreamReader isReader = null;
		String line = null;
		IMemDIMMConfig memDIMM = null;
		
		MemDIMMConfigParser parser = new MemDIMMConfigParser(machine);
        try {
        	isReader = new InputStreamReader(is);
			reader = new BufferedReader(isReader);
			
			// Breaking on EndState leaves the rest of the input unread.
			while ((line = reader.readLine()) != null) {
				parser.parse(line);
				
				if (parser.getState() instanceof EndState) {
					break;
				}
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// Closing the BufferedReader closes the wrapped InputStreamReader and the caller's
			// stream too, so the stream cannot be reused afterwards.
			Cleaner.close(reader);
			Cleaner.close(isReader);
		}
		
		memDIMM = parser.getMemDIMM();
		return memDIMM;
	}
}
