/*
 * Opens the host group performance data page in a new window for the first selected host group,
 * passing its object id as the groupObjId query parameter.
 */
package com.velvera.ssm.web.commands.standard.group;

import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.server.web.reports.performance.HostgroupPerfDataPage;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.OpenWindow;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class PowerConsum implements CmdMenu.IContextExecuter<HostGroupBean> {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostGroupBean> aCmdContext) {

        // Index 0 is read without a check, so at least one group must be selected; any further
        // groups are ignored.
        HostGroupBean[] hostGrpBeans = aCmdContext.get().toArray(new HostGroupBean[0]);
        HostGroupBean bean = hostGrpBeans[0];

        PageParameters param = new PageParameters();
        param.add("groupObjId", bean.getHostgroupObjectId());

        OpenWindow.create(HostgroupPerfDataPage.class).queryStringParam(param).open(aTarget);
    }
}
