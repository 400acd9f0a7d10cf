/*
 * Ajax submit button that saves every edited monitoring setting on MonitorItemConfigPage. When
 * validation fails, onError reports a localized error, redraws the form and sets a browser flag
 * that SaveButtonCallListener checks to hold back the success message. When validation passes,
 * onSubmit first saves the fan, voltage, temperature, switch and flattened power items together
 * through mMonitorItem. It then saves storage items, RAID adapter flags and the memory setting
 * separately. Finally it clears the page's cached limit maps and temporary model state and redraws
 * the form.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.Form;

class SaveButton extends AjaxButton
{
    private static final long serialVersionUID = 1L;

    final MonitorItemConfigPage page;
    
    SaveButton(MonitorItemConfigPage page,String id, Form<?> form)
    {
        super(id, form);
        this.page = page;
    }
    
    @Override
    protected void onError(AjaxRequestTarget target)
    {
        Form<?> form = getForm();
        getPage().error(getString("ConfigPage.msg.field.fail"));
        target.add(form);
        // The browser still treats this response as a successful Ajax call, so this flag is what
        // stops the save-ok message; the listener's complete handler resets it.
        String js = "$.createDegreeF();isMonitorItemValidateError=true;";
        target.appendJavaScript(js);
    }
    
    @Override
    protected void onSubmit(AjaxRequestTarget target)
    {
        Form<?> form = getForm();
        List<ItemBean> list = new ArrayList<ItemBean>();
        list.addAll(page.mFanModel.getObject());
        list.addAll(page.mVoltageModel.getObject());
        list.addAll(page.mTemperatureModel.getObject());
        list.addAll(page.mSwitchModel.getObject());
        // Power items come as a list of lists and are flattened so they go out in the same save
        // call as the other sensor items.
        for(List<ItemBean> innerList : page.mPowerModel.getObject())
        {
            list.addAll(innerList);
        }
        
        // The guard skips the loop entirely when debug logging is off; each line logs the
        // monitored flag, name, hash code and both limits.
        if(MonitorItemConfigPage.LOGGER.isDebugEnabled())
        {
            MonitorItemConfigPage.LOGGER.debug("list size={}", list.size());
            for(ItemBean item: list)
            {
                MonitorItemConfigPage.LOGGER.debug("[{}]{}({}) {},  hi-limit={},lo-limit={}"
                        ,item.isMonitored(),item.getName(), item.hashCode(),item.isMonitored(), item.getHighLimit(), item.getLowLimit());
            }
        }
        
        page.mMonitorItem.saveAllMonitorItems(list);
        
        if(MonitorItemConfigPage.LOGGER.isDebugEnabled())
        {
            MonitorItemConfigPage.LOGGER.debug("list size={}", list.size());
            // Storage items are not part of the sensor list, so they are logged here and saved on
            // their own through mStorageInfo.
            for(ItemBean item: page.mStorageModel.getObject())
            {
                MonitorItemConfigPage.LOGGER.debug("[{}]{}({}) {},  hi-limit={},lo-limit={}"
                        ,item.isMonitored(),item.getName(), item.hashCode(),item.isMonitored(), item.getHighLimit(), item.getLowLimit());
            }
        }
        page.mStorageInfo.save(page.mStorageModel.getObject());

        //--raid monitor list
        for(ItemBean itemBean: page.mRaidModel.getObject()){
            // Rows are matched to adapters by index: desc "adapter" sets the adapter's own
            // monitored flag and "BBU" sets its BBU flag, so one adapter can be updated from two
            // rows.
            AdapterBean adapterBean = page.mAdapterMap.get(itemBean.getIndex());
            if(itemBean.getDesc().equals("adapter"))
            {
                adapterBean.setMonitored(itemBean.isMonitored());
            }
            
            if(itemBean.getDesc().equals("BBU"))
            {
                adapterBean.setBBUMonitored(itemBean.isMonitored());
            }
        }
        
        // Every adapter in mAdapterMap is saved; one with no matching RAID row keeps the flags it
        // already had.
        List<AdapterBean> adapterlist = new ArrayList<AdapterBean>(page.mAdapterMap.values());
        page.mRaidDao.save(adapterlist);
        
        //--save memory item
        MonitorItemConfigPage.LOGGER.debug("memory isMonitored={}",page.memoryCheck);
        page.mMemoryInfo.save(page.memoryCheck);
        
        //--clear memory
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
        
        target.add(form);
    }
    
    @Override
    protected void updateAjaxAttributes(AjaxRequestAttributes attributes)
    {
        super.updateAjaxAttributes(attributes);
        SaveButtonCallListener listener = new SaveButtonCallListener(this);
        attributes.getAjaxCallListeners().add(listener);
    }
}
