/*
 * Client-side hooks for ResetLink. A localized confirm aborts the request when it is cancelled. A
 * success script shows the reset message and calls $.createDegreeF() again.
 */
package com.velvera.ssm.agent.web;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.attributes.AjaxCallListener;

class ResetLinkCallListener extends AjaxCallListener
{
    private static final long serialVersionUID = 1L;
    
    final ResetLink link;

    ResetLinkCallListener(ResetLink link)
    {
        this.link = link;
    }
    
    @Override
    public CharSequence getPrecondition(Component component)
    {
        StringBuffer script = new StringBuffer();
        
        script.append("if(!confirm('");
        script.append(link.getString("message.restConfig.confirm"));
        script.append("')) return false;");
        return script;
    }
    @Override
    public CharSequence getSuccessHandler(Component component)
    {
        StringBuffer script = new StringBuffer();
        // Runs only when the Ajax call succeeds; a cancelled confirm never sends the request, so
        // this message does not appear.
        script.append("showResult('" + link.getString("ConfigPage.msg.resetok") + "');");
        script.append("$.createDegreeF();");
        return script;
    }
}
