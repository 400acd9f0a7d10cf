/*
 * Checked exception carrying a user-facing message, thrown when the polled compliance plan no
 * longer exists.
 */
package com.velvera.ssm.tasks.callable.checkfwcompliance;

public class PlanNotFoundException extends Exception{
    
    private static final long serialVersionUID = 1L;
    
    public PlanNotFoundException(String message){
        super(message);
    }
}
