package com.velvera.ssm.dao.systemInfo.mapper.processor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable record of one capability entry: an ID, an index, and the capability and enabled
 * feature lists. Both lists are copied on every get and set, so outside changes never reach the
 * stored lists.
 */
public class IODLicenseCAPInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String intelCAPID;
	private Integer capIndex;
	private List<String> capabilityFeatures;
	private List<String> enabledFeatures;
	
	public String getIntelCAPID() {
		return intelCAPID;
	}
	public Integer getCapIndex() {
		return capIndex;
	}
	public List<String> getCapabilityFeatures() {
		// The list must have been set first; copying a null field throws.
		return new ArrayList<>(capabilityFeatures);
	}
	public List<String> getEnabledFeatures() {
		return new ArrayList<>(enabledFeatures);
	}
	public void setIntelCAPID(String intelCAPID) {
		this.intelCAPID = intelCAPID;
	}
	public void setCapIndex(Integer capIndex) {
		this.capIndex = capIndex;
	}
	public void setCapabilityFeatures(List<String> capabilityFeatures) {
		// Passing null throws, since the ArrayList constructor copies its argument.
		this.capabilityFeatures = new ArrayList<>(capabilityFeatures);
	}
	public void setEnabledFeatures(List<String> enabledFeatures) {
		this.enabledFeatures = new ArrayList<>(enabledFeatures);
	}
	
	/**
	 * Keys are the capability features, each mapped to whether it is also enabled. For example,
	 * capabilities [A, B] with enabled [B] give {A=false, B=true}. Enabled features outside the
	 * capabilities are left out, and HashMap order is unspecified.
	 */
	public Map<String, Boolean> getFeaturesMap() {
		Map<String, Boolean> featuresMap = new HashMap<String, Boolean>();
		for (String feature : this.capabilityFeatures) {
			featuresMap.put(feature, enabledFeatures.contains(feature));
		}
		return featuresMap;
	}
}
