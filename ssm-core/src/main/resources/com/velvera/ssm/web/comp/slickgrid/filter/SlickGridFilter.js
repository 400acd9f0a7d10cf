/*
 * The filter panel above a grid (SlickGridFilter): its link shows or hides the filter fields, and the grid gives
 * up the height the fields take ($.oriHeight: the grid's height without them, -1 until measured).
 */
function adFilterEvent(aGridId, aContainerId) {
	var grid = $('#' + aGridId), fields = $('#' + aContainerId);
	if ($.oriHeight === undefined || $.oriHeight < 0) {
		$.oriHeight = grid.height();
	}
	$.adfilter = !$.adfilter;
	fields.toggle($.adfilter);
	if (grid.data('ssmSlickGrid') && !(grid.data('ssmSlickGrid').def.options || {}).autoHeight) {
		grid.height($.adfilter ? Math.max($.oriHeight - fields.outerHeight(true), 60) : $.oriHeight);
		$.getSlickGrid('#' + aGridId).resizeCanvas();
	}
}
