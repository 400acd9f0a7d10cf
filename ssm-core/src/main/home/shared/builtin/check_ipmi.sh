#!/bin/sh
# +ejssm=com.velvera.ssm.plugin.CheckIPMI
# IPMI and Redfish checks of a BMC: alive (-t 0), sensors, SEL health (-sh), power consumption (-pc).
# The SSM Server runs the class on the "+ejssm=" line inside its own JVM (EmbeddedJavaManager). Run by hand,
# this script needs SSM_CP, the class path of the built classes (ssm-core/target/classes and the jars listed
# in ssm-core/target/classpath.txt).
exec "${JAVA:-java}" -cp "$SSM_CP" com.velvera.ssm.plugin.CheckIPMI "$@"
