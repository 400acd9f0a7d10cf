/*
 * Saves and loads a motherboard configuration as text. write prints the board, then each monitor
 * item, then each parameter, one toString per line. read feeds lines to MBConfigParser until the
 * parser reaches EndState, then returns the parser's motherboard.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.IFileHandler;
import com.velvera.ssm.tmhealth.parser.EndState;
import com.velvera.ssm.tmhealth.parser.MBConfigParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class MBConfigFileHandler implements IFileHandler{

	@Override
	public void write(Object obj, String filePath) {
		if (!(obj instanceof IMotherboardObject)){
			throw new RuntimeException(("Only support to write motherboard object. Unexpect Object: " + obj.getClass().getName()));
		}
		
		IMotherboardObject mb = (IMotherboardObject) obj;
		PrintWriter pw = null;
		
		try {
			pw = new PrintWriter(new FileWriter(filePath));
			pw.write(mb.toString());
			pw.write("\n");
			
			for(IMonitorItemObject mip : mb.getMonitorItemObjects()){
				pw.write(mip.toString());
				pw.write("\n");
			}
			
			for(IParameterObject pip : mb.getParameterObjects()){
				pw.write(pip.toString());
				pw.write("\n");
			}
			
			// PrintWriter swallows IOExceptions, so checkError, which also flushes, is the only
			// way to learn that a write failed.
			if (pw.checkError()){
				throw new IOException("Failed to write motherboard config: " + filePath);
			}
			
		} catch (Exception e) {
			// Any failure inside, including the IOException from checkError, reaches the caller
			// unchecked as a RuntimeException.
			throw new RuntimeException(e);
		} finally{
			Cleaner.close(pw);
		}
	}

	@Override
	public Object read(String filePath) {
		FileInputStream fis = null;
		BufferedReader br = null;
		InputStreamReader isr = null;
		
		String line = null;
		Object obj = null;
		MBConfigParser parser = new MBConfigParser();
		try {
			fis = new FileInputStream(filePath);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                parser.parse(line);
				// Lines after the end state are never read.
				if (parser.getState() instanceof EndState){
					break;
				}
            } 
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally{
			Cleaner.close(br);
			Cleaner.close(isr);
			Cleaner.close(fis);
		}
		
		// If the file ends before EndState, the parser's motherboard is returned as it stands.
		obj = parser.getMotherboard();
		return obj;
	}

}
