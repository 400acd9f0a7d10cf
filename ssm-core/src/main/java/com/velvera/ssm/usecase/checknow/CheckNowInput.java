/*
 * Holds the request data for a check-now run: an instance id, the object ids whose change-log
 * entries will be written, and a delay.
 */
package com.velvera.ssm.usecase.checknow;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;
import java.util.Optional;

public class CheckNowInput implements Input {

    private static final long serialVersionUID = 1L;

    private List<Integer> oids;
    private int instanceId;
    private int delayDuration;

    /**
     * delayDuration is a primitive int that is boxed here, so the Optional is never empty; an
     * unset delay comes back as Optional of 0.
     */
    public Optional<Integer> getDelayDuration() {
        return Optional.ofNullable(delayDuration);
    }

    public void setDelayDuration(int delayDuration) {
      this.delayDuration =  delayDuration;
    }
    
    /**
     * The delay is not a constructor argument; it stays 0 unless setDelayDuration is called.
     */
    public CheckNowInput(int instanceId, List<Integer> oids) {

        this.instanceId = instanceId;
        this.oids = oids;

    }

    public List<Integer> getOids() {

        return oids;

    }

    public void setOids(List<Integer> oids) {

        this.oids = oids;

    }

    public int getInstanceId() {

        return instanceId;

    }

    public void setInstanceId(int instanceId) {

        this.instanceId = instanceId;

    }

}
