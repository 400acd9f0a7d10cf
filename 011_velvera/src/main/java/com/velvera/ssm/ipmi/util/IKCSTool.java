package com.velvera.ssm.ipmi.util;

public interface IKCSTool {
}
