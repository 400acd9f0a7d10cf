/*
 * Task View: the grid shows the tasks of the status chosen in the status choice (All first) and, when the page was
 * opened for one task ($.taskFilter: its id, 0: every task) or a find field (filterSel) holds a text, the matching
 * ones. The choice is kept in $.taskStatus (the option's index) over its new renderings. The server sends the
 * tasks' progress (updateSelectedTasks) and their rows as they change (updateAllTasks).
 */
window.SSM = window.SSM || {};

SSM.TaskView = {
	status: '0',

	filter: function(item) {
		var status = SSM.TaskView.status;
		var text = String($.taskFilter || '').toLowerCase();
		return (status === '0' || String(item.taskStatusIndex) === status)
			&& (text === '' || text === '0' || String(item.id) === text
				|| (item.taskName + ' ' + item.hostName + ' ' + item.address).toLowerCase().indexOf(text) >= 0);
	},

	refresh: function(gridSel) {
		var grid = $.getSlickGrid(gridSel);
		if (grid) {
			grid.getData().refresh();
		}
	},

	setupTaskStatusChoice: function(choiceSel, gridSel) {
		var choice = $(choiceSel);
		choice.prop('selectedIndex', $.taskStatus || 0);
		SSM.TaskView.status = choice.val() || '0';
		choice.off('.taskView').on('change.taskView', function() {
			$.taskStatus = choice.prop('selectedIndex');
			SSM.TaskView.status = choice.val() || '0';
			SSM.TaskView.refresh(gridSel);
		});
		SSM.TaskView.refresh(gridSel);
	},

	setupFilterField: function(filterSel, gridSel) {
		var grid = $.getSlickGrid(gridSel);
		if (grid) {
			grid.getData().setFilter(SSM.TaskView.filter);
		}
		$(filterSel).off('.taskView').on('keyup.taskView', function() {
			$.taskFilter = $(this).val();
			SSM.TaskView.refresh(gridSel);
		});
	}
};

/* The progress of the tasks ({taskId: percent}, as JSON text) into their rows. */
function updateSelectedTasks(gridSel, progressJson) {
	var grid = $.getSlickGrid(gridSel);
	if (!grid) {
		return;
	}
	var dataView = grid.getData();
	$.each(JSON.parse(progressJson), function(id, percent) {
		var item = dataView.getItemById(String(id));
		if (item && item.progress !== percent) {
			item.progress = percent;
			dataView.updateItem(item.id, item);
		}
	});
}

/* The rows of the finished and the running tasks (new ones added), then their progress. */
function updateAllTasks(gridSel, progressJson, finished, running) {
	$.updateSlickItem(gridSel, finished, running, []);
	updateSelectedTasks(gridSel, progressJson);
	$.resortSlickGrid(gridSel);
}
