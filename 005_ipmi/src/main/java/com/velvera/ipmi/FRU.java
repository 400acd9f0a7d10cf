package com.velvera.ipmi;

public class FRU {
}
