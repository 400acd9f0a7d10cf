/*
 * Represents a JBOD chassis as an insertion-ordered set of expander modules plus a platform
 * string. Its key comes from the WWN of the first expander in the first module, and the display
 * name is built from the platform and that key.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import com.velvera.ssm.common.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Define an JBOD physical chassis of SAS topology
 *
 */
public class JBODChassis implements Serializable {

    private static final long     serialVersionUID = 1L;

    private Set<ExpanderModule>   expanderModules  = new LinkedHashSet<>();

    private String                platform;

    public List<ExpanderModule> getExpanderModules() {
        return new ArrayList<>(this.expanderModules);
    }

    /**
     * Removing an equal module before adding stores em itself in place of the old instance and
     * moves it to the end of the insertion order.
     */
    public JBODChassis addExpanderModule(ExpanderModule em) {
        if (this.expanderModules.contains(em)) {
            this.expanderModules.remove(em);
        }
        this.expanderModules.add(em);
        return this;
    }

    public String getPlatform() {
        return this.platform;
    }

    public JBODChassis setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Calls getKey, so the same module and expander requirement applies here.
     */
    public String getDisplayName() {
        return StringUtil.apendStrings(
                new Object[] { this.platform, " (WWN:", getKey(), ")" });
    }

    /**
     * Reads the WWN of the first expander, in insertion order, of the first module. The chassis
     * needs at least one module with at least one expander, otherwise indexing the empty array
     * throws.
     */
    public String getKey() {
        return this.expanderModules.toArray(new ExpanderModule[0])[0].getExpanders()
                .toArray(new Expander[0])[0].getWWN();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof JBODChassis)) {
            return false;
        }

        JBODChassis o = (JBODChassis) obj;
        if (!Objects.equals(this.platform, o.platform)) {
            return false;
        }
        if (!Objects.equals(this.expanderModules, o.expanderModules)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { this.platform, this.expanderModules });
    }

}
