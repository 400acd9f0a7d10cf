package com.velvera.ipmi.stunnel;

public class StunnelParameters {
}
