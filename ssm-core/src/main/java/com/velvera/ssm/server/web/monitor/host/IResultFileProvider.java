/*
 * Contract for supplying files tied to a web command: the result detail file names for one
 * execution, the export file as a resource stream for an execution panel, and the export file path
 * name for a command.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.command.vo.WebCommandBean;

import java.util.List;

import org.apache.wicket.util.resource.IResourceStream;

public interface IResultFileProvider {
    public List<String> getResultDetailFiles(WebCommandBean aWcb, WebCmdDialogObj aDialogObj, IExecResult aExecResult);
    public IResourceStream getExportFileResource(WebCommandExecPanel aWebCmdExecPanel);
    public String getExportFilePathName(WebCommandBean aBean);
    
}
