package com.velvera.ssm.tasks.callable.loadfactorybiossetting;

public class LoadFactoryBiosSettingParams {
}
