package com.velvera.ssm.dao.storage.jbod.model;

import java.io.Serializable;

/**
 * Define an SAS port on SAS topology
 */
public interface ISASPort extends Serializable {

    /**
     * Get the expander device which owns this SAS port.
     *
     * @return expander device
     */
    Expander getParentDevice();

    /**
     * Getting SAS device attached to this SAS port
     *
     * @return device attached to this SAS port
     */
    ISASDevice getAttachedDevice();

    /**
     * Getting port index of this SAS device
     *
     * @return index port index
     */
    int getIndex();

    /**
     * Setting port index to this SAS device
     *
     * @param index port index
     */
    <T extends ISASPort> T setIndex(int index);

    /**
     * Zone permission value. DriveGroupTable.getZones turns it into zone group names, giving "UZ"
     * outside 16..30.
     */
    byte getZperm();

}
