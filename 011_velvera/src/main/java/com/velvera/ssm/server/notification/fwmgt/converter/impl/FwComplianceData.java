package com.velvera.ssm.server.notification.fwmgt.converter.impl;

public class FwComplianceData {
}
