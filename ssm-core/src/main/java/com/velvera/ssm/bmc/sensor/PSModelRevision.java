/*
 * Mutable holder for a power supply's model and revision strings plus its index and slave byte,
 * each reported as an Optional so callers can tell unset fields from set ones.
 */
package com.velvera.ssm.bmc.sensor;

import java.util.Optional;

public class PSModelRevision {

    private Optional<String> model = Optional.empty();
    private Optional<String> revision = Optional.empty();
    private Optional<Integer> index = Optional.empty();
    private Optional<Byte> slave = Optional.empty();

    public Optional<String> getModel() {
        return model;
    }

    /**
     * Optional.of rejects null, so passing null throws NullPointerException instead of clearing
     * the field.
     */
    public void setModel(String model) {
        this.model = Optional.of(model);
    }

    public Optional<String> getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = Optional.of(revision);
    }

    public Optional<Integer> getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = Optional.of(index);
    }

    public Optional<Byte> getSlave() {
        return slave;
    }

    public void setSlave(byte slave) {
        this.slave = Optional.of(slave);
    }
}
