/*
 * Checks one DMI field. First its category and label must name a known DMI item, then its value is
 * checked against that item. A reset-to-factory request is accepted only for string items and
 * skips the value check. Otherwise the value must be non-null and accepted by the item's
 * isValidValue, and the first failed rule throws.
 */
package com.velvera.ssm.usecase.editdmiinfo.validator;

import com.velvera.ssm.bmc.dmi.DmiInfoField;
import com.velvera.ssm.bmc.dmi.DmiItemEnum;
import com.velvera.ssm.usecase.editdmiinfo.InvalidArgumentException;
import com.velvera.ssm.usecase.editdmiinfo.InvalidArgumentFormatException;
import com.velvera.ssm.usecase.editdmiinfo.InvalidCategoryException;
import com.velvera.ssm.usecase.editdmiinfo.InvalidLabelException;
import com.velvera.ssm.usecase.editdmiinfo.InvalidResetToFactoryException;
import com.velvera.ssm.usecase.editdmiinfo.InvalidValueFormatException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public class DmiInfoFieldValidator {
	
	/**
	 * Static methods only; no instances.
	 */
	private DmiInfoFieldValidator() {}
	
	public static void validate(DmiInfoField field) throws InvalidArgumentException {
		checkCategoryAndLabel(field.getCategory(), field.getLabel());
		checkValue(field);
	}
	
	private static void checkCategoryAndLabel(String category, String label) throws InvalidArgumentException {
		if(null == category || null == label) {
			throw new InvalidArgumentFormatException(Arrays.asList(new String[]{"new_json"}));
		}
		
		// Gives the set of allowed labels for the category, or null when the category is unknown.
		Set<String> labelSet = DmiItemEnum.getCategoryMap().get(category);
		
		if(null == labelSet) {
			throw new InvalidCategoryException(category, Arrays.asList(new String[]{"category"}));
		}
		
		if(!labelSet.contains(label)) {
			throw new InvalidLabelException(category, label, Arrays.asList(new String[]{"label"}));
		}
	}
	
	private static void checkValue(DmiInfoField field) throws InvalidArgumentException {
		final String fieldValue = field.getValue();
		// The lookup assumes checkCategoryAndLabel already passed, so validate must run the two
		// checks in this order.
		final DmiItemEnum item = DmiItemEnum.getDataMap().get(field.getCategory(), field.getLabel());
		// Reset on a non-string item is rejected before the reset shortcut below can accept it.
		if(false == item.isString() && field.isResetToFactory()) {
			throw new InvalidResetToFactoryException(field.getCategory(), field.getLabel(), Collections.emptyList());
		}
				
		// A reset field needs no value, so a null value is allowed here.
		if(field.isResetToFactory()) {
			return;
		}
		
		if(null == fieldValue) {
			throw new InvalidArgumentFormatException(Arrays.asList(new String[]{"new_json"}));
		}
		
		if(!item.isValidValue(fieldValue)) {
			throw new InvalidValueFormatException(field.getCategory(), field.getLabel(), fieldValue, Arrays.asList(new String[]{"value"}));
		}
		
	}
}
