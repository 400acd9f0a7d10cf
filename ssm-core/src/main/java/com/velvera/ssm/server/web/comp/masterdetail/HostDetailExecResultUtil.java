/*
 * Turns a target object and an execution result into an ordered list of label/value pairs for a
 * detail view. convertDetailContent reads the Wicket application's localizer and the current
 * session, which it casts to SSMWebSession, so it must run on a thread where Wicket's Application
 * and Session are bound. fetchHostName maps the three known target types to a host name; any other
 * type, or null, produces no host row, and the remaining rows follow in a fixed order.
 */
package com.velvera.ssm.server.web.comp.masterdetail;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.wicket.Application;
import org.apache.wicket.Localizer;
import org.apache.wicket.Session;

public class HostDetailExecResultUtil
{
    /**
     * Convert target & exec result to detail content
     * 
     * @param <T> Target host object
     * @param aTargetObj   Target object
     * @param aExecResult  Execution result
     * @param state Plugin state
     * 
     * @return Conversion detail content
     */
    public static <T> List<Pair<String, Object>> convertDetailContent(final T aTargetObj, final IExecResult aExecResult, final IPluginState state)
    {
        // Check null
        if (null == aExecResult
            || null == state)
        {
            // A null result or state yields an empty list rather than a partial one; a null target
            // is allowed and only drops the host row.
            return Collections.emptyList();
        }
        
        // detail content result
        final List<Pair<String, Object>> list = new ArrayList<>();
        final Localizer localizer = Application.get().getResourceSettings().getLocalizer();
        final SSMWebSession session = (SSMWebSession)Session.get();
        final Locale locale = session.getLocale();

        
        // add host name first line
        final String hostName = fetchHostName(aTargetObj);
        if (null != hostName)
        {
            // Unlike the later rows, this label is resolved through the localizer now; the
            // following rows keep raw resource keys as their first element.
            final Pair<String, Object> pair = new Pair(
                    localizer.getString("name.host", null), fetchHostName(aTargetObj));
            list.add(pair);
        }
        
        // add start time
        Pair<String, Object> pair = new Pair(
                "name.starttime",
                DateUtil.toDateTimeString(state.getStartDate(), locale));
        list.add(pair);
        
        // add result status string
        pair = new Pair(
                "AbstractCmdPanel.result.status",
                aExecResult.isSuccess() ? "Success" : (aExecResult.isWarning() ? "Warning" : "Fail"));
        // Success wins over warning: a result reporting both isSuccess and isWarning shows
        // Success, and Fail is used only when neither holds.
        list.add(pair);

        // add execution user
        pair = new Pair(
                "name.user",
                session.getUserDisplayName());
        list.add(pair);
        
        // add output
        pair = new Pair(
                "AbstractCmdPanel.result.output",
                aExecResult.getMessage());
        list.add(pair);
        
        return list;
   }
    
    private static <T> String fetchHostName(final T aTargetObj)
    {
        String rtnHostName = null;
        
        // The checks run in the order HostBean, WebCmdDialogObj, HostDetailBean; instanceof is
        // false for null, so a null target falls through and returns null.
        if (aTargetObj instanceof HostBean)
        {
            final HostBean host = (HostBean)aTargetObj;
            rtnHostName = host.getHostName();
        } else
        if (aTargetObj instanceof WebCmdDialogObj)
        {
            final WebCmdDialogObj webCmdObj = (WebCmdDialogObj)aTargetObj;
            rtnHostName = webCmdObj.getHost();
        } else
        if (aTargetObj instanceof HostDetailBean)
        {
            final HostDetailBean host = (HostDetailBean)aTargetObj;
            rtnHostName = host.getHost();
        }
        
        return rtnHostName;
    }
}
