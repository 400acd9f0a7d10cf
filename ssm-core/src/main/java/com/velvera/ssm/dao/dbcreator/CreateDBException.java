/*
 * Checked exception for database creation failures, built from a message, a cause, or both; it
 * adds no fields of its own.
 */
package com.velvera.ssm.dao.dbcreator;

import java.io.Serializable;

public class CreateDBException extends Exception implements Serializable {

    private static final long serialVersionUID = 5667415517961348538L;

    public CreateDBException(String aMessage) {
        super(aMessage);
    }
    
    public CreateDBException(Throwable aCause) {
        super(aCause);
    }
    
    public CreateDBException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
