package com.velvera.ssm.callhome;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.util.Properties;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * This class provides a function of checking whether the callhome configuration is activated or not for relay server.
 * 
 * 
 *
 */
public class RelayServerEnabledCondition implements Condition{
	
	/**
	  * {@inheritDoc} 
	  * <p> this class implements it to specify a spring container configuration condition.
	  * <br>
	  */
	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metatype) {
		
		// The file is read again on every evaluation, relative to the SSM home path.
		Properties propertys = FileUtil.getProperties(
				SsmHomeUtil.getPath("SSMWeb/callhome/config/callhome.properties"));
		
		if(propertys != null) {
			if(propertys.containsKey("relaymode")) {
				String relaymode = propertys.getProperty("relaymode");
				// parseBoolean accepts only "true", ignoring case. Any other text, such as "yes"
				// or "1", gives false, as do a null result or a missing key.
				return Boolean.parseBoolean(relaymode);
			}
		}

		return false;
	}
}
