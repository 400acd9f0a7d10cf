/*
 * Exports a BMC's files through the Redfish file export handler and copies the exported folder
 * into the diagnostic working directory. process builds a FileActionRequest from a newly fetched
 * token, the web context URL plus "bmcResource", and the BMC IP, id and password from the context.
 * On a BMC request failure or an I/O failure, the stack trace goes to FileExport.txt in the
 * working directory instead.
 */
package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.redfish.file.FileActionRequest;
import com.velvera.ssm.redfish.file.IAllInOneFileExport;
import com.velvera.ssm.redfish.file.IRedfishFileExport;
import com.velvera.ssm.redfish.file.RedfishExportFileHandler;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;
import com.velvera.ssm.redfish.utils.TokenGenerator;
import com.velvera.ssm.web.commands.diagnostic.DebugFileCreator;

import java.io.IOException;
import java.nio.file.Paths;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportFileDiagHandler implements DiagnosticHandler {

    protected static final String FILE_EXPORT = "FileExport.txt";
    private static Logger logger = LoggerFactory.getLogger(ExportFileDiagHandler.class);

    @Override
    public IPluginState process(DiagnosticContext context) {
        String token = TokenGenerator.get().getToken();
        String url = StringUtil.apendStrings(RedfishCommandUtil.fetchWebContextURL(), "bmcResource");
        BmcInterfaceConfig config = context.getBmcConfig();
        String workDir = context.getWorkingDir();
        FileActionRequest exportReq = new FileActionRequest()
                                      .atImageUrl(url)
                                      .useTransferProtocol("https")
                                      .withAuthToken(token)
                                      .withIpmiConfig(config.getIp(), config.getId(), config.getPasswd())
                                      .create();
        IRedfishFileExport handler = new RedfishExportFileHandler();
        IAllInOneFileExport exportedFile = null;
        try {
            exportedFile = handler.getOuput(exportReq);
            String sourceFolder = exportedFile.getExportFolder();
            FileUtil.copy(sourceFolder, workDir);
            // Success returns OK with an empty summary; the copied files are the real output.
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        } catch (BMCCommandRequestException e) {
            return dumpErrorMsg(workDir, e);
        } catch (IOException e) {
            return dumpErrorMsg(workDir, e);
        } finally {
            // cleanUp runs after success, after either handled failure, and when any other
            // exception escapes.
            handler.cleanUp();
        }
    }

    /**
     * Both caught exception types come here; the result is what DebugFileCreator.createFile
     * returns for the stack trace.
     */
    private IPluginState dumpErrorMsg(String workDir, Exception e) {
        String filename = getLogPath(workDir);
        return DebugFileCreator.createFile(ExceptionUtils.getStackTrace(e), filename);
    }

    private String getLogPath(String workDir) {
        // For example, working directory d gives d/FileExport.txt, joined with the platform
        // separator.
        return Paths.get(workDir).resolve(FILE_EXPORT).toString();
    }

}
