/*
 * Lets other code read a panel's selected host groups and its parent group.
 */
package com.velvera.ssm.server.web.admin.hostgroup;

import com.velvera.ssm.dao.host.vo.HostGroupBean;

import java.util.Map;

public interface IHostGroupManage
{
    public Map<Integer, HostGroupBean> getSelectedHostGroup();

    public HostGroupBean getParentHostGroup();
}
