package com.velvera.ssm.server.perfdata.dimmtemp;

public class DIMMTemperature {
}
