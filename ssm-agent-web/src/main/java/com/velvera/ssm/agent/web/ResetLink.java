/*
 * Ajax link that puts monitoring limits back to their defaults and throws away edits held on
 * MonitorItemConfigPage. Once ResetLinkCallListener's confirm passes, onClick resets the limits,
 * clears the page's four limit maps and the temporary state of each item model, then redraws the
 * form.
 */
package com.velvera.ssm.agent.web;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.AjaxLink;

class ResetLink extends AjaxLink<Void>
{
    private static final long serialVersionUID = 1L;
    
    final MonitorItemConfigPage page;
    
    ResetLink(MonitorItemConfigPage page, String wicketId)
    {
        super(wicketId);
        this.page = page;
    }
    
    @Override
    public void onClick(AjaxRequestTarget target)
    {
        
        page.mMonitorItem.reset2DefaultLimit();
        // This clearing sequence is repeated at the end of SaveButton.onSubmit, so any new cached
        // page state must be cleared in both places.
        page.fan_lowMap.clear();
        page.volt_lowMap.clear();
        page.volt_highMap.clear();
        page.temp_highMap.clear();
        
        page.mFanModel.clearTemp();
        page.mVoltageModel.clearTemp();
        page.mTemperatureModel.clearTemp();
        page.mSwitchModel.clearTemp();
        page.mPowerModel.clearTemp();
        page.mStorageModel.clearTemp();
        page.mRaidModel.clearTemp();
        // Adding the form to the target makes Wicket redraw it in this Ajax response with the
        // reset values.
        target.add(page.mForm);
        
    }
    
    @Override
    protected void updateAjaxAttributes(AjaxRequestAttributes attributes)
    {
        super.updateAjaxAttributes(attributes);
        ResetLinkCallListener listener = new ResetLinkCallListener(this);
        attributes.getAjaxCallListeners().add(listener);
    }
}
