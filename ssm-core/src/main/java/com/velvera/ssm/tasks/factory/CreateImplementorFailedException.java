/*
 * Checked exception declared by the factory create methods shown here; it carries only a message.
 */
package com.velvera.ssm.tasks.factory;

/**
 * create callable is fail
 * 
 */
public class CreateImplementorFailedException extends Exception {
    private static final long serialVersionUID = 1L;
    public CreateImplementorFailedException(String msg){
        super(msg);
    }
}
