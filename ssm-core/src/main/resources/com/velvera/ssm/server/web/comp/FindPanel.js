/*
 * FindPanel: the find field shows the rows whose values hold its text, and the form sends the ids of the checked
 * rows in its findResult field (read when a call of the form is sent: the dialog's Submit). The grid, made while
 * its dialog was closed, takes its size when the dialog opens.
 */
function initFindPanel(gridSel, findSel, dialogSel) {
	var form = $(gridSel).closest('form');
	$.findPanelForms = $.findPanelForms || {};
	if (!$.findPanelForms.subscribed) {
		$.findPanelForms.subscribed = true;
		Wicket.Event.subscribe('/ajax/call/before', function(jqEvent, attrs) {
			var checked = attrs.f && $.findPanelForms[attrs.f];
			if (checked) {
				$('#' + attrs.f).find('input[name="findResult"]').val($.getSlickCheckedIds(checked).join(','));
			}
		});
	}
	$.findPanelForms[form.attr('id')] = gridSel;
	$(dialogSel).off('dialogopen.findPanel').on('dialogopen.findPanel', function() {
		if ($.getSlickGrid(gridSel)) {
			$.getSlickGrid(gridSel).resizeCanvas();
		}
	});
	var grid = $.getSlickGrid(gridSel);
	if (!grid) {
		return;
	}
	var dataView = grid.getData();
	dataView.setFilter(function(item) {
		var text = $.trim($(findSel).val() || '').toLowerCase();
		return text === '' || $.grep(Object.keys(item), function(key) {
			return key !== 'id' && String(item[key]).toLowerCase().indexOf(text) >= 0;
		}).length > 0;
	});
	$(findSel).off('.findPanel').on('keyup.findPanel', function() {
		dataView.refresh();
	});
}
