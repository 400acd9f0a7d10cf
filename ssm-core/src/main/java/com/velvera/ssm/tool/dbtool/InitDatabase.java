/*
 * Runs DbTool with the given arguments, then InNOutConfig with fixed arguments; DbTool's own exits
 * on help, interactive mode or parse errors skip the second step.
 */
package com.velvera.ssm.tool.dbtool;

import com.velvera.ssm.dao.dbcreator.CreateDBException;
import com.velvera.ssm.tool.innoutconfig.InNOutConfig;

import java.io.IOException;

/**
 * <pre>
 * 	Init Database
 * <pre>
 */
public class InitDatabase
{
    public static void main(String args[]) throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException, CreateDBException
    {
        DbTool.main(args);
        InNOutConfig.main(new String[]{"-t", "f2db","-s","-m"});
    }
}
