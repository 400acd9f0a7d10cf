/*
 * Converts between the use-case TriggerOption list and the table's rows, merging options by name
 * in one direction and flattening rows back in the other.
 */
package com.velvera.ssm.callhome.web.setup;

import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class TriggerViewModelConverter {

	/*
	 * convert List<TriggerOption> into List<TriggerViewModel> by its property name
	 */
	public static List<TriggerViewModel> triggerOptionToViewModels(List<TriggerOption> triggerOptions) {

		// LinkedHashMap keeps rows in the order each name first appears; for example, options A,
		// B, A give row A with 2 options, then row B with 1.
		Map<String, TriggerViewModel> triggerViewModels = new LinkedHashMap<>();

		for (TriggerOption triggerOption : triggerOptions) {
			final String name = triggerOption.getName();
			TriggerViewModel viewModel = triggerViewModels.get(name);

			if (viewModel == null) {
				viewModel = new TriggerViewModel();
				viewModel.setName(triggerOption.getName());
				triggerViewModels.put(name, viewModel);
			}
			viewModel.addTriggerOption(triggerOption);
		}
		return new ArrayList<>(triggerViewModels.values());
	}

	/*
	 * convert List<TriggerViewModel> into List<TriggerOption>
	 */
	public static List<TriggerOption> viewModelToTriggerOptions(List<TriggerViewModel> viewModels) {
		// Going through getTriggerOptions lets each option pick up its row's edited severity
		// settings.
		return viewModels.stream().flatMap(model -> model.getTriggerOptions().stream()).collect(Collectors.toList());
	}
}
