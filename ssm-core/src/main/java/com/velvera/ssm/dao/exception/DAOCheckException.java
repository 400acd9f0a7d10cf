/*
 * Unchecked data-access error, built on Spring's DataIntegrityViolationException, that also
 * carries an ExceptionTypeEnum category. Constructors without a type keep the default, and the
 * setter can change it later.
 */
package com.velvera.ssm.dao.exception;

import org.springframework.dao.DataIntegrityViolationException;

public class DAOCheckException extends DataIntegrityViolationException{

        /**
         * Defaults to Unknown, so message-only exceptions and their subclasses still report a
         * category.
         */
        private ExceptionTypeEnum exceptionType = ExceptionTypeEnum.Unknown;
	private static final long serialVersionUID = -6110881759980915574L;
	public DAOCheckException(String msg) {
		super(msg);
	}
        public DAOCheckException (String msg, ExceptionTypeEnum exceptionType)
        {
                super(msg);
                this.exceptionType = exceptionType;
        }

	public DAOCheckException(String msg, Throwable cause) {
		super(msg, cause);
	}	
        public DAOCheckException (String msg, ExceptionTypeEnum exceptionType, Throwable cause)
        {
                super(msg, cause);
                this.exceptionType = exceptionType;
        }

        public ExceptionTypeEnum getExceptionType()
        {
                return this.exceptionType;
        }

        public void setExceptionType (ExceptionTypeEnum exceptionType)
        {
                this.exceptionType = exceptionType;
        }
}
