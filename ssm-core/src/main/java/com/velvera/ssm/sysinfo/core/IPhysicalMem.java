package com.velvera.ssm.sysinfo.core;

/**
 * The interface for manages the physical memory interface
 *
 */
public interface IPhysicalMem
{
    /**
     * Return some bytes for a given physical address 
     *  
     * @param aAddress The physical address
     * @param aLength how many bytes will be read
     * @return a byte array instance which represent the bytes
     */
    byte[] getBytes( long aAddress, int aLength );
    
    /**
     * Scan the physical memory from physical address 'aStart', and check if the bytes is match the given byte
     * array.
     * 
     * @param aStart The physical address which you want to check from.
     * @param aBytes check bytes array instance
     * @return the address which matched the given bytes array, otherwise return -1.
     */
    long find( long aStart, byte[] aBytes );
   
    /**
     * Scan the physical memory from physical address 'aStart' to 'aEnd', and check if the bytes is match the given byte
     * array.
     * 
     * @param aStart The physical address which you want to check from.
     * @param aEnd End of address
     * @param aBytes check bytes array instance
     * @return the address which matched the given bytes array, otherwise return -1.
     */
    long find( long aStart, long aEnd, byte[] aBytes );
    
    /**
     * Scan the physical memory and check if the bytes is match the given byte array.
     * 
     * @param aBytes check bytes array instance
     * @return the address which matched the given bytes array, otherwise return -1.
     */
    long find( byte[] aBytes );
    
    /**
     * Find if the aData is contains the aBytes data
     * 
     * @param aData
     * @param aBytes
     * @return the address which matched the given bytes array, otherwise return -1.
     */
    long findFromBytes( byte[] aData, byte[] aBytes );
}
