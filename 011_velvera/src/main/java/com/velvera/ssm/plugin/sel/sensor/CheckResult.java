package com.velvera.ssm.plugin.sel.sensor;

public class CheckResult {
}
