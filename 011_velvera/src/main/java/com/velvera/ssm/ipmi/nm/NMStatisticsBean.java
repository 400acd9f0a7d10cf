package com.velvera.ssm.ipmi.nm;

public class NMStatisticsBean {
}
