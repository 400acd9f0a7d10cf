/*
 * Supplies the client-side precondition for RedetectLink: a localized confirm dialog whose script
 * returns false on cancel, so the Ajax request is never sent.
 */
package com.velvera.ssm.agent.web;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.attributes.AjaxCallListener;

class RedetectLinkCallListener extends AjaxCallListener
{
    private static final long serialVersionUID = 1L;
    
    final RedetectLink link;

    RedetectLinkCallListener(RedetectLink link)
    {
        this.link = link;
    }
    
    @Override
    public CharSequence getPrecondition(Component component)
    {
        StringBuffer script = new StringBuffer();
        
        script.append("if(!confirm('");
        script.append(link.getLocalizer().getString("message.redetect.confirm", null));
        script.append("')) return false;");
        return script;
    }
}
