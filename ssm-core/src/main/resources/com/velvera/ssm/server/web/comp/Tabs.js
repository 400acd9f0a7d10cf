/*
 * Tabs: the <ul> of tab heads (option.id) and its tab panels are children of one element, which becomes a jQuery UI
 * tabs widget. option.index: the tab shown first; option.autoHeight: every panel as high as the highest. With ajax
 * tabs (option.ajaxTabs, whose heads point at "<id>.border"), a tab's activation sends its panel id as tabId to
 * option.callback (the Wicket Ajax attributes), which draws the panel again.
 */
function createTabs(option) {
	var list = $('#' + option.id);
	list.find('a[href$=".border"]').each(function() {
		var href = $(this).attr('href');
		$(this).attr('href', href.substring(0, href.length - '.border'.length));
	});
	var container = list.parent();
	if (container.hasClass('ui-tabs')) {
		container.tabs('destroy');
	}
	container.tabs({
		active: option.index,
		heightStyle: option.autoHeight ? 'auto' : 'content',
		activate: function(event, ui) {
			if (option.callback) {
				var attrs = JSON.parse(option.callback);
				attrs.ep = { tabId: ui.newPanel.attr('id') };
				Wicket.Ajax.ajax(attrs);
			}
		}
	});
}

/* The grids of the tab panels, made while hidden, take their size when their tab or dialog is shown. */
function procTabSlickGrid(tabsSel, gridSels) {
	var container = $(tabsSel).parent();
	var resize = function() {
		$.each(gridSels, function(i, gridSel) {
			var grid = $.getSlickGrid(gridSel);
			if (grid && $(gridSel).is(':visible')) {
				grid.resizeCanvas();
			}
		});
	};
	container.off('tabsactivate.procTabSlickGrid').on('tabsactivate.procTabSlickGrid', resize);
	$(document).off('dialogopen.' + tabsSel.substring(1)).on('dialogopen.' + tabsSel.substring(1), function(event) {
		if ($.contains(event.target, container[0])) {
			resize();
		}
	});
	resize();
}

/* The contact assignment of hosts and services (AbstractAssignContactAndContactGroupPanel): its tabs, in the open
 * dialog, take their tab panels anew once the panel is drawn. */
function initAssignHostTab() {
	$('.ui-dialog-content .ui-tabs').each(function() {
		$(this).tabs('refresh');
	});
}
