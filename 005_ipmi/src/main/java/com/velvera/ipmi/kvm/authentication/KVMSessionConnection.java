package com.velvera.ipmi.kvm.authentication;

public class KVMSessionConnection {
}
