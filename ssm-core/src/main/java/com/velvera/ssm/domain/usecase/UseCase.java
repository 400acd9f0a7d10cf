package com.velvera.ssm.domain.usecase;

/**
 * Interface to define the way to execute a specific use case implementation
 *
 *
 * @param <I>			the input parameter type
 * @param <O>			the output
 * @param <E>			the type of exception on case of problem
 *
 */
public interface UseCase<I extends Input, O extends Output, E extends Exception> {

	/**
	 * Results go through the output port rather than a return value; failures throw E.
	 */
	public void execute(final I input, O output) throws E;
}
