#!/bin/sh
# +ejssm=com.velvera.ssm.nrpe.cli.JCheckNrpeMain
# Asks the agent of a host: jcheck_nrpe.sh -H <address> -p <port> [-plus] -c <action> [-a <arg>!<arg>...].
# The SSM Server runs the class on the "+ejssm=" line inside its own JVM (EmbeddedJavaManager). Run by hand,
# this script needs SSM_CP, the class path of the built classes (ssm-core/target/classes and the jars listed
# in ssm-core/target/classpath.txt).
exec "${JAVA:-java}" -cp "$SSM_CP" com.velvera.ssm.nrpe.cli.JCheckNrpeMain "$@"
