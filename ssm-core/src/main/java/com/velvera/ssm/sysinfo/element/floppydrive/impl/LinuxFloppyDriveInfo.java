/*
 * Lists floppy drives on Linux by running dmesg filtered for " fd" through /bin/sh and parsing the
 * kernel messages. getRecords calls execute only when the output contains "Floppy drive(s):" and
 * otherwise returns an empty array. execute turns each "fdN is TYPE" phrase into a row of drive
 * name, type and an empty third field, and adds each row through combineResult.
 */
package com.velvera.ssm.sysinfo.element.floppydrive.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxFloppyDriveInfo extends AbstractFloppyDriveInfo implements
	ICommandParser
{
    private static Logger logger = LoggerFactory
	    .getLogger(LinuxFloppyDriveInfo.class);

    public String[][] getRecords()
    {
	String[][] floppyDrives = new String[0][];

	String isFloppyFound = "Floppy drive(s):";

	String command = "dmesg | grep \" fd\"";

	String result = CommandShell.execute(new String[] { "/bin/sh", "-c",
		command });

	if (-1 == result.indexOf(isFloppyFound))
	{
	    return floppyDrives;
	}

	floppyDrives = execute(result);

	logger.debug("{} floppy drive found.", floppyDrives.length);

	return floppyDrives;
    }

    public String[][] execute(String result)
    {
	List<String[]> valuesList = new LinkedList<String[]>();

	// Splitting on space, comma and newline turns "fd0 is 1.44M, fd1 is 2.88M" into the tokens
	// fd0, is, 1.44M, fd1, is, 2.88M.
	StringTokenizer tokens = new StringTokenizer(result, " ,\n");

	while (tokens.hasMoreTokens())
	{
	    String key = "";

	    String value = "";

	    String token = tokens.nextToken();

	    // A token that starts with fd counts only when the next token is "is" and a third token
	    // follows it, so "fd0 is 1.44M" yields the row fd0, 1.44M. A token such as "fd0:" followed
	    // by anything else is dropped, and the token after it is consumed without being checked.
	    if (0 == token.indexOf("fd"))
	    {
		key = token;

		String temp = tokens.hasMoreTokens() ? tokens.nextToken().trim() : "";

		if (0 == temp.compareTo("is"))
		{
		    value = tokens.hasMoreTokens() ? tokens.nextToken().trim() : "";
		}
		else
		{
		    key = "";
		}

		if (key.equals("") || value.equals(""))
		{
		    continue;
		}

		String[] values = { key.trim(), value.trim(), "" };

		combineResult(valuesList, values);
	    }
	}

	String[][] ret = new String[valuesList.size()][];

	return valuesList.toArray(ret);
    }

    public String getCommand()
    {
	return "dmesg | grep \" fd\"";
    }

    public String getDescription()
    {
	return "Floppy parser on Linux(RehHat and Suse) platform";
    }

}
