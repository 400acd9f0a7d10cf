package com.velvera.ipmi;

public class IPMIFRUCommand extends IPMICommand {
}
