package com.velvera.ipmi;

public class IPMITwinProCommand extends IPMICommand {
}
