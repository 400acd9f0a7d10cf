package com.velvera.ssm.dao.health;

import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;

import java.util.List;

/**
 * This class defines the interface for model object
 */
public interface IModelObj {
    /**
     * Return list with all monitor items.
     * 
     * @return list with all monitor items
     */
    List<IMonitorItemOperator> getAllMonitorItems();
    
    /**
     * Reset the monitor objects in model, set the member to <code>null</code>.
     */
    void reset();
    
    /**
     * Reset the monitor objects in model, set the member to <code>null</code>. Create a new <code>MotherboardObject</code> and check if platform change.
     */
	void redetect();
    
    /**
     * Create a new <code>MotherboardObject</code> with platform check.
     */
    void newMBObj();
    
    /**
     * Check the error status in model. If the <code>newMBObj()</code> is not invoked, will return <code>false</code>.
     * 
     * @return	<code>true</code> if there are errors otherwise <code>false</code>
     */
    boolean isErrorFlag();
    
    /**
     * Dump all exceptions happen on low level API.
     * 
     * @return list with all exceptions
     */
    List<Exception> dumpExceptions();
    
    /**
     * Save the status to model. If there are errors, after invoking this method <code>isErrorFlag()</code> will return <code>false</code>.
     * 
     * @param isLastSave	set <code>true</code> if the last save event is next
     */
    void saveToSuperD(boolean isLastSave);
    
    /**
     * Return the power supply model name.
     * 
     * @return		power supply model name
     */
    String getPSModelName();
    
    /**
     * Return the power supply revision.
     * 
     * @param index		index of the power supply
     * @return			revision
     */
    String getPSModelRevision(byte index);
    
    /**
     * Return the power supply model type. Ex. AC power supply.
     * 
     * @return	model type
     */
    String getPSModelType();
    
    /**
     * Manually set the motherboard object to the model.
     * 
     * @param mbObj		<code>MotherboardObject</code>
     */
    void setMBObj(IMotherboardObject mbObj);
    
    /**
     * Manually set the exceptions to the model.
     * 
     * @param exceptions	list with exceptions
     */
    void setMBExceptions(List<Exception> exceptions);
    
    /**
     * Return the slotted board name.
     * 
     * @param index		slotted index
     * @return			slotted board name
     */
    String getSBName(byte index);
    
    /**
     * Return the slotted board revision.
     * 
     * @param index		slotted index
     * @return			slotted board revision
     */
    String getSBRevision(byte index);
}
