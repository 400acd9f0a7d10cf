package com.velvera.ssm.tool.dbtool;

public class SqlScript {
}
