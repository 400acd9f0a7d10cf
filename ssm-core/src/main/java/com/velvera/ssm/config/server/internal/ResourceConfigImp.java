/*
 * Models one resource-file entry as a single key and value taken from the first line of a
 * definition and written back out as that same line. The array constructor fills both fields and
 * also records the key in the inherited properties-in-source list and data map. getKey and
 * toFileString rebuild text from the two fields only. The setters change the fields but not the
 * data map, and both property-name arrays are empty.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IResourceConfig;

public class ResourceConfigImp extends RootConfigImp implements IResourceConfig {
	private static final long serialVersionUID = 1L;

	private static final String[] REQUIRE_PROPERTIES = { };
	private static final String[] ALL_PROPERTIES = { };
	private String mResourceKey;
	private String mResourceValue;

	public ResourceConfigImp() {
	}

	public ResourceConfigImp(String[] objectDefinition) {
	    // Only objectDefinition[0] is read, so an empty array throws
	    // ArrayIndexOutOfBoundsException. The first attempt uses a space as the separator, for
	    // lines written as 'key value'.
	    mResourceKey=StringUtil.getFirst(objectDefinition[0], " ");
        mResourceValue=StringUtil.getSecond(objectDefinition[0], " ");
		// allow both formats with and without spacing around '='
        if (null==mResourceValue) {
            mResourceKey=StringUtil.getFirst(objectDefinition[0], "=")+"=";
            mResourceValue=StringUtil.getSecond(objectDefinition[0], "=");
		}
        getPropertiesInSource().add(mResourceKey);
        getDataMap().put(mResourceKey, mResourceValue);
	}

	@Override
    public String getKey() {
        // Path, a dot, key and value are joined with nothing between key and value. For example,
        // path P, key 'A=' and value 'B' give 'P.A=B'.
        return getAbsolutePath()+"."+getResourceKey()+getResourceValue();
    }
	// TODO: Not implemented yet
	@Override
	public IRootConfig clone() {
		throw new RuntimeException("The method 'clone()' is not implemented by ResourceConfigImp");
	}

	@Override
	protected ValidationResult createValidationResult() {
		return new ValidationResult("Resource Config");
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IResourceConfig.class;
	}

	@Override
	public IRootConfig newInstance(String[] aDefinition) {
		return new ResourceConfigImp(aDefinition);
	}

	@Override
	public String[] getAllProperties() {
		return ALL_PROPERTIES;
	}

	@Override
	public String[] getRequireProperties() {
		return REQUIRE_PROPERTIES;
	}

	@Override
	public String getObjectName() {
		return "resource";
	}

	@Override
	public String toFileString() {
		StringBuilder sb=new StringBuilder();
		// Key and value are written back to back, relying on the '=' kept at the end of the key in
		// that form. Each entry ends with the platform newline.
		sb.append(getResourceKey()).append(getResourceValue()).append(PlatformUtil.newline);
		return sb.toString();
	}
	@Override
	public String getResourceKey() {
		return mResourceKey;
	}
	@Override
	public String getResourceValue() {
		return mResourceValue;
	}
	@Override
    public void setResourceKey(String aResourceKey) {
        this.mResourceKey = aResourceKey;
    }
	@Override
    public void setResourceValue(String aResourceValue) {
        this.mResourceValue = aResourceValue;
    }
}
