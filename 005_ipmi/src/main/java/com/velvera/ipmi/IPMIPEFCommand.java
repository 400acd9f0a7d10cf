package com.velvera.ipmi;

public class IPMIPEFCommand extends IPMICommand {
}
