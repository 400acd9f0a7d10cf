/*
 * Holds shared DAO constants: four configuration file names and one key string.
 */
package com.velvera.ssm.dao;

public class DaoConsts {
    private DaoConsts() {
    }

    public static final String[] DAO_CONFIG_FILES = {"datasource.xml", "ssm_dao.xml", "ssm_model.xml", "ssm_jpa.xml"};

    public final static String USEKEY_MEMORY_PFA = "redfish_memory_pfa";
}
