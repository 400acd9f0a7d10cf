/*
 * Service View: the grid shows the services of the status chosen in the status choice (its first option, all) and,
 * with a find field (filterSel) or a host chosen ($.hostFilter, 0: every host), those that match it. The choice is
 * kept in $.serviceStatus (the option's index) over the choice's new renderings; $.serviceFindInput is the find
 * text.
 */
window.SSM = window.SSM || {};

SSM.ServiceView = {
	status: '',

	filter: function(item) {
		var status = SSM.ServiceView.status;
		var text = String($.serviceFindInput || '').toLowerCase();
		return (status === '' || String(item.serviceStatusIndex) === status)
			&& (!$.hostFilter || item.host === $.hostFilter)
			&& (text === '' || (item.service + ' ' + item.host).toLowerCase().indexOf(text) >= 0);
	},

	refresh: function(gridSel) {
		var grid = $.getSlickGrid(gridSel);
		if (grid) {
			grid.getData().refresh();
		}
	},

	setupServiceStatusChoice: function(choiceSel, gridSel) {
		var choice = $(choiceSel);
		choice.prop('selectedIndex', $.serviceStatus || 0);
		SSM.ServiceView.status = choice.val() || '';
		choice.off('.serviceView').on('change.serviceView', function() {
			$.serviceStatus = choice.prop('selectedIndex');
			SSM.ServiceView.status = choice.val() || '';
			SSM.ServiceView.refresh(gridSel);
		});
		SSM.ServiceView.refresh(gridSel);
	},

	setupFilterField: function(filterSel, gridSel) {
		var grid = $.getSlickGrid(gridSel);
		if (grid) {
			grid.getData().setFilter(SSM.ServiceView.filter);
		}
		$(filterSel).val($.serviceFindInput || '').off('.serviceView').on('keyup.serviceView', function() {
			$.serviceFindInput = $(this).val();
			SSM.ServiceView.refresh(gridSel);
		});
	}
};
