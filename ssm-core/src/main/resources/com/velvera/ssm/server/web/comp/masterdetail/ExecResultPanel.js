/*
 * ExecResultPanel: its submit button runs the job on the checked rows of the result grid, sent as checkedIds
 * (setupRunningButton joins the button, drawn anew while a job runs, to its grid; the buttons' states are the
 * server's). The grid, made while its dialog was closed, takes its size when the dialog opens.
 * notifiyAsyncJobIsRunning tells that a job goes on in the background.
 */
function setupRunningButton(gridSel, submitSel, onlyRunOnce) {
	$.execResultSubmits = $.execResultSubmits || {};
	if (!$.execResultSubmits.subscribed) {
		$.execResultSubmits.subscribed = true;
		Wicket.Event.subscribe('/ajax/call/before', function(jqEvent, attrs) {
			var grid = attrs.c && $.execResultSubmits[attrs.c];
			if (grid) {
				attrs.dep = (attrs.dep || []).concat(function() {
					return { checkedIds: $.getSlickCheckedIds(grid).join(',') };
				});
			}
		});
	}
	$.execResultSubmits[submitSel.substring(1)] = gridSel;
}

function initExecResultPanel(gridSel, submitSel) {
	var grid = $(gridSel);
	setupRunningButton(gridSel, submitSel);
	$(document).off('dialogopen.' + grid.attr('id')).on('dialogopen.' + grid.attr('id'), function(event) {
		if ($.contains(event.target, grid[0]) && $.getSlickGrid(gridSel)) {
			$.getSlickGrid(gridSel).resizeCanvas();
		}
	});
}

function notifiyAsyncJobIsRunning(message) {
	alert(message);
}
