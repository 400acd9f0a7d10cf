/*
 * Message texts for customer lookup, validation and deletion failures: a missing customer, a
 * duplicate company name or customer ID, invalid or unknown contact IDs, an invalid customer, and
 * a customer that cannot be deleted because it may be assigned to a setup.
 */
package com.velvera.ssm.callhome.usecase.customermanagement;

public class CustomerConstants {

    public static final String CUSTOMER_NOT_FOUND_MESSAGE = "The Customer is not found.";
    public static final String DUPLICATED_COMPANY_NAME = "Company already exists.";
    public static final String DUPLICATED_CUSTOMER_ID = "CustomerID already exists.";
    public static final String COMPANY_IS_INVALID = "Company is invalid.";
    public static final String CONTACT_OIDS_IS_INVALID = "ContactID is invalid.";
    public static final String CONTACT_OIDS_IS_NOT_EXIST = "ContactID does not exist.";
    public static final String CUSTOMER_IS_INVALID = "The Customer  is invalid.";
    public static final String CUSTOMER_HAS_ASSIGNED_TO_SETUP = "Cannot delete customer. The customer might have been assigned to setup.";    
    
    public CustomerConstants() {
        super();
    }

}
