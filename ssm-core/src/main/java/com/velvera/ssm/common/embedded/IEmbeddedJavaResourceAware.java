/*
 * Callback through which an object receives the resource lookup it can use to fetch typed
 * resources.
 */
package com.velvera.ssm.common.embedded;

public interface IEmbeddedJavaResourceAware {
    void setEmbeddedJavaResource(IEmbeddedJavaResource aResource);
}
