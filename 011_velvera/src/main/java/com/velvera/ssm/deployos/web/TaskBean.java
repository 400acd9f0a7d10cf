package com.velvera.ssm.deployos.web;

public class TaskBean {
}
