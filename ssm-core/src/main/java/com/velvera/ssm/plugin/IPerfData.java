package com.velvera.ssm.plugin;

import java.util.List;

/**
 * The performance data of a check output, parsed into its attributes.
 */
public interface IPerfData {
    List<IPerfAttribute> getAttributes();
}
