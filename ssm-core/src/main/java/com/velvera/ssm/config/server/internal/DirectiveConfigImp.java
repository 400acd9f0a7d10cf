/*
 * Represents a single directive line in key=value form rather than a property block. The
 * constructor splits the first definition string into a key that keeps its trailing "=" and a
 * value, then registers both in the inherited source-property list and data map. Because the
 * separator stays inside the key, getKey and toFileString join key and value directly.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IDirectiveConfig;

public class DirectiveConfigImp extends RootConfigImp implements IDirectiveConfig {
    private static final long serialVersionUID = 1L;
    /**
     * Both property lists are empty, since a directive carries no named properties beyond its
     * single key/value pair.
     */
    private static final String[] REQUIRE_PROPERTIES = new String[] {  };
    private static final String[] ALL_PROPERTIES = new String[] {  };

    private String mDirectiveKey;
    private String mDirectiveValue;

    public DirectiveConfigImp() {
    }

    /**
     * Only element 0 is read, so an empty array throws ArrayIndexOutOfBoundsException. The "=" is
     * re-appended to the key. That way the data map key, the file output and the lookup key all
     * keep the separator without adding it again.
     */
    public DirectiveConfigImp(String[] objectDefinition) {
        mDirectiveKey = StringUtil.getFirst(objectDefinition[0], "=") + "=";
        mDirectiveValue = StringUtil.getSecond(objectDefinition[0], "=");

        getPropertiesInSource().add(mDirectiveKey);
        getDataMap().put(mDirectiveKey, mDirectiveValue);
    }

    public String getDirectiveKey() {
        return mDirectiveKey;
    }

    public String getDirectiveValue() {
        return mDirectiveValue;
    }

    public void setDirectiveKey(String aDirectiveKey) {
        mDirectiveKey = aDirectiveKey;
    }

    public void setDirectiveValue(String aDirectiveValue) {
        mDirectiveValue = aDirectiveValue;
    }

    @Override
    public String getKey() {
        // Combines the absolute path, a dot, and the directive text itself. Two directives with
        // the same key but different values therefore get distinct keys.
        return getAbsolutePath() + "." + getDirectiveKey() + getDirectiveValue();
    }

    public IRootConfig clone() {
        throw new RuntimeException("The method 'clone()' is not implemented by " + DirectiveConfigImp.class.getSimpleName());
    }

    protected ValidationResult createValidationResult() {
        return new ValidationResult("Directive Config");
    }

    public Class<? extends IRootConfig> getType() {
        return IDirectiveConfig.class;
    }

    public IRootConfig newInstance(String[] aDefinition) {
        return new DirectiveConfigImp(aDefinition);
    }

    public String[] getAllProperties() {
        return ALL_PROPERTIES;
    }

    public String[] getRequireProperties() {
        return REQUIRE_PROPERTIES;
    }

    public String getObjectName() {
        return "directive";
    }

    public String toFileString() {
        StringBuilder sb = new StringBuilder();
        // Key already ends with "=", so appending the value rebuilds the original line, followed
        // by the platform newline.
        sb.append(getDirectiveKey()).append(getDirectiveValue()).append(PlatformUtil.newline);

        return sb.toString();
    }

}
