package com.velvera.ssm.sysinfo.core;

/**
 * equal sysinfo model class
 * 
 */
public interface IElement
{
   /**
    * Common interface of all the elements of sysinfo module.
    */
}
