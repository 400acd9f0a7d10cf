/*
 * Lookup of a resource instance by its class, which EmbeddedJavaContext answers from registered
 * suppliers.
 */
package com.velvera.ssm.common.embedded;

public interface IEmbeddedJavaResource {

    <T> T getResource(Class<T> aClass);
}
