/*
 * Declares an empty class with no fields or methods.
 */
package com.velvera.ssm.server.web.remotecontrol;

public class JnlpUrlCodingStrategy {}
