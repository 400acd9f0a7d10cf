package com.velvera.ssm.deployos.af.impl;

public class ESXIKS {
}
