/*
 * Collects execution results in a concurrent map keyed by each result's own key, and rebuilds
 * filtered lists, counts and newline-joined message text from that map on every call. Adding a
 * result whose key is already present replaces the earlier one, so size counts distinct keys.
 */
package com.velvera.ssm.common.exec;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExecResultCollector implements IExecResultCollector {
	private static final long serialVersionUID = 649275655914506018L;
	private final Map<Object, IExecResult> mResult = new ConcurrentHashMap<Object, IExecResult>();

	@Override
	public List<IExecResult> getResults() {
		return new LinkedList<IExecResult>(mResult.values());
	}

	@Override
	public IExecResult getResult(Object key) {
		// A null key returns null here because ConcurrentHashMap.get throws on a null key.
		if (key == null) {
			return null;
		} else {
			return mResult.get(key);
		}
	}

	@Override
	public void addResult(IExecResult result) {
		// ConcurrentHashMap rejects null keys and values, so a result whose key is null makes this
		// throw.
		mResult.put(result.getKey(), result);
	}

	@Override
	public void clear() {
		this.mResult.clear();
	}

	@Override
	public int size() {
		return this.mResult.size();
	}

	@Override
	public String getFailAsString() {
		return executionResultsToString(getFailResult());
	}

	@Override
	public String getSuccessAsString() {
		return executionResultsToString(getSuccessResult());
	}

	@Override
	public List<IExecResult> getFailResult() {
		// With ExecResult, a WARNING or UNKNOWN result lands in neither the fail list nor the
		// success list.
		List<IExecResult> failResult = new LinkedList<IExecResult>();
		for (IExecResult executionResult : mResult.values()) {
			if (executionResult.isFail()) {
				failResult.add(executionResult);
			}
		}
		return failResult;
	}

	@Override
	public List<IExecResult> getSuccessResult() {
		List<IExecResult> successResults = new LinkedList<IExecResult>();
		for (IExecResult executionResult : mResult.values()) {
			if (executionResult.isSuccess()) {
				successResults.add(executionResult);
			}
		}
		return successResults;
	}

	private String executionResultsToString(List<IExecResult> executionResults) {
		StringBuilder sb = new StringBuilder();
		for (IExecResult failResult : executionResults) {
			sb.append(failResult.getMessage()).append("\n");
		}
		return sb.toString();
	}

	@Override
	public int getFailCount() {
		// Each count builds the filtered list again, so it costs a full pass over the map.
		return this.getFailResult().size();
	}

	@Override
	public int getSuccessCount() {
		return this.getSuccessResult().size();
	}

	@Override
	public String print() {
		StringBuilder sb = new StringBuilder();
		for (IExecResult executionResult : mResult.values()) {

			sb.append(executionResult.getMessage()).append("\n");

		}
		return sb.toString();
	}
}
