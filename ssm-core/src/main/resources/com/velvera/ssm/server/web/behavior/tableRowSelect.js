/* TableRowSelectBehavior: a click on a data row of the table (found by its id) marks that row selected. */
function initTableRowSelect(aTableId) {
	$('#' + aTableId).off('click.tableRowSelect').on('click.tableRowSelect', 'tr:has(td)', function() {
		$(this).addClass('selected').siblings().removeClass('selected');
	});
}
