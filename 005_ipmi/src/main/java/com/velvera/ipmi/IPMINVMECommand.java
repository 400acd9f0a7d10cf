package com.velvera.ipmi;

public class IPMINVMECommand extends IPMICommand {
}
