package com.velvera.ipmi;

public class FRUInfo {
}
