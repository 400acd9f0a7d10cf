package com.velvera.ssm.domain.usecase;

/**
 * Marker interface to tag the input parameters for an use case execution
 *
 *
 */
public interface Input {

}
