/*
 * Mutable holder of one blade list. getBlades returns the stored list itself, not a copy.
 */
package com.velvera.ssm.bmc.cmm.blades.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The blades of a CMM enclosure with their nodes.
 */
public class BladeTopology {
    private List<Blade> blades = new ArrayList<>();

    public BladeTopology() {
    }

    /**
     * Keeps the given list as it is, null included, in place of the empty default.
     */
    public BladeTopology(List<Blade> blades) {
        this.blades = blades;
    }

    public List<Blade> getBlades() {
        return blades;
    }

    public void setBlades(List<Blade> blades) {
        this.blades = blades;
    }
}
