package com.velvera.ssm.dao.storage.jbod.model;

import java.io.Serializable;

/**
 * Define an SAS device on SAS topology
 *
 */
public interface ISASDevice extends Serializable {

    /**
     * Implementations here compare equal by WWN and address together.
     */
    String getWWN();

    String getAddress();
}
