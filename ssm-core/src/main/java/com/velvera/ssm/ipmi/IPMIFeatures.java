/*
 * IPMI feature keys exposed through Features.IFeature, each carrying a key plus a boolean and a
 * string default.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.SsmHomeUtil;

import java.nio.file.Paths;

public enum IPMIFeatures implements Features.IFeature {
  /**
   * The default path resolves once, at enum initialisation, to the SSM home joined with
   * shared/config/services_summary, using the platform separator; defaultBoolean stays false.
   */
  SEL_BASE_PATH("ipmi.sel.basepath", Paths.get(SsmHomeUtil.getSsmHomePath(), "shared", "config", "services_summary").toString()
  );
  private String key;
  private boolean defaultBoolean;
  private String defaultValue;

  /**
   * Key-only constants get false as default boolean and a null default value.
   */
  IPMIFeatures(String aKey) {
    this(aKey, false);
  }

  IPMIFeatures(String aKey, boolean aDefaultBoolean) {
    this.key = aKey;
    this.defaultBoolean = aDefaultBoolean;
  }

  /**
   * String-default constants leave defaultBoolean at its field default of false.
   */
  IPMIFeatures(String aKey, String aDefaultValue) {
    this.key = aKey;
    this.defaultValue = aDefaultValue;
  }

  @Override
  public String getKey() {
    return this.key;
  }

  @Override
  public boolean getDefaultBoolean() {
    return this.defaultBoolean;
  }

  @Override
  public String getDefaultValue() {
    return this.defaultValue;
  }
}
