package com.velvera.ipmi.stunnel;

public class StunnelParameterBuilder {
}
