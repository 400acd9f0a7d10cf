package com.velvera.ssm.tasks.callable;

public class MountIsoParams {
}
