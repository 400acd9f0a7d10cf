/*
 * Declares a store for the results of one execution, with lookup by key, counts, and text views of
 * the failed and successful results.
 */
package com.velvera.ssm.common.exec;

import java.io.Serializable;
import java.util.List;

/**
 * Collects the results of an execution, one per key.
 */
public interface IExecResultCollector extends Serializable {

	List<IExecResult> getResults();

	IExecResult getResult(Object key);

	void addResult(IExecResult result);

	void clear();

	int size();

	String getFailAsString();

	String getSuccessAsString();

	List<IExecResult> getFailResult();

	List<IExecResult> getSuccessResult();

	int getFailCount();

	int getSuccessCount();

	String print();
}
