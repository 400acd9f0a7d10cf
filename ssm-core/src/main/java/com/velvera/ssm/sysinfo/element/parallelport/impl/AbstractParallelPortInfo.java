/*
 * Supplies the three fixed display labels for parallel port info; unlike the other bases, it
 * defines no attribute mapping or iterator.
 */
package com.velvera.ssm.sysinfo.element.parallelport.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.parallelport.IParallelPortInfo;

import java.util.Arrays;

public abstract class AbstractParallelPortInfo extends AbstractElementInfo implements IParallelPortInfo {

  private static String[] displayFields = { "Name",
                                            "Description",
                        		    "OS Auto Discovered" };
										    
	
  @Override
  public String[] getDisplayFields() {
    // Each call returns a new copy of the labels.
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
  
  public static String[] getStaticDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

}
