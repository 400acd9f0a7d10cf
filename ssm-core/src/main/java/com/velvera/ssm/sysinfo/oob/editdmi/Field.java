package com.velvera.ssm.sysinfo.oob.editdmi;

import com.velvera.ssm.bmc.dmi.DmiInfoField;

/**
 * One DMI item of an Edit DMI Info request, as carried in its new_json argument: a JSON array of
 * {"category", "label", "value", "resetToFactory"} objects. The category and label name a
 * DmiItemEnum; a value of "$DEFAULT$" or resetToFactory set restores the factory default.
 * It is the same item that the BMC edit task reads as a DmiInfoField.
 */
public class Field extends DmiInfoField {
}
