package com.velvera.ssm.tool.genconfig;

public class HostGenOption {
}
