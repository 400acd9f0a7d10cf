package com.velvera.ipmi;

public class IPMIBMCFileCommand extends IPMICommand {
}
