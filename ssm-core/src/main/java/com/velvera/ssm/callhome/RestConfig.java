/*
 * Registers the call-home REST controllers as named beans, each created through its no-argument
 * constructor with nothing passed in from this class. The property source loads
 * callhome.properties from the classpath. Because missing resources are ignored, startup continues
 * when that file is absent.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.rest.CallHomeServiceController;
import com.velvera.ssm.callhome.rest.customer.CallHomeCustomerController;
import com.velvera.ssm.callhome.rest.device.CallHomeDeviceController;
import com.velvera.ssm.callhome.rest.history.CallHomeHistoryController;
import com.velvera.ssm.callhome.rest.recipient.CallHomeRecipientController;
import com.velvera.ssm.callhome.rest.setup.CallHomeSetupController;
import com.velvera.ssm.callhome.rest.setup.findassignable.CallHomeFindAssignableController;
import com.velvera.ssm.callhome.rest.sitelocation.CallHomeSiteLocationController;
import com.velvera.ssm.callhome.rest.trigger.CallHomeTriggerController;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * RestConfig is a class that contains the spring beans of the callhome REST controllers.
 * 
 *
 */
@Configuration
@PropertySource(value = {"classpath:callhome.properties"}, ignoreResourceNotFound = true)
public class RestConfig {
	// The bean names are set in the annotations and differ from the controller class names, so
	// anything that looks these beans up by name must use these strings.
	@Bean(name = "callHomeService")
	public CallHomeServiceController callHomeService() {
		return new CallHomeServiceController();
	}

	@Bean(name = "callHomeTrigger")
	public CallHomeTriggerController callHomeTrigger() {
		return new CallHomeTriggerController();
	}

	@Bean(name = "callHomeHistory")
	public CallHomeHistoryController callHomeHistory() {
		return new CallHomeHistoryController();
	}

	@Bean(name = "callHomeSetup")
	public CallHomeSetupController callHomeSetup() {
		return new CallHomeSetupController();
	}

	// The find-assignable controller is registered separately from the setup controller, even
	// though both come from the setup package.
	@Bean(name = "callHomeFindAssignable")
	public CallHomeFindAssignableController callHomeFindAssignable() {
		return new CallHomeFindAssignableController();
	}

	// The method name differs from the bean name, and only the annotation name is registered.
	@Bean(name = "callHomeDevice")
	public CallHomeDeviceController callHomeDeviceController() {
		return new CallHomeDeviceController();
	}
	
	@Bean(name = "callHomeSite")
	public CallHomeSiteLocationController callHomeSite() {
		return new CallHomeSiteLocationController();
	}
	
	@Bean(name = "callHomeCustomer")
	public CallHomeCustomerController callHomeCustomer() {
		return new CallHomeCustomerController();
	}
	
	@Bean(name = "callHomeRecipient")
	public CallHomeRecipientController callHomeRecipient() {
		return new CallHomeRecipientController();
	}
}
