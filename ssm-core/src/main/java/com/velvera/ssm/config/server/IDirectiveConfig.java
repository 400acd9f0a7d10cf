/*
 * Key and value of one directive line; ParserUtil.addDirectiveConfig fills both and registers the
 * record.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;

public interface IDirectiveConfig extends IRootConfig {
    public String getDirectiveKey();

    public void setDirectiveKey(String aValue);

    public String getDirectiveValue();

    public void setDirectiveValue(String aValue);
}
