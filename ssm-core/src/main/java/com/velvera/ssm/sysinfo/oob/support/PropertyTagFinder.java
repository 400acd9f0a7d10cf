package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Script;
import com.velvera.ssm.sysinfo.oob.export.AbstractOobExportFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PropertyTagFinder is a {@link ITagFinder} implementation that is capable of 
 * looking for a number of OOB fields from the properties of a parsed Script.
 *
 */
class PropertyTagFinder extends AbstractOobExportFile implements ITagFinder {
    /**
     * A Map for lookup by key
     * key: property key
     * value: property value
     */
    protected Map<String, String> mMap = new HashMap<String, String>();

    @Override
    public String find(String aShortKey) {
        // Values are trimmed on lookup; returns null for an absent key.
        return null != mMap.get(aShortKey) ? mMap.get(aShortKey).trim() : null;
    }
    
    /**
     * Order matters: mScript is set first because getBlocks reads it, and mBlocks is filled before
     * getProperties is called.
     */
    public void visit(Script aScript) {
        this.mScript = aScript;

        getBlocks();
        
        // Replaces the whole map, so entries from an earlier visit are dropped.
        this.mMap = getProperties();
    }
    
    @Override
    public List<Block> getBlocks() {
        this.mBlocks = mScript.getBlocks();
        return this.mBlocks;
    }
    
    @Override
    protected Script createScript() {
        // The script always comes from visit, never from this method.
        return null;
    }
    
    @Override
    public Map<String, String> getRawData() {
        return this.mMap;
    }
}
