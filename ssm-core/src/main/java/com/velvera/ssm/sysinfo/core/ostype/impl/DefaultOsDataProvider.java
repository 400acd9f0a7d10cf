/*
 * Fallback provider that reports no Linux disk names and keeps the inherited disk and adapter
 * lookups.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import java.util.Collections;
import java.util.List;

public class DefaultOsDataProvider extends AbstractOsDataProvider {

	@Override
	public List<String> enumLinuxDiskName() {
		return Collections.emptyList();
	}


}
