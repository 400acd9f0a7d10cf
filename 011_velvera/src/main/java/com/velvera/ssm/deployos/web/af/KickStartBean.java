package com.velvera.ssm.deployos.web.af;

public class KickStartBean {
}
