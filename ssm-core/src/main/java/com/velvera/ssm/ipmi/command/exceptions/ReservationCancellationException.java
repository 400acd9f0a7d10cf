/*
 * Built by IPMIRuntimeException.as for completion code 0xC5, with that code's text;
 * ExceptionConverter reports it as TooManyConcurrentAccessException.
 */
package com.velvera.ssm.ipmi.command.exceptions;

public class ReservationCancellationException extends IPMIRuntimeException
{
	private static final long serialVersionUID = -8679710021382428789L;

	public ReservationCancellationException()
	{
		super("Reservation Canceled or Invalid Reservation ID");
	}

	public ReservationCancellationException(String message)
	{
		super(message);
	}
}
