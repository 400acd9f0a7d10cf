/*
 * Replaces a host's stored feature record from a JSON array of rows. update first deletes the
 * existing HostFeatures for the host. It then clones the template bean for each row, copies
 * columns named in lookup, sets hostObjectId, and saves only rows that carry an updateBiosFeature
 * value. Rows that fail are logged and skipped. repository, bean and lookup must all be set before
 * update is called.
 */
package com.velvera.ssmserver.plugin.dump.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.dao.persistent.po.HostFeatures;
import com.velvera.ssm.repository.feature.HostFeaturesRepository;
import com.velvera.ssmserver.plugin.dump.IDumpSystemInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureDumpImp implements IDumpSystemInfo {

    private static Logger logger = LoggerFactory
            .getLogger(FeatureDumpImp.class);
    private HostFeaturesRepository repository;
    /**
     * Template copied once per row. It must be a HostFeatures, because update casts each clone to
     * that type.
     */
    private Object bean;
    /**
     * Maps JSON keys to bean property names. Keys missing from it are ignored.
     */
    private Map<String, String> lookup;

    public HostFeaturesRepository getRepository() {
        return repository;
    }

    public void setRepository(HostFeaturesRepository repository) {
        this.repository = repository;
    }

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

    @Override
    public void update(JsonArray aList, int instanceId, int hostId) {

        // The delete happens before any row is processed, so the host ends with no record if every
        // row fails or lacks updateBiosFeature.
        HostFeatures featuresPo = getRepository().findByHostObjectId(hostId);
        if (featuresPo != null) {
            getRepository().delete(featuresPo);
        }

        logger.debug("rows={}", aList.size());
        for (JsonElement jsonObj : aList) {
            try {
                JsonObject row = jsonObj.getAsJsonObject();
                logger.debug("json obj={}", row);
                Object newBean = null;
                // Each row starts from a fresh copy of the template's values, so properties set
                // for one row never leak into the next.
                newBean = BeanUtils.cloneBean(getBean());
                setBeanProperty(newBean, row, hostId);
                // A template of another type throws ClassCastException here, which the catch below
                // logs.
                HostFeatures features = (HostFeatures) newBean;
                // Rows without an updateBiosFeature value are dropped silently.
                if (features.getUpdateBiosFeature() != null) {
                    getRepository().save(features);
                }
            } catch (Exception ex) {
                logger.error("Save host features fail:", ex);
            }
        }
    }

    private void setBeanProperty(Object bean, JsonObject row, Integer hostId)
            throws IllegalAccessException, InvocationTargetException {
        // A value that cannot be read as a string, or a property BeanUtils cannot set, is logged
        // and skipped, so the row's remaining columns still apply.
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            String key = entry.getKey();
            String name = getLookup().get(key);
            logger.debug("{}:{}", name, entry.getValue());
            if (name != null) {
                try {
                    BeanUtils.setProperty(bean, name, entry.getValue()
                            .getAsString());
                } catch (Exception e) {
                    logger.error("Features={}", bean.getClass());
                    logger.error("Attribute={},Value={}", name, entry
                            .getValue());
                }
            }
        }
        // Set last, so it overrides any mapped column of the same name. A failure here propagates
        // to update's catch and the row is not saved.
        BeanUtils.setProperty(bean, "hostObjectId", hostId);
    }

}
