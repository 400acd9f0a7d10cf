package com.velvera.ssm.plugin.sensor;

public class CheckResult {
}
