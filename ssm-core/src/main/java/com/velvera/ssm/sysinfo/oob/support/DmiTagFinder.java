package com.velvera.ssm.sysinfo.oob.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.BaseTree;
import org.antlr.runtime.tree.Tree;

/**
 * DmiTagFinder is a {@link ITagFinder} implementation that is capable of 
 * looking for a number of OOB fields from a parsed DMI tree.
 *
 */
class DmiTagFinder implements ITagFinder {
    /**
     * A Map for lookup by key
     * key: key name
     * value: value with surrounding double quotes removed
     */
    private Map<String, String> mMap = new HashMap<String, String>();

    @Override
    public String find(String aShortKey) {
        // Values are trimmed on lookup. Returns null when the key is absent.
        return null != mMap.get(aShortKey) ? mMap.get(aShortKey).trim() : null;
    }
    
    /**
     * Looks only at the children of the root and their direct children. Statement nodes (type 11)
     * hold a type-16 key node and take their value from their last child.
     */
    public void visit(BaseTree aNode) {
        List<? extends Object> children = aNode.getChildren();
        String key = null;
        String value = null;
        for (int i = 0; children != null && i < children.size(); i++) {
            Tree t = (Tree)children.get(i);
            if (t.getType() == 7) continue;
            
            for(int j = 0; j < t.getChildCount(); j++) {
                // statement node
                if(t.getChild(j).getType() == 11) {
                    // value is the last child
                    if (0 != t.getChild(j).getChildCount()) {
                        value = t.getChild(j).getChild(t.getChild(j).getChildCount() - 1).getText();
                    }
                    for (int k = 0; k < t.getChild(j).getChildCount(); k++) {
                        // key node: record key and value
                        if(t.getChild(j).getChild(k).getType() == 16) {
                            key = t.getChild(j).getChild(k).getChild(0).getText();
                            // A key seen again overwrites the earlier value, so the last statement
                            // wins.
                            mMap.put(key, removeQuotes(value));
                        }
                    }
                }
            }
        }
    }
    
    private String removeQuotes(String value) {
        if (null != value && value.startsWith("\"")) {
            // Strips the first and last character whenever the value starts with a quote, e.g.
            // "\"X10\"" becomes "X10".
            return value.substring(1, value.length() -1);
        } else {
            return value;
        }
    }
    
    @Override
    public Map<String, String> getRawData() {
        return mMap;
    }
}
