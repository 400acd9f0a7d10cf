/*
 * Command-line tool that copies keyed sections of a text file into another file. Its arguments are
 * a comma-separated key list, an input path, an output path and an optional append flag. The input
 * is reread from the start for each key, and all gathered text is written once at the end, using
 * the platform default charset.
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
import java.nio.charset.Charset;

public class WriteInstallerLog {
	public static void main(String args[]){
		String keys = args[0];
		String infile = args[1];
		String outfile = args[2];
		String append = args.length > 3 ? args[3] : null;
		// A missing or empty flag means append. Any other value goes through Boolean.parseBoolean,
		// so only "true" in any letter case appends.
		if(append == null || append.isEmpty()){
			append = "true";
		}
		File storefile = new File(infile);
		File writefile = new File(outfile);
		
		// A missing input file ends the run without opening the output.
		if(!storefile.exists())
			return;
		InputStreamReader bufr = null;
		BufferedReader br = null;
		String linestr = null;
		StringBuffer sb = new StringBuffer();

		String[] keyers = keys.split(",");
		for(String key : keyers){
			try {
				boolean isInput = false;
				// Because the file is reopened per key, the output groups sections in key order,
				// and a line is copied once for each key whose section covers it.
				bufr = new InputStreamReader(new FileInputStream(storefile), Charset.defaultCharset());
				br = new BufferedReader(bufr);
				while((linestr = br.readLine()) != null){
					// The key "date" copies the first line containing "CST", prefixed with
					// "Installation Time: ", and stops reading for that key.
					if(key.equals("date") && linestr.indexOf("CST") >-1){
						sb.append("Installation Time: " + linestr + "\r\n");
						break;
					}
					
					// A section starts at a line containing the key. It runs until a later line
					// that contains "=" but not the key, and that line is not copied.
					if(isInput && linestr.indexOf("=") > -1)
						isInput = false;
					if(linestr.indexOf(key) > -1){
						isInput = true;
					}
					
					if(isInput)
						sb.append(linestr + "\r\n");
						
				}
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				Cleaner.close(br);
				Cleaner.close(bufr);
			}
		}
		
		OutputStreamWriter bufw = null;
		BufferedWriter bw = null;
		try {
			
			bufw = new OutputStreamWriter(new FileOutputStream(writefile, Boolean.parseBoolean(append)), Charset.defaultCharset());
			bw = new BufferedWriter(bufw);
			bw.append(sb.toString());
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			Cleaner.close(bw);
			Cleaner.close(bufw);
		}
		
				
	}
}
