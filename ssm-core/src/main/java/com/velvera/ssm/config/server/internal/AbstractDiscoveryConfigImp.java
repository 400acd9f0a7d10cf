/*
 * Extends RootConfigImp with a description, a check command and a timeout, and leaves the property
 * list to subclasses through getAllProperties. The check command is stored as one string in which
 * "!" separates the command name from its arguments. Two derived getters split that string when
 * called and do not change the stored value. toString appends the values of the subclass's listed
 * properties to the parent's text.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.internal.RootConfigImp;

import java.util.Set;

public abstract class AbstractDiscoveryConfigImp extends RootConfigImp {

    private static final long serialVersionUID = 1L;
    private String mDescription;
    private String mCheckCommand;
    private Integer mCheckTimeout;
    
    public AbstractDiscoveryConfigImp()
    {
        
    }
    
    public AbstractDiscoveryConfigImp(String[] aObjectDefinition, Set<String> aAllProperty)
    {
        super(aObjectDefinition, aAllProperty);
    }
    
    public AbstractDiscoveryConfigImp(String aDefinition, Set<String> aAllProperty)
    {
        super(aDefinition, aAllProperty);
    }
    
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String aDescription) {
        this.mDescription = aDescription;
    }

    public String getCheckCommand() {
        return mCheckCommand;
    }

    public void setCheckCommand(String checkCommand) {
        mCheckCommand = checkCommand;
    }

    /**
     * Takes the text before the first "!", so "check_ping!100!5" gives "check_ping". A command
     * with no "!" comes back whole, and a null command stays null.
     */
    public String getCheckCommandName()
    {
    	if(null == mCheckCommand)
    	{
    		return null;
    	}
    	String[] commands = mCheckCommand.split( "!" );
    	return commands[0];
    }
    
    /**
     * Returns everything after the first "!", so "check_ping!100!5" gives "100!5". A command with
     * no "!" gives an empty string rather than null, so null still means that no command is set.
     */
    public String getCheckCommandArgs()
    {
    	if(null == mCheckCommand)
    	{
    		return null;
    	}
        int idx = mCheckCommand.indexOf("!");

        if (idx < 0)
        {
        	return "";
        }

        return mCheckCommand.substring(idx + 1);
    }
    

    public Integer getCheckTimeout() {
        return mCheckTimeout;
    }

    public void setCheckTimeout(Integer timeout) {
        this.mCheckTimeout = timeout;
    }

    /**
     * The property names come from the subclass's getAllProperties, so the printed fields depend
     * on the concrete type.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(RootConfigUtil.toString(this, getAllProperties()));
        return sb.toString();
    }

}
