/*
 * Fixed user-facing messages explaining why enabling service calls for a device failed. Every
 * constant except REQUIRE_SERVICE overrides only getResult. REQUIRE_SERVICE overrides only
 * getResultWithService. Each method that a constant leaves unoverridden falls back to the shared
 * default, which returns "UNKNOWN", so callers must pick the method that matches the constant.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.common.StringUtil;

public enum EnableServiceCallEnum {
	
	NO_AVAILABLE_SOFT_KEY	{
		public String getResult() {
			return "The required service key is not available.";
		}
	},	
	REQUIRE_SERVICE {
		// Formats one or two service names into singular or plural wording. For example, ("A")
		// gives "The A service is required…" and ("A","B") gives "The A and B services are
		// required…". Zero names, or three or more, give "UNKNOWN".
		public String getResultWithService(String... str) {
			if(str.length == 1)
			{
				return StringUtil.apendStrings(
					"The ", str[0], " service is required to check the health status of the device.\n"
					+ "Please add this service first.");
			} 
			else if(str.length == 2) 
			{
				return StringUtil.apendStrings(
					"The ", str[0], " and ", str[1], " services are required to check the health status of the device.\n"
					+ "Please add these services first.");
			} 
			else
			{
				return "UNKNOWN";
			}
		}
	},
	
	NO_LOCAL_ADMIN_TRIGGER_SET {
		public String getResult() {
			return "None of the trigger items for Local Administrator has been set.";
		}
	},
	NO_RECIPIENT {
		public String getResult() {
			return "At least one recipient is required.";
		}
	},
	NO_RECIPIENT_CONTACT_EMAIL {
		public String getResult() {
			return "No email addresses are provided in the recipients.";
		}
	},
	NO_RECIPIENTS {
		public String getResult() {
			return "The Local Administrator trigger(s) doesn't have Local Administrator recipient(s).";
		}
	},
	NO_RECIPIENTS_CONTACT_EMAILS {
		public String getResult() {
			return "No email addresses are provided in the Local Administrator recipients.";
		}
	},
        MB_NUM_LEFT_BLANK {
                public String getResult() {
                        return "The motherboard model number field of the device cannot be left blank.";
                }
        },
        NO_SITE_LOCATION {
                public String getResult() {
                        return "The site location field of the device should be provided.";
                }
        },
	SYSTEM_SERIAL_NUM_LEFT_BLANK {
		public String getResult() {
			return "The system serial number field of the device cannot be left blank.";
		}
	};
	
	/**
	 * Default for constants that do not override it, including REQUIRE_SERVICE.
	 */
	public String getResult() {
		return "UNKNOWN";
	}  
	
	/**
	 * Default for every constant except REQUIRE_SERVICE.
	 */
	public String getResultWithService(String... str) {
		return "UNKNOWN";
	} 

}
