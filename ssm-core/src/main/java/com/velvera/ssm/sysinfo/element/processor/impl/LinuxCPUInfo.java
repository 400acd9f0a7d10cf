/*
 * Reads /proc/cpuinfo through a shell and turns each processor block into one row of alternating
 * display-field names and values. execute walks the text line by line. A line containing processor
 * starts a new map, the colon-separated lines after it fill that map, and the next processor line
 * closes it. Helpers build Intel family, model and stepping text and strip the unit from the cache
 * size.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class LinuxCPUInfo extends AbstractProcessor implements ICommandParser {

	public String[][] getRecords() {
		String[][] arresult = new String[][] {};

		// Any exception or an empty read yields an empty array rather than a failure.
		try {
			String output = CommandShell.execute(new String[] { "/bin/sh", "-c", "cat /proc/cpuinfo" });

			if (null == output || output.equals("")) {
				return arresult;
			}
			arresult = execute(output);
		} catch (Exception e) {
		}
		return arresult;
	}

	public String[][] execute(String content) {
		List<String[]> list = new ArrayList<String[]>();

		String[] field = null;
		Map<String, String> map = null;
		StringTokenizer st = null;
		String line = null;

		// StringTokenizer drops empty tokens, so blank lines between blocks never reach the loops,
		// and a block ends only when the next processor line is read.
		st = new StringTokenizer(content, "\n");
		while (st.hasMoreTokens()) {
			line = st.nextToken();
			while (line.indexOf("processor") != -1) {
				map = new HashMap<String, String>();
				// Example: processor : 3 keeps 3 and names the CPU cpu3.
				line = line.substring(line.indexOf(":") + 1).trim();
				map.put("Name", "cpu" + line);
				while (st.hasMoreTokens() && line != null && !line.equals("") && line.indexOf("processor") == -1) {
					line = st.nextToken().trim();
					Pattern p = Pattern.compile(":");
					// A line that splits into other than two parts is ignored. For example, power
					// management: with nothing after the colon splits into one part, since split
					// drops trailing empty strings. The processor line that ends the loop is also
					// stored in this map.
					String[] tmp = p.split(line);
					if (tmp.length == 2) {
						map.put(tmp[0].trim(), tmp[1].trim());
					}
				}
				field = new String[] { 
					map.get("model name"), 
					getDescription(map.get("vendor_id"), map.get("cpu family"), map.get("model"), map.get("stepping")),
					"",
					getVersion(map.get("vendor_id"), map.get("model"), map.get("stepping")),
					"",
					map.get("Name"),
					map.get("vendor_id"),
					map.get("cpu MHz"),
					"",
					"",
					"",
					getL2Cache(map.get("cache size")),
					"",
					"",
					"",
					"" };
				if (field != null) {
					List<String> addfield = new ArrayList<String>();
					String[] displayFields = getDisplayFields();
					// pair each display field name with its value
					for (int i = 0; i < displayFields.length; i++) {
						addfield.add(displayFields[i]);
						addfield.add(field[i]);
					}
					// Each row holds twice as many entries as getDisplayFields returns, so field
					// needs at least that many slots.
					list.add(addfield.toArray(new String[addfield.size()]));
				}
			}
		}
		return list.toArray(new String[list.size()][]);
	}
	
	public String getCommand() {
		return "cat /proc/cpuinfo";
	}

	public String getDescription() {
		return "Processor parser on Linux(RehHat and Suse) platform";
	}
	
	private String getDescription(String vendor, String cpufamily, String model, String stepping) {
		String desc = "";		
		// Non-Intel vendors get an empty string. For Intel, family 6, model 158 and stepping 10
		// give cpu family 6 Model 158 Stepping 10.
		if(vendor != null && -1 != vendor.toLowerCase(Locale.ENGLISH).indexOf("intel")){
			desc = "cpu family "+cpufamily+" Model " + model + " Stepping " + stepping;
		}
		return desc;
	}
	
	private String getVersion(String vendor, String model, String stepping) {
		String version = "";
		if(vendor != null && -1 != vendor.toLowerCase(Locale.ENGLISH).indexOf("intel")){
			version = "Model " + model + ", Stepping " + stepping;
		}
		return version;
	}
	
	private String getL2Cache(String cache) {
		String l2cache = "";
		// Example: 512 KB becomes 512, while a size without kb in any letter case gives the empty
		// string.
		if(cache != null && -1 != cache.toLowerCase(Locale.ENGLISH).indexOf("kb")){
			l2cache = cache.substring(0, cache.toLowerCase(Locale.ENGLISH).indexOf("kb")).trim();
		}
		return l2cache;
	}
}
