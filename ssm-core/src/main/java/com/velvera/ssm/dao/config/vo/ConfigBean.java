/*
 * Holds a use value, an output path and a set of key strings, and renders all three as one
 * bracketed text line.
 */
package com.velvera.ssm.dao.config.vo;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Set;

public class ConfigBean implements Serializable {

    private static final long serialVersionUID = 7133801759074032974L;
    private String            use;
    /**
     * A concurrent set, so keys can be added from several threads; duplicate keys are dropped and
     * iteration order is not fixed.
     */
    private Set<String>       keys       = Sets.newConcurrentHashSet();
    private String            outputPath;


    /**
     * Returns the live set, not a copy, so changes made through it show in this bean.
     */
    public Set<String> getKeys() {
        return keys;
    }

    public String getUse() {
        return this.use;
    }

    public void setUse(String aUse) {
        this.use = aUse;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputpath) {
        this.outputPath = outputpath;
    }

    public void addKey(String key){
        keys.add(key);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("keys=");
        // Remembers the length just after "keys=" so a comma is written only before the second and
        // later keys; keys a and b with use x and path p give "[keys=a,b;use=x;outputpath=p;]",
        // with key order following the set.
        int i = sb.length();
        for (String key : keys) {
            if (sb.length() > i) {
                sb.append(',');
            }
            sb.append(key);
        }
        sb.append(";");
        sb.append("use=").append(use).append(";");
        sb.append("outputpath=").append(outputPath).append(";");
        sb.append("]");

        return sb.toString();
    }



}
