/*
 * Checked exception for failures creating an export MEL task, built with a cause, a message or
 * neither.
 */
package com.velvera.ssm.usecase.exportmel;

public class CreateExportMelTaskException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public CreateExportMelTaskException(Throwable e){
		super(e);
	}

	public CreateExportMelTaskException() {
		super();
	}

	public CreateExportMelTaskException(String string) {
		super(string);
	}

	
}
