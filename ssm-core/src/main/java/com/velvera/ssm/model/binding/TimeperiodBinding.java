/*
 * Resolves each timeperiod's use templates and excluded timeperiods from its configuration, then
 * hands the timeperiod and its config to ModelUtils for exceptions. Timeperiod objects are bound
 * first, then templates, each through the same per-timeperiod bind. Unknown names go to the error
 * collector with the config's line and path.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError.ErrorLevel;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.utils.ModelUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeperiodBinding implements IModelBinding {
	
	private static Logger logger = LoggerFactory.getLogger(TimeperiodBinding.class);
	
	@Override
	public void bind(IModelContext aModelContext, IErrorCollector aCollector) {
		logger.info("Binding timeperiod...");
		
		// finish the objects
		for (ITimeperiodObject timeperiodObj: aModelContext.getObjects(ITimeperiodObject.class)) {
			bind(aModelContext, aCollector, timeperiodObj);
		}
		
		// finish the templates
		for (ITimeperiodObject timeperiodObj: aModelContext.getTemplates(ITimeperiodObject.class)) {
			bind(aModelContext, aCollector, timeperiodObj);
		}

		logger.info("\tBound {} timeperiods.", aModelContext.getObjects(ITimeperiodObject.class).size());
	}
	
	public void bind(IModelContext aModelContext, IErrorCollector aCollector, ITimeperiodObject aTimeperiodObj) {
		aTimeperiodObj.setContext(aModelContext);
		ITimeperiodConfig timeperiodCfg = aTimeperiodObj.getConfig();
		
		// Unlike in the service binding, use templates are attached here before excludes and
		// exceptions.
		bindUsed(aModelContext, aCollector, aTimeperiodObj);
		
		String excludeString = timeperiodCfg.getExcludes();
		// The log call runs before the null check, so an absent excludes attribute is logged as
		// null.
		logger.info("\tBound {} to timeperiod {} ", excludeString, aTimeperiodObj.getKey());
		if (null != excludeString) {
			String excludes[] = excludeString.split(",");
			
			for (String excludeName:excludes) {
				excludeName = excludeName.trim();
				// Excluded names are looked up among timeperiod objects only, whereas use names
				// are looked up among templates.
				ITimeperiodObject timeperiod = aModelContext.getObject(ITimeperiodObject.class, excludeName);
				
				if (null != timeperiod) {
					aTimeperiodObj.addExclude(timeperiod);
				} else {
					String msg = "Timeperiod '" + excludeName + "' specified in timeperiod '" + timeperiodCfg.getTimeperiodName() + "' is not defined anywhere!";
					aCollector.addError(msg, aTimeperiodObj.getConfig().getLineNumber(), aTimeperiodObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
				}
			}
		}
		
		// Runs last, after use templates and excludes have been processed, whether or not any of
		// them resolved.
		ModelUtils.setTimeperiodObjectExceptions(aTimeperiodObj, timeperiodCfg);
	}
	
	
	/**
	 * Each comma-separated, trimmed name is looked up among timeperiod templates; error messages
	 * name the timeperiod by its key rather than its timeperiod name.
	 */
	private void bindUsed(IModelContext aModelContext, IErrorCollector aCollector, ITimeperiodObject aTimeperiodObj) {
		String useString = aTimeperiodObj.getConfig().getUse();
		
		if (null != useString) {
			String uses[] = useString.split(",");
			
			for (String use:uses) {
				use = use.trim();
				ITimeperiodObject timeperiodObj = aModelContext.getTemplate(ITimeperiodObject.class, use);
				
				if (null != timeperiodObj) {
					aTimeperiodObj.addUse(timeperiodObj);
				} else {
					String msg = "Timeperiod template '" + use + "' specified in the 'use' attribute of timeperiod '" + 
							aTimeperiodObj.getKey() + "' is not defined anywhere!";
					aCollector.addError(msg, aTimeperiodObj.getConfig().getLineNumber(), aTimeperiodObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
				}
			}
		}
	}
}
