/*
 * A named configuration block that holds Property entries in insertion order. toString renders the
 * name, an opening brace, each property indented on its own line, and a closing brace followed by
 * a blank line.
 */
package com.velvera.ssm.sysinfo.oob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Block {

    //Block configuration key
    private String mName;
    private List<Property> mProperties = new ArrayList<Property>();

    public Block(String aName) {
        this.mName = aName;
    }

    public void setName(String aName) {
        this.mName = aName;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the backing list itself, so changes made by callers alter this block.
     */
    public List<Property> getProperties() {
        return mProperties;
    }

    public void addProperty(Property aProperty) {
        mProperties.add(aProperty);    
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(mName);
        buffer.append(" {\n");

        Iterator iter = mProperties.iterator();
        Property prop = null;

        while (iter.hasNext()) {
            prop = (Property)iter.next();
            
            // Null entries and entries whose toString gives null are skipped.
            if (null != prop && null != prop.toString()) {
                buffer.append("  ");
                buffer.append(prop);
                buffer.append("\n");
            }
        }

        buffer.append("}\n\n");
        return buffer.toString();
    }    

}
