package com.velvera.ipmi;

public class IPMII2CPMBusCommand extends IPMICommand {

    public static class PMBusHealth {
    }

    public static class FRUHealth {
    }
}
