/*
 * Holds global properties plus named blocks, both kept in insertion order. toString prints the
 * globals one per line between start and end marker lines, then appends each block's own text.
 */
package com.velvera.ssm.sysinfo.oob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Script {
    private List<Block> mBlocks = new ArrayList<Block>();
    private List<GlobalProperty> mGlobalProperties = new ArrayList<GlobalProperty>();

    public  void addGlobalProperty(GlobalProperty aGlobalProperty) {
        mGlobalProperties.add(aGlobalProperty);
    }

    public void addBlock(Block aBlock) {
        mBlocks.add(aBlock);
    }

    /**
     * Both getters return the backing lists, so edits made by callers change the script.
     */
    public List<GlobalProperty> getGlobalProperties() {
        return mGlobalProperties;
    }

    public List<Block> getBlocks() {
        return mBlocks;
    }

    /**
     * Matches block names ignoring case and returns the first match in insertion order, so a later
     * block with a duplicate name is never found. A null name or no match gives null.
     */
    public Block containBlock(String aBlockName) {
        if (null == aBlockName)
            return null;

        for (Block block : mBlocks) {
            if (block.getName().equalsIgnoreCase(aBlockName))
                return block;
        }
        return null;
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Iterator<GlobalProperty> propertyIter = mGlobalProperties.iterator();
        
        buffer.append("===========Global Properties Start===========\n");

        while (propertyIter.hasNext()) {
            GlobalProperty prop = propertyIter.next();    
            buffer.append(prop);
            buffer.append("\n");
        }
        
        buffer.append("===========Global Properties End===========\n");

        Iterator<Block> blockIter = mBlocks.iterator();
        while (blockIter.hasNext()) {
            Block block = blockIter.next();
            buffer.append(block);
        }
        return buffer.toString();
    }
}
