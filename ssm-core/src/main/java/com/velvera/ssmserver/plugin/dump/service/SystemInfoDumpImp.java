/*
 * Replaces one kind of stored system-info data for a host with the rows of a JSON array. update
 * deletes existing data for the template bean and host through the DAO from
 * DumpSystemInfoDaoSupport. For each row it clones the template, lets the handler chosen by
 * SysInfoDumpHandlerFactory fill fields using lookup, and stamps the row's sequence, instance,
 * host and check time. It then saves each row separately, logging rows that fail and moving on.
 */
package com.velvera.ssmserver.plugin.dump.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssmserver.plugin.dump.DumpSystemInfoDaoSupport;
import com.velvera.ssmserver.plugin.dump.IDumpSystemInfo;
import com.velvera.ssmserver.plugin.dump.service.handler.ISysInfoDumpHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoDumpImp extends DumpSystemInfoDaoSupport implements IDumpSystemInfo {

    private static Logger logger = LoggerFactory.getLogger(SystemInfoDumpImp.class);
    private Object bean;
    private Map<String, String> lookup;

    @Override
    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    @Override
    public Map<String, String> getLookup() {
        return lookup;
    }

    public void setLookup(Map<String, String> lookup) {
        this.lookup = lookup;
    }

    /**
     * bean and lookup must be set first. The template's type decides both which data is deleted
     * and which handler fills each row.
     */
    @Override
    public void update(JsonArray list, int aIinstanceId, int aHostObjectId) {
        getSystemInfo().deleteSystemInfoData(bean, aHostObjectId);
        logger.debug("rows=" + list.size());
        // seq counts array positions from 1 and is incremented outside the try. A failed row
        // therefore leaves a gap: with three rows and the second failing, the saved rows carry seq
        // 1 and 3.
        int seq = 1;
        for (JsonElement jsonObj : list) {
            try {
                JsonObject row = jsonObj.getAsJsonObject();
                Object newBean = null;
                logger.debug("json obj={}", row);
                newBean = BeanUtils.cloneBean(this.bean);
                SysInfoDumpHandlerFactory factory = new SysInfoDumpHandlerFactory();
                // The handler is chosen from the clone's runtime type, which matches the
                // template's when cloneBean succeeds.
                ISysInfoDumpHandler handler = factory.getHandler(newBean);
                handler.populateData(newBean, row, lookup);
                // These four properties are set after populateData, so they override any
                // same-named values the handler copied from the row.
                BeanUtils.setProperty(newBean, "seq", seq);
                BeanUtils.setProperty(newBean, "instanceId", aIinstanceId);
                BeanUtils.setProperty(newBean, "hostObjectId", aHostObjectId);
                BeanUtils.setProperty(newBean, "lastCheck", new Date());
                getSystemInfo().saveSystemInfoData(newBean);
            } catch (RuntimeException | IllegalAccessException | InvocationTargetException
                    | InstantiationException | NoSuchMethodException ex) {
                // Runtime and reflection failures for one row are logged. Rows already saved stay,
                // and the loop continues.
                logger.error("Save System Info fail:", ex);
            }
            seq++;
        }
    }
}
