/*
 * Host group bean that also records a chassis type and folds that type into equality and hashing
 * on top of the parent's rules.
 */
package com.velvera.ssm.dao.host.vo;

import com.velvera.ssm.model.utils.ChassisTypeEnum;

import java.io.Serializable;
import java.util.Objects;

public class ChassisGroupBean extends HostGroupBean implements Serializable {

    private static final long serialVersionUID = 6369054469288569301L;

    private ChassisTypeEnum chassisType;

    public ChassisTypeEnum getChassisType() {
        return chassisType;
    }

    public void setChassisType(ChassisTypeEnum chassisType) {
        this.chassisType = chassisType;
    }

    @Override
    public boolean equals(Object obj){
        if (this == obj)
            return true;
        // Requires an exact class match, so a ChassisGroupBean is never equal to a plain
        // HostGroupBean that has the same id and name.
        if (obj == null || !obj.getClass().equals(this.getClass()))
            return false;
        ChassisGroupBean chassisGroupBean = (ChassisGroupBean) obj;
        return Objects.equals(chassisType, chassisGroupBean.chassisType) && super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Combines the parent's hash with the chassis type, so beans that are equal here also hash
        // alike.
        return Objects.hash(chassisType, super.hashCode());
    }
}
