/*
 * Builds and resolves the per-host result files used by host commands. replaceMacro runs first: it
 * creates the task folder <task resources>/<taskId>/, swaps $EXPORT_FILE$ in the command for the
 * quoted file <prefix>_<host>.txt and stores that path on the dialog object. getResultDetailFiles
 * later returns the stored path on success, getExportFileResource merges the files present for all
 * hosts into one CSV stream, and getExportFilePathName names the CSV download.
 */
package com.velvera.ssm.server.web.monitor.host.sum;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.monitor.host.IMacroReplacer;
import com.velvera.ssm.server.web.monitor.host.IResultFileProvider;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.wicket.Application;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SUMFilePathProvider implements IMacroReplacer, IResultFileProvider
{
    /**
     * Key under which replaceMacro stores the built path on the dialog object and
     * getResultDetailFiles reads it back.
     */
    static final String FILEPATH = "filepath";
    private static final Logger logger = LoggerFactory.getLogger(SUMFilePathProvider.class);

    @Override
    public String replaceMacro(String aPreviousCmd, WebCommandExecPanel aPanel, WebCmdDialogObj aCmdDialogObj)
    {
        // Spaces are removed so a display name such as Export DMI Info matches the key
        // ExportDMIInfo in ExportFileEnum.getValue.
        String wc = aPanel.getWebCommandBean().getCommandName().replace(" ", "");
        ExportFileEnum efe = ExportFileEnum.getValue(wc);
        if (null != efe && efe.hasDownloadLink())
        {
            String name = efe.getPrefix();
            long taskId = aPanel.getTaskId();
            // <task resources>/<taskId>/<prefix>_<host>.txt
            StringBuffer path = new StringBuffer();
            String tmpPath = ((SSMServerApplication) Application.get()).getTaskResourcesPath();
            path.append(StringUtil.appendFileSeparator(tmpPath));
            path.append(taskId);
            path.append(File.separator);
            // The folder is created before the file name is appended, so only the task directory
            // is made; for task 42, prefix DmiInfo and host node1 the path ends in
            // 42/DmiInfo_node1.txt.
            FileUtil.createFolder(path.toString());
            path.append(name);
            path.append("_");
            path.append(aCmdDialogObj.getHost());
            path.append(".txt");
            aCmdDialogObj.addData(FILEPATH, path);
            logger.debug("download command name:{}", name);
            // The path is wrapped in double quotes so it stays one token if it contains spaces; a
            // command without the macro comes back unchanged, though the path is still stored.
            return aPreviousCmd.replace("$EXPORT_FILE$", "\"" + path.toString() + "\"");
        }
        // Unresolved commands are returned as given and no path is stored.
        return aPreviousCmd;

    }

    @Override
    public List<String> getResultDetailFiles(WebCommandBean aWbc, WebCmdDialogObj aCmdDialogObj,
            IExecResult aExecResult)
    {
        List<String> result = new ArrayList<>();
        if (aExecResult.isSuccess())
        {
            String wc = aWbc.getCommandName().replace(" ", "");
            ExportFileEnum efe = ExportFileEnum.getValue(wc);
            if (null != efe && efe.hasDownloadLink())
            {
                // The path exists only if replaceMacro ran earlier on the same dialog object;
                // otherwise, as on failure or for an unknown command, the list stays empty.
                if (aCmdDialogObj.getData(FILEPATH) != null)
                {
                    result.add(aCmdDialogObj.getData(FILEPATH).toString());
                }
            }
        }
        return result;
    }

    @Override
    public IResourceStream getExportFileResource(WebCommandExecPanel aPanel)
    {
        Set<String> mHostSet = aPanel.getHostSet();
        WebCommandBean mWcb = aPanel.getWebCommandBean();
        logger.debug("host set={}", mHostSet);
        String[] hosts = mHostSet.toArray(new String[0]);
        StringBuffer path = new StringBuffer();
        SSMServerApplication app = (SSMServerApplication) Application.get();
        path.append(StringUtil.appendFileSeparator(app.getTaskResourcesPath()));
        path.append(aPanel.getTaskId());
        path.append(File.separator);
        logger.debug("export path = {}", path);
        String wc = mWcb.getCommandName().replace(" ", "");
        ExportFileEnum efe = ExportFileEnum.getValue(wc);
        List<String> newHosts = new ArrayList<>();
        // Hosts whose result file was never written are left out, so the exporter receives only
        // hosts with output.
        for (String host : hosts)
        {
            String filename = path + efe.getPrefix() + "_" + host + ".txt";
            File f = new File(filename);
            if (f.exists())
            {
                newHosts.add(host);
            }
        }
        // Sorting makes the host order passed to the exporter independent of the set's iteration
        // order.
        Collections.sort(newHosts);
        // The path-plus-prefix, e.g. <task dir>/DmiInfo, matches the naming replaceMacro used;
        // constants without an exporter produce a null result here.
        String csvResult = efe.getCsvResult(path + efe.getPrefix(), newHosts.toArray(new String[0]));
        return new StringResourceStream(csvResult);
    }

    @Override
    public String getExportFilePathName(WebCommandBean aWbc)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String wc = aWbc.getCommandName().replace(" ", "");
        ExportFileEnum efe = ExportFileEnum.getValue(wc);
        // Returns names like BmcCfg_<yyyyMMddHHmmss>.csv with the current local time, or null for
        // unknown commands and those without a CSV button.
        if (efe != null && efe.hasCsvButton())
        {
            return efe.getPrefix() + "_" + sdf.format(new Date()) + ".csv";
        }
        return null;
    }
}
