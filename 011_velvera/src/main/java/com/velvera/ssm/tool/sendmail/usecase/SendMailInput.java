package com.velvera.ssm.tool.sendmail.usecase;

public class SendMailInput {
}
