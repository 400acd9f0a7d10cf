/*
 * Collects the outcome of a firmware flash across several expanders: saved copies of the expanders
 * as they were before, and a list of per-step ExecResults for each expander. Results are grouped
 * in a synchronized map that keeps insertion order, so getResultExps returns expanders in the
 * order their first result arrived. The flattening getters walk every expander's list and filter
 * by success or failure.
 */
package com.velvera.ssm.dao.storage.jbod;

import com.velvera.ssm.dao.storage.jbod.model.Expander;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SerializationUtils;

public class FlashResult extends ExecResult {

	private static final long serialVersionUID = 1L;

	private List<Expander> originalExps = null;
	private Map<Expander, List<ExecResult>> results = Collections.synchronizedMap(new LinkedHashMap<>());
	/**
	 * Its own rom field, which the overridden getRom and setRom below use instead of the parent's.
	 */
	private Path rom = null;
	
	public FlashResult setOriginalExps(List<Expander> originalExps) {
		if(this.originalExps == null) {
			this.originalExps = new LinkedList<>();
		}
		// Deep-copies each expander through serialization, so later changes to the live objects do
		// not alter the saved originals. addOriginalExps, by contrast, stores the given object
		// itself.
		this.originalExps.addAll(originalExps.stream().map(orgExp -> (Expander)SerializationUtils.clone(orgExp)).collect(Collectors.toList()));
		return this;
	}

	public FlashResult addOriginalExps(Expander originalExps) {
		if(this.originalExps == null) {
			this.originalExps = new LinkedList<>();
		}
		this.originalExps.add(originalExps);
		return this;
	}
	
	public List<Expander> getOriginalExps() {
		// Returns an empty list when no originals were ever added.
		return originalExps == null ? Collections.emptyList() : originalExps;
	}

	public Expander getOriginalExp(String wwn) {
		// Matches by WWN and returns null if no saved expander matches.
		return originalExps.stream().filter(exp -> exp.getWWN().equals(wwn)).findAny().orElse(null);
	}
	
	public FlashResult putResult(Expander exp, ExecResult result) {
		// Creates the list on an expander's first result. Two results for one expander end in a
		// single list of two, in call order.
		if(results.get(exp) == null) {
			results.put(exp, new LinkedList<>());
		}
		results.get(exp).add(result);
		return this;
	}
	
	public List<Expander> getResultExps() {
		return new ArrayList<Expander>(results.keySet());
	}
	
	public List<ExecResult> getResults(Expander exp) {
		// Returns null for a null expander, and also for an expander that has no results.
		if(exp == null) {
			return null;
		}
		return results.get(exp);
	}

	public List<ExecResult> getResults() {
		return results.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
	}
	
	public List<ExecResult> getFailResults() {
		return results.values().stream().flatMap(list -> list.stream()).filter(rst -> rst.isFail()).collect(Collectors.toList());
	}
	
	public List<ExecResult> getSuccessResults() {
		return results.values().stream().flatMap(list -> list.stream()).filter(rst -> rst.isSuccess()).collect(Collectors.toList());
	}

	public List<ExecResult> getFailResult(Expander exp) {
		List<ExecResult> rst = getResults(exp);
		// Returns null, not an empty list, when the expander has no results.
		return rst == null ? null : rst.stream().filter(result -> result.isFail()).collect(Collectors.toList());
	}

	public List<ExecResult> getSuccessResult(Expander exp) {
		List<ExecResult> rst = getResults(exp);
		return rst == null ? null : rst.stream().filter(result -> result.isSuccess()).collect(Collectors.toList());
	}
	
	public void clear() {
		originalExps.clear();
		results.clear();
	}

	@Override
	public Path getRom() {
		return rom;
	}

	@Override
	public ExecResult setRom(Path rom) {
		this.rom = rom;
		return this;
	}
	
}
