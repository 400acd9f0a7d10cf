package com.velvera.ssm.model.plugin;

/**
 * A plugin object who has admin-rights in ssm model.
 */
public interface IAdminable {

}
