package com.velvera.ssm.dao.storage.jbod.model;

/**
 * Define an targetDisk device on SAS topology
 *
 */
public class TargetDisk extends EndDevice {

    /**
     * Equality is inherited from EndDevice, so a TargetDisk may equal an Initiator.
     */
    private static final long serialVersionUID = 1L;

}
