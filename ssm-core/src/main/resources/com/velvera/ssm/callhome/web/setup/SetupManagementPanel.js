/*
 * Call Home > Setup Management: the grid lists each setup with its devices under it (rows with "parent", the setup's
 * id). It shows the setup chosen in the setup choice (nameSel; $.callhomeFilter, 0: every setup) and, with a text in
 * the find field (filterSel), the setups that hold it, themselves or in a device. expandAllSetup / collapseAllSetup
 * (the master pane's icons) show or hide the devices of every setup.
 */
window.SSM = window.SSM || {};

SSM.SetupName = {
	text: '',
	collapsed: false,
	matching: {},

	setupOf: function(item) {
		return String(item.parent === null || item.parent === undefined ? item.id : item.parent);
	},

	filter: function(item) {
		var setup = SSM.SetupName.setupOf(item);
		return (!$.callhomeFilter || String($.callhomeFilter) === setup)
			&& (SSM.SetupName.text === '' || SSM.SetupName.matching[setup] === true)
			&& (!SSM.SetupName.collapsed || item.parent === null || item.parent === undefined);
	},

	refresh: function(gridSel) {
		var grid = $.getSlickGrid(gridSel);
		if (!grid) {
			return;
		}
		var text = SSM.SetupName.text.toLowerCase(), matching = {};
		$.each(grid.getData().getItems(), function(i, item) {
			var values = [item.setupName, item.customer, item.recipients, item.group, item.device, item.protocol].join(' ');
			if (text !== '' && values.toLowerCase().indexOf(text) >= 0) {
				matching[SSM.SetupName.setupOf(item)] = true;
			}
		});
		SSM.SetupName.matching = matching;
		grid.getData().refresh();
		grid.invalidate();
	},

	setupNameFilter: function(nameSel, gridSel) {
		$(nameSel).val($.callhomeFilter || 0).off('.callhome').on('change.callhome', function() {
			$.callhomeFilter = $(this).val();
			SSM.SetupName.refresh(gridSel);
		});
	},

	setupFilterField: function(filterSel, gridSel) {
		var grid = $.getSlickGrid(gridSel);
		if (grid) {
			grid.getData().setFilter(SSM.SetupName.filter);
		}
		$(filterSel).val(SSM.SetupName.text).off('.callhome').on('keyup.callhome', function() {
			SSM.SetupName.text = $(this).val();
			SSM.SetupName.refresh(gridSel);
		});
		SSM.SetupName.refresh(gridSel);
	}
};

function expandAllSetup(gridSel) {
	SSM.SetupName.collapsed = false;
	SSM.SetupName.refresh(gridSel);
}

function collapseAllSetup(gridSel) {
	SSM.SetupName.collapsed = true;
	SSM.SetupName.refresh(gridSel);
}
