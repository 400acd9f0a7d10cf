/*
 * Slick.RetainedCheckboxSelectColumn: a column of checkboxes that are the row selection; a click on a checkbox
 * adds its row to the selection or takes it out, the header checkbox selects or clears every row. The selected
 * ids are retained while their rows are not shown (slick.grid.ssm.js keeps them: retainsSelection).
 */
(function($) {
	function RetainedCheckboxSelectColumn(aOptions) {
		var options = $.extend({ columnId: '_checkbox_selector', cssClass: 'slick-cell-checkboxsel', width: 30 }, aOptions);
		var grid;
		var handler = new Slick.EventHandler();

		function refresh() {
			var count = grid.getDataLength();
			var all = count > 0 && grid.getSelectedRows().length === count;
			grid.updateColumnHeader(options.columnId, '<input type="checkbox"' + (all ? ' checked="checked"' : '') + '>', '');
			grid.invalidate();
		}

		function handleClick(e, args) {
			if (grid.getColumns()[args.cell].id === options.columnId && $(e.target).is(':checkbox')) {
				var rows = grid.getSelectedRows().slice();
				var at = rows.indexOf(args.row);
				if (at >= 0) {
					rows.splice(at, 1);
				} else {
					rows.push(args.row);
				}
				grid.setSelectedRows(rows);
				e.stopImmediatePropagation();
			}
		}

		function handleHeaderClick(e, args) {
			if (args.column.id === options.columnId && $(e.target).is(':checkbox')) {
				var rows = [];
				if ($(e.target).is(':checked')) {
					for (var i = 0; i < grid.getDataLength(); i++) {
						rows.push(i);
					}
				}
				grid.setSelectedRows(rows);
				e.stopPropagation();
				e.stopImmediatePropagation();
			}
		}

		this.retainsSelection = true;

		this.init = function(aGrid) {
			grid = aGrid;
			handler.subscribe(grid.onClick, handleClick).subscribe(grid.onHeaderClick, handleHeaderClick)
				.subscribe(grid.onSelectedRowsChanged, refresh);
		};

		this.destroy = function() {
			handler.unsubscribeAll();
		};

		this.getColumnDefinition = function() {
			return {
				id: options.columnId, name: '<input type="checkbox">', field: 'sel', width: options.width,
				resizable: false, sortable: false, cssClass: options.cssClass,
				formatter: function(row) {
					return '<input type="checkbox"' + (grid && grid.getSelectedRows().indexOf(row) >= 0 ? ' checked="checked"' : '') + '>';
				}
			};
		};
	}

	$.extend(true, window, { Slick: { RetainedCheckboxSelectColumn: RetainedCheckboxSelectColumn } });
})(jQuery);
