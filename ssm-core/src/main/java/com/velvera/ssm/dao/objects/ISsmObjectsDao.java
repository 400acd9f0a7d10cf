/*
 * Stores and reads object records per instance, with reads filtered by type or by time, and a bulk
 * delete per instance.
 */
package com.velvera.ssm.dao.objects;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.objects.vo.SsmObjectsBean;

import java.util.List;

public interface ISsmObjectsDao {

    public int save(SsmObjectsBean ssmObjects) throws DAOCheckException;

    /**
     * The object types are varargs, so a call with none passes an empty array.
     */
    public List<SsmObjectsBean> getSsmObjects(int instanceId, Integer... objectTypes);

    public List<SsmObjectsBean> getSsmObjects(int instanceId, Integer objectType, String startTime, String endTime);

    public void deleteAllTimePeriod(int instanceId);
}
