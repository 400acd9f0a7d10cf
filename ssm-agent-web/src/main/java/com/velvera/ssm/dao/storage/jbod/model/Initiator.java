package com.velvera.ssm.dao.storage.jbod.model;

/**
 * Define an initiator on SAS topology
 *
 */
public class Initiator extends EndDevice {

    /**
     * Equality is inherited from EndDevice, so an Initiator may equal a TargetDisk.
     */
    private static final long serialVersionUID = 1L;

}
