/*
 * Slick.RadioSelectColumn: a column of radio buttons showing the selected row; a click on a radio button
 * selects that row alone.
 */
(function($) {
	function RadioSelectColumn(aOptions) {
		var options = $.extend({ columnId: '_radio_selector', cssClass: 'slick-cell-checkboxsel', width: 30 }, aOptions);
		var grid;
		var handler = new Slick.EventHandler();

		function handleClick(e, args) {
			if (grid.getColumns()[args.cell].id === options.columnId && $(e.target).is(':radio')) {
				grid.setSelectedRows([args.row]);
				e.stopImmediatePropagation();
			}
		}

		this.init = function(aGrid) {
			grid = aGrid;
			handler.subscribe(grid.onClick, handleClick).subscribe(grid.onSelectedRowsChanged, function() {
				grid.invalidate();
			});
		};

		this.destroy = function() {
			handler.unsubscribeAll();
		};

		this.getColumnDefinition = function() {
			return {
				id: options.columnId, name: '', field: 'sel', width: options.width, resizable: false, sortable: false,
				cssClass: options.cssClass,
				formatter: function(row) {
					var selected = grid && grid.getSelectedRows().indexOf(row) >= 0;
					return '<input type="radio" name="' + options.columnId + grid.getUID() + '"' + (selected ? ' checked="checked"' : '') + '>';
				}
			};
		};
	}

	$.extend(true, window, { Slick: { RadioSelectColumn: RadioSelectColumn } });
})(jQuery);
