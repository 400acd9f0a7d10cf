/*
 * Writes config-file variables for one instance and config file. It keeps an in-memory list of
 * known rows so that a repeated name updates the existing row instead of inserting another. Each
 * new row gets an order equal to the list size before insertion, so a list that starts empty
 * produces orders 0, 1, 2.
 */
package com.velvera.ssm.dao.internal;

import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.persistent.po.SsmConfigfilevariables;

import java.util.ArrayList;
import java.util.List;

public class ConfigVarSaver {
    private int instanceId;
    private int configFileId;
    private int order = 0;
    /**
     * Rows are matched against this list by name. The list passed to the constructor is assigned
     * here as is and grows as save adds rows.
     */
    private List<SsmConfigfilevariables> configVars;
    private ISSMDao ssmDao;

    public ConfigVarSaver(int aInstanceId, int aConfigFileId, ISSMDao aSsmDao) {
        this(aInstanceId, aConfigFileId, new ArrayList<SsmConfigfilevariables>(), aSsmDao);
    }

    public ConfigVarSaver(
            int aInstanceId, int aConfigFileId, List<SsmConfigfilevariables> aConfigVars, ISSMDao aSsmDao) {
        instanceId = aInstanceId;
        configFileId = aConfigFileId;
        configVars = aConfigVars;
        ssmDao = aSsmDao;
    }

    private void save(String name, String value) {
        SsmConfigfilevariables configVar = new SsmConfigfilevariables();
        configVar.setInstanceId(instanceId);
        configVar.setVarname(name);
        configVar.setVarvalue(value);
        configVar.setConfigfileId(configFileId);
        configVar.setConfigComment("");
        configVar.setConfigOrder(getOrder());

        ssmDao.save(configVar);
        configVars.add(configVar);
    }

    private void update(SsmConfigfilevariables configVar) {
        ssmDao.update(configVar);
    }

    /**
     * Linear search by exact name, where the first match wins. When no row matches, a new one is
     * inserted and appended.
     */
    public void saveOrUpdate(String name, String value) {
        for (SsmConfigfilevariables configVar : configVars) {
            if (configVar.getVarname().equals(name)) {
                configVar.setVarvalue(value);
                update(configVar);
                return;
            }
        }
        save(name, value);
    }

    /**
     * The order comes from the list size, not from the stored field. With three rows it returns 3,
     * and the post-increment only leaves the field at 4.
     */
    public int getOrder() {
        order = configVars.size();
        return order ++;
    }
}
