package com.velvera.ssm.server.snmp;

public class SsmPDU {
}
