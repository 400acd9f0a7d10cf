package com.velvera.ssm.tmhealth.parser;

/**
 * Handed to the model bindings while a motherboard is built from its configuration, so that the
 * problems they meet can be gathered in one place instead of ending the build.
 */
public interface IErrorCollector {
}
