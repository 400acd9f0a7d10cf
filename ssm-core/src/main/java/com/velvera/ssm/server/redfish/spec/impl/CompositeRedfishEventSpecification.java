/*
 * Combines other specifications into one. An event is rejected if any exclusion matches, and
 * otherwise accepted if any inclusion matches. Exclusions are checked before inclusions, so an
 * event matched by both lists is rejected. Both lists are filled through chaining add methods and
 * evaluated in insertion order, stopping at the first hit.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeRedfishEventSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Private Fields">
    private List<RedfishEventSpecification> specifications = new ArrayList<>();
    private List<RedfishEventSpecification> excludeSpecifications = new ArrayList<>();
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        for (RedfishEventSpecification excludeSpec: excludeSpecifications) {
            if (excludeSpec.isSatisfiedBy(event)) {
                return false;
            }
        }

        for (RedfishEventSpecification spec: specifications)  {
            if (spec.isSatisfiedBy(event)) {
                return true;
            }
        }

        // An empty inclusion list rejects every event that reaches this point.
        return false;
    }
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    public CompositeRedfishEventSpecification addSpecification(RedfishEventSpecification... specs) {
        // Duplicates are kept and evaluated again. Returning this lets calls be chained.
        specifications.addAll(Arrays.asList(specs));
        return this;
    }

    /**
     * Returns the live list, so a caller who changes it alters later results of isSatisfiedBy. The
     * exclusion getter behaves the same way.
     */
    public List<RedfishEventSpecification> getSpecifications() {
        return specifications;
    }

    public CompositeRedfishEventSpecification addExcludeSpecification(RedfishEventSpecification... specs) {
        excludeSpecifications.addAll(Arrays.asList(specs));
        return this;
    }

    public List<RedfishEventSpecification> getExcludeSpecifications() {
        return excludeSpecifications;
    }
    //</editor-fold>

}
