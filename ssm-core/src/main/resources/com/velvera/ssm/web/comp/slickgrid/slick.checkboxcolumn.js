/*
 * Slick.CheckboxColumn: a column of checkboxes whose checks are apart from the row selection (the rows a job
 * runs on, while the selected row shows its result). The header checkbox checks or clears every row.
 * slick.grid.ssm.js reads getCheckedIds() and calls dataChanged(ids) when the rows change (ids: the rows to
 * check at the first load, null to keep the checks of the rows still there).
 */
(function($) {
	function CheckboxColumn(aOptions) {
		var options = $.extend({ columnId: '_checkbox_column', cssClass: 'slick-cell-checkboxsel', width: 30 }, aOptions);
		var grid, checked = {};
		var handler = new Slick.EventHandler();

		function idOf(aItem) {
			return aItem ? String(aItem[grid.getData().getIdPropertyName()]) : null;
		}

		function items() {
			return grid.getData().getItems();
		}

		function refresh() {
			var all = items().length > 0 && $.grep(items(), function(item) {
				return checked[idOf(item)];
			}).length === items().length;
			grid.updateColumnHeader(options.columnId, '<input type="checkbox"' + (all ? ' checked="checked"' : '') + '>', '');
			grid.invalidate();
		}

		function handleClick(e, args) {
			if (grid.getColumns()[args.cell].id === options.columnId && $(e.target).is(':checkbox')) {
				var id = idOf(grid.getDataItem(args.row));
				checked[id] = !checked[id];
				refresh();
				e.stopImmediatePropagation();
			}
		}

		function handleHeaderClick(e, args) {
			if (args.column.id === options.columnId && $(e.target).is(':checkbox')) {
				var check = $(e.target).is(':checked');
				checked = {};
				if (check) {
					$.each(items(), function(i, item) {
						checked[idOf(item)] = true;
					});
				}
				refresh();
				e.stopPropagation();
				e.stopImmediatePropagation();
			}
		}

		this.init = function(aGrid) {
			grid = aGrid;
			handler.subscribe(grid.onClick, handleClick).subscribe(grid.onHeaderClick, handleHeaderClick);
		};

		this.destroy = function() {
			handler.unsubscribeAll();
		};

		this.dataChanged = function(aIds) {
			var previous = checked;
			checked = {};
			$.each(items(), function(i, item) {
				var id = idOf(item);
				if (aIds ? aIds.indexOf(id) >= 0 : previous[id]) {
					checked[id] = true;
				}
			});
			refresh();
		};

		this.getCheckedIds = function() {
			return $.map(grid.getData().getFilteredItems(), function(item) {
				return checked[idOf(item)] ? idOf(item) : null;
			});
		};

		this.getColumnDefinition = function() {
			return {
				id: options.columnId, name: '<input type="checkbox">', field: 'sel', width: options.width,
				resizable: false, sortable: false, cssClass: options.cssClass,
				formatter: function(row, cell, value, columnDef, item) {
					return item ? '<input type="checkbox"' + (checked[idOf(item)] ? ' checked="checked"' : '') + '>' : '';
				}
			};
		};
	}

	$.extend(true, window, { Slick: { CheckboxColumn: CheckboxColumn } });
})(jQuery);
