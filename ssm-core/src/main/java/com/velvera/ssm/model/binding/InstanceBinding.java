/*
 * Links the first instance object in the model context to the rest of the model. It hands that
 * instance the context and sets it as the instance of every IBaseObject among both objects and
 * templates. It then looks up the instance's db maintenance command by name and stores it on the
 * instance, or records an ERROR when no command has that name.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError.ErrorLevel;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IInstanceObject;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstanceBinding implements IModelBinding
{
    private static Logger   logger  = LoggerFactory.getLogger(InstanceBinding.class);   
    
    @Override
    public void bind(IModelContext aModelContext, IErrorCollector aCollector)
    {
        logger.info("Binding instance...");
        
        // Only the first instance the iterator yields is bound; if there is none, nothing is bound
        // and no error is raised.
        Iterator<IInstanceObject> iterator = aModelContext.getObjects(IInstanceObject.class).iterator();
        if ( iterator.hasNext())
        {
            IInstanceObject instanceObj = iterator.next();
            this.bind(aModelContext, aCollector, instanceObj);
        }    
        
        // The logged count is the size of the whole instance collection, so it can be larger than
        // the one instance bound above.
        logger.info("\tBound {} instance.", aModelContext.getObjects(IInstanceObject.class).size());    
    }

    
    public void bind(IModelContext aModelContext, IErrorCollector aCollector, IInstanceObject aInstanceObj)
    {
        // set context to instance
        aInstanceObj.setContext(aModelContext);
        
        // set instance to all BaseObject objects and templates
        
        for( IRootObject obj : aModelContext.getAllObjects()){
        	// Objects that are not IBaseObject are skipped; the second loop does the same for
        	// templates, so templates also point at the instance.
        	if ( obj instanceof IBaseObject)
        		((IBaseObject)obj).setInstance(aInstanceObj);
        }
        
        for( IRootObject obj : aModelContext.getTemplates()){
        	if ( obj instanceof IBaseObject)
        		((IBaseObject)obj).setInstance(aInstanceObj);
        }
        
       
        
        // set db maintenance command for instance
        IInstanceConfig instanceCfg = aInstanceObj.getConfig();
        
        String checkCommandName = instanceCfg.getDbMaintenanceCommandName();        
        // A null name means no maintenance command is configured: nothing is set and no error is
        // recorded.
        if ( null != checkCommandName )
        {
        	 ICommandObject command = aModelContext.getObject(ICommandObject.class, checkCommandName);
             if ( null != command)
             {
                 aInstanceObj.setDbMaintenanceCommand(command);
             }
             else
             {
                 String msg = "Instance db maintenance command '" + checkCommandName + "' specified in instance '" 
                         + instanceCfg.getInstanceName() + "' is not defined anywhere!";
                 // An unknown command name is recorded as an ERROR at the instance config's line
                 // and path, and the instance keeps no maintenance command.
                 aCollector.addError(msg, aInstanceObj.getConfig().getLineNumber(), aInstanceObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
             }
        }
       
        
        
        
    }
}
