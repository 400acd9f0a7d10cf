package com.velvera.ipmi;

public class ConfigAccessor {
}
