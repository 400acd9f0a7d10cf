/*
 * Shows discovery execution results as a master-detail list. Each row's status is checked as
 * success, then warning, then failure. The detail pane lists the status and the message, and adds
 * the data object's text when that object is a Throwable.
 */
package com.velvera.ssm.server.web.wizard;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.server.web.comp.masterdetail.MasterDetailListPanel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.IModel;

public class DiscoveryResultMasterDetailListPanel
        extends MasterDetailListPanel<IExecResult> {

    private static final long serialVersionUID = 1L;

    /**
     * These keys come from fetchStatus; a result flagged as both success and warning reports
     * success.
     */
    static final String MSG_SUCCESS = "success";
    static final String MSG_WARN = "warning";
    static final String MSG_FAILED = "failure";

    public DiscoveryResultMasterDetailListPanel(
            String aId,
            List<IExecResult> results,
            List<String> metaDatas) {
        super(aId, results, metaDatas, true);
    }

    @Override
    protected boolean checkStatusSuccess(IModel<IExecResult> aRowModel) {
        return aRowModel.getObject().isSuccess();
    }

    @Override
    protected String fetchStatus(IExecResult aObj) {
        return aObj.isSuccess() ? MSG_SUCCESS
                : aObj.isWarning() ? MSG_WARN : MSG_FAILED;

    }

    @Override
    protected List<Pair<String, Object>> getDetailContent(IExecResult aObj) {
        List<Pair<String, Object>> message = new ArrayList<>();
        // A null result gives an empty detail list.
        if (aObj != null) {
            message.add(new Pair<>("Status",
                                   aObj.isSuccess() ? "Success"
                                   : aObj.isWarning() ? "Warning" : "Fail"));
            message.add(new Pair<>("Message", aObj.getMessage()));
            // Only Throwable data objects are shown; any other data object is left out of the
            // detail.
            if (aObj.getDataObject() != null && aObj.getDataObject() instanceof Throwable) {
                message.add(new Pair<>("Excpetion", aObj.getDataObject().toString()));
            }
        }
        return message;
    }

}
