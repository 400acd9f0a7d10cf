package com.velvera.ssm.server.fwmgt.domain.impl;

public class FwContentsResponse {
}
