/*
 * AdvancedFindHostPanel: the form sends the ids of the checked hosts in its findResult field (read when a call of
 * the form is sent: the dialog's Submit); the grid, made while its dialog was closed, takes its size when the
 * dialog opens.
 */
function initAdvancedFindPanel(gridSel) {
	var grid = $(gridSel);
	$.advancedFindForms = $.advancedFindForms || {};
	if (!$.advancedFindForms.subscribed) {
		$.advancedFindForms.subscribed = true;
		Wicket.Event.subscribe('/ajax/call/before', function(jqEvent, attrs) {
			var checked = attrs.f && $.advancedFindForms[attrs.f];
			if (checked) {
				$('#' + attrs.f).find('input[name="findResult"]').val($.getSlickCheckedIds(checked).join(','));
			}
		});
	}
	$.advancedFindForms[grid.closest('form').attr('id')] = gridSel;
	$(document).off('dialogopen.' + grid.attr('id')).on('dialogopen.' + grid.attr('id'), function(event) {
		if ($.contains(event.target, grid[0]) && $.getSlickGrid(gridSel)) {
			$.getSlickGrid(gridSel).resizeCanvas();
		}
	});
}
