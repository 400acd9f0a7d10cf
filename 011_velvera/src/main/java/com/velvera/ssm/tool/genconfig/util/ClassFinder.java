package com.velvera.ssm.tool.genconfig.util;

public class ClassFinder {
}
