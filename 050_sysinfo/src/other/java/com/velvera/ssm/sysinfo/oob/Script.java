/*
 * Keeps global properties and blocks in two lists, in the order they were added. Blocks can be
 * found by name, ignoring case. toString writes the global properties between start and end banner
 * lines, then each block's own text.
 */
package com.velvera.ssm.sysinfo.oob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Script is to describe the file hierarchy of 
 * global properties, blocks and properties. 
 */
public class Script
{
   private List<Block> mBlocks;
   private List<GlobalProperty> mGlobalProperties;
   
   public Script()
   {
      mBlocks = new ArrayList<Block>();
      mGlobalProperties = new ArrayList<GlobalProperty>();
   }
   
   public void addGlobalProperty(GlobalProperty property)
   {
      mGlobalProperties.add(property);
   }
   
   public void addBlock(Block block)
   {
      mBlocks.add(block);
   }
   
   /**
    * Returns the live list, so a caller's changes alter this script.
    */
   public List<GlobalProperty> getGlobalProperties()
   {
      return this.mGlobalProperties;
   }
   
   public List<Block> getBlocks()
   {
      return this.mBlocks;
   }
   
   /**
    * A null name finds nothing. When names repeat, the earliest added block wins, and a block with
    * a null name throws here.
    */
   public Block containBlock(String blockName)
   {
      if (null == blockName)
      {
         return null;
      }
      for (Block block : mBlocks)
      {
         if (block.getName().equalsIgnoreCase(blockName))
         {
            return block;            
         }
      }
      
      return null;
   }
   
   @Override
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      Iterator iter = this.mGlobalProperties.iterator();
      
      buffer.append("===========Global Properties Start===========\n");
      while (iter.hasNext())
      {
         // Each global property goes on its own line.
         buffer.append((GlobalProperty)iter.next());
         buffer.append("\n");
      }
      buffer.append("===========Global Properties End===========\n");
      
      for (Block block : this.mBlocks)
      {
         buffer.append(block);
      }
      
      return buffer.toString();
   }
}
