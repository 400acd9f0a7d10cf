// TableRowSelectBehavior: a click on a row of the list marks it as the selected one (class "selected").
function initTableRowSelect(id) {
	$(document).off('click.tableRowSelect', '#' + id + ' tr').on('click.tableRowSelect', '#' + id + ' tr', function() {
		$(this).addClass('selected').siblings('tr').removeClass('selected');
	});
}
