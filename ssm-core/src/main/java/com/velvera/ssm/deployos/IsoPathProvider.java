/*
 * Supplies the URL from which a deployment ISO can be fetched.
 */
package com.velvera.ssm.deployos;

public interface IsoPathProvider {
    public String getIsoUrlPath();
}
