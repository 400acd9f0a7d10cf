/*
 * Client-side hooks for one SaveButton submit. The precondition shows a localized confirm and
 * aborts the request if it is cancelled. The success handler shows the save message and calls
 * $.createDegreeF() only when onError has not set isMonitorItemValidateError. The complete handler
 * then clears that flag.
 */
package com.velvera.ssm.agent.web;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.attributes.AjaxCallListener;

/**
 * Save button call listener
 *
 */
class SaveButtonCallListener extends AjaxCallListener
{
    private static final long serialVersionUID = 1L;

    final SaveButton button;
    
    SaveButtonCallListener(SaveButton button)
    {
        this.button = button;
    }
    
    @Override
    public CharSequence getPrecondition(Component component)
    {
        StringBuffer script = new StringBuffer();
        
        script.append("if(!confirm('");
        script.append(button.getString("message.saveItemConfig.confirm"));
        script.append("')) return false;");
        return script;
    }
    
    @Override
    public CharSequence getSuccessHandler(Component component)
    {
        StringBuffer script = new StringBuffer();
        // The flag is set by the script that SaveButton.onError adds, which has run by the time
        // this check is made.
        script.append("if(!isMonitorItemValidateError){");
        script.append("showResult('" + button.getString("ConfigPage.msg.saveok") + "');");
        script.append("$.createDegreeF();");
        script.append("}");
        return script;
    }
    
    @Override
    public CharSequence getCompleteHandler(Component component)
    {
        StringBuffer script = new StringBuffer();
        // Resetting the flag here means the next submit starts without a stale validation error
        // from this one.
        script.append("isMonitorItemValidateError=false;");
        return script;
    }
}
