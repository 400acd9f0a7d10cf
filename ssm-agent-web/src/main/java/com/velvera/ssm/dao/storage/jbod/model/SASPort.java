/*
 * Base for port types that keeps only the index and makes it the only basis of equality and
 * hashing. Subclasses decide whether to build on that.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.util.Arrays;
import java.util.Objects;

/**
 * A base class of kinds of SAS port
 */
public abstract class SASPort implements ISASPort {

    private static final long serialVersionUID = 1L;

    private int               index;

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ISASPort> T setIndex(int index) {
        this.index = index;
        return (T) this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof SASPort)) {
            return false;
        }

        SASPort o = (SASPort) obj;
        if (!Objects.equals(this.index, o.index)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { this.index });
    }

}
