/*
 * Reports system information as a plugin result, either one element chosen by the "-i" index or
 * everything at once. execute builds a fresh SSMSystemInfo on each call, and the result is
 * CRITICAL whenever no text comes back. getConfigArray supplies the monitoring service definition
 * that runs this check through "jcheck_nrpe_sysinfo".
 */
package com.velvera.ssm.agent.plugin.systeminfo;

import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoPlugin implements IPlugin {

    private static Logger logger = LoggerFactory.getLogger(SystemInfoPlugin.class);

    @Override
    public Options getOptions() {
        Options op = new Options();
        // The third argument, true, means "-i" takes a value, such as "-i 3", which execute reads
        // back as text.
        op.addOption(new Option("i", "index",true,"Element Index"));
        return op;
    }

    @Override
    public IPluginState execute(IPluginExecutionContext context) {
        String retStr = null;


        logger.debug("Starting getting system info...");
        SSMSystemInfo sysInfo = new SSMSystemInfo();
        if(context.getCommandLine().hasOption('i')) {
            int index = -1;
            String tmp = context.getCommandLine().getOptionValue('i');
            try {
                // The option text is parsed as an int and passed to SysInfoNameEnum.valueOf.
                // Non-numeric input such as "-i abc" throws NumberFormatException, which the empty
                // catch absorbs, so retStr stays null and the result becomes CRITICAL.
                retStr = sysInfo.getSystemInfoByElementValue(SysInfoNameEnum.valueOf(Integer.parseInt(tmp)));
            } catch(java.lang.NumberFormatException e) {

            }
        } else {
            retStr = sysInfo.getAllSystemInfo();
        }

        logger.debug("End getting whole system info... {} ", retStr);

        // The status depends only on whether any text was produced; its content is not checked.
        // The chosen constant's ordinal is passed to ExitCodeEnum.valueOf(int) to build the state.
        int code = (null != retStr)?ExitCodeEnum.OK.ordinal():ExitCodeEnum.CRITICAL.ordinal();
        return new PluginStateImpl(ExitCodeEnum.valueOf(code),retStr);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void preload(IPluginExecutionContext context) {

    }

    @Override
    public List<JSONArray> getConfigArray(String element) {
        List<JSONArray> arrays = new ArrayList<>();

        JSONArray array = new JSONArray();
        JSONObject jo = new JSONObject();
        // The literal "ALL" is replaced by the "systeminfo" template name; any other element is
        // used as given, so "linux-server" stays "linux-server".
        jo.put("use", "ALL".equals(element)? "systeminfo":element);
        jo.put("service_description", "System information");
        jo.put("check_command", "jcheck_nrpe_sysinfo");
        array.add(jo);
        arrays.add(array);
        return arrays;
    }

}
