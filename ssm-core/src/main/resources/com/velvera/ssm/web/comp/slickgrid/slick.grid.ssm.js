/*
 * The SSM web's grids on SlickGrid 2.4 (SSMSlickGridResourceReference loads it after the SlickGrid files).
 *
 * $.createSlickGrid(def) makes the grid of a SlickGrid component from its SlickGridDefinition (SlickGridBehavior):
 * the columns, the options, the callback URL that answers the rows as JSON (SlickGridRequestHandler), the
 * row-click and column-change callbacks (Wicket Ajax attributes, posted with "select" = the selected row ids
 * joined by commas, "columns" = the shown columns as JSON). The other $.*SlickGrid* functions are what the
 * components' scripts call on a made grid, named by its selector ('#markupId').
 * Other scripts reach a grid through $.getSlickGrid(selector) (its DataView is grid.getData()) and the ids of
 * its checked rows through $.getSlickCheckedIds(selector).
 */
(function($) {
	var STATE = 'ssmSlickGrid';

	/* A value of the data, or a JS expression of the definition ("new Slick.Sorter.IP('host')") */
	function evaluate(aExpression) {
		return aExpression ? new Function('return ' + aExpression + ';')() : null;
	}

	function resolveFormatter(aName) {
		if (!aName) {
			return undefined;
		}
		var f = aName.indexOf('.') < 0 ? Slick.Formatters[aName] : aName.split('.').reduce(function(o, k) {
			return o ? o[k] : undefined;
		}, window);
		return typeof f === 'function' ? f : undefined;
	}

	function stateOf(aSelector) {
		return $(aSelector).data(STATE);
	}

	function toIds(aIds) {
		return $.map(aIds || [], function(id) {
			return String(id);
		});
	}

	function compareValues(a, b) {
		if (a === b) {
			return 0;
		}
		if (a === null || a === undefined || a === '') {
			return -1;
		}
		if (b === null || b === undefined || b === '') {
			return 1;
		}
		if (typeof a === 'number' && typeof b === 'number') {
			return a < b ? -1 : 1;
		}
		return String(a).localeCompare(String(b), undefined, { numeric: true, sensitivity: 'base' });
	}

	/* The column sorters of the definition: compare(a, b) of two rows by a field, then by the other fields given. */
	function Sorter(aField, aOtherFields, aCompare) {
		this.field = aField;
		this.others = aOtherFields || [];
		this.compareField = aCompare || compareValues;
	}
	Sorter.prototype.compare = function(a, b) {
		var r = this.compareField(a[this.field], b[this.field]);
		for (var i = 0; r === 0 && i < this.others.length; i++) {
			r = compareValues(a[this.others[i]], b[this.others[i]]);
		}
		return r;
	};

	function ipParts(aValue) {
		var m = /^(\d{1,3})\.(\d{1,3})\.(\d{1,3})\.(\d{1,3})$/.exec(String(aValue == null ? '' : aValue).trim());
		return m ? m.slice(1).map(Number) : null;
	}

	function sorterType(aCompare) {
		return function(aField, aOtherFields) {
			Sorter.call(this, aField, aOtherFields, aCompare);
		};
	}

	var Sorters = {
		Default: sorterType(compareValues),
		Float: sorterType(function(a, b) {
			var x = parseFloat(a), y = parseFloat(b);
			return compareValues(isNaN(x) ? null : x, isNaN(y) ? null : y);
		}),
		// IPv4 addresses by their numbers, other values (host names) as text after them
		IP: sorterType(function(a, b) {
			var x = ipParts(a), y = ipParts(b);
			if (x && y) {
				for (var i = 0; i < 4; i++) {
					if (x[i] !== y[i]) {
						return x[i] < y[i] ? -1 : 1;
					}
				}
				return 0;
			}
			return x ? -1 : (y ? 1 : compareValues(a, b));
		}),
		Date: sorterType(function(a, b) {
			var x = Date.parse(a), y = Date.parse(b);
			return isNaN(x) || isNaN(y) ? compareValues(a, b) : compareValues(x, y);
		}),
		// empty values sort after every other value
		NullBigSorter: sorterType(function(a, b) {
			var x = a === null || a === undefined || a === '', y = b === null || b === undefined || b === '';
			return x || y ? (x === y ? 0 : (x ? 1 : -1)) : compareValues(a, b);
		})
	};
	$.each(Sorters, function(name, type) {
		type.prototype = Object.create(Sorter.prototype);
	});

	/* Row metadata: the CSS classes of a row from one of its fields. */
	function RowCssProvider(aField) {
		this.getItemMetadata = function(aItem) {
			return aItem && aItem[aField] ? { cssClasses: aItem[aField] } : null;
		};
	}

	$.extend(true, window, { Slick: { Sorter: Sorters, Metadata: { RowCssProvider: RowCssProvider } } });

	function escapeHtml(aValue) {
		return aValue === null || aValue === undefined ? '' : String(aValue).replace(/&/g, '&amp;')
			.replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
	}

	function twoDigits(n) {
		return (n < 10 ? '0' : '') + n;
	}

	function progressBar(aPercent, aText) {
		var p = Math.max(0, Math.min(100, Number(aPercent) || 0));
		return '<div class="slick-ssm-progress"><div class="slick-ssm-progress-bar" style="width:' + p + '%"></div>'
			+ '<span>' + escapeHtml(aText === undefined ? p + '%' : aText) + '</span></div>';
	}

	/* A link that opens its page in a window of the given size ("width,height"). */
	function popupLink(aUrl, aName, aSize, aText) {
		var size = String(aSize || '').split(',');
		var features = 'scrollbars=yes,resizable=yes' + (size.length === 2 ? ',width=' + size[0] + ',height=' + size[1] : '');
		return '<a href="' + escapeHtml(aUrl) + '" onclick="var w=window.open(this.href,\'' + aName + '\',\'' + features
			+ '\');if(w)w.focus();return false;">' + escapeHtml(aText) + '</a>';
	}

	/* "url" of a hard-state-change row: end,begin,period,object id,host (HostAvailabilityReportPanel and service one) */
	function hardStateLink(aPage, aIdName, aWindow) {
		return function(row, cell, value, columnDef, item) {
			var p = String(item.url || '').split(',');
			if (p.length < 5) {
				return escapeHtml(value);
			}
			var url = aPage + '?host=' + encodeURIComponent(p.slice(4).join(',')) + '&' + aIdName + '=' + encodeURIComponent(p[3])
				+ '&select=' + encodeURIComponent(p[2]) + '&bd=' + encodeURIComponent(p[1]) + '&ed=' + encodeURIComponent(p[0]);
			return popupLink(url, aWindow, item.popup, value);
		};
	}

	function stageText(aStage, aTotal) {
		if (!aStage) {
			return '';
		}
		var text = (aStage.mStateName || '') + (aTotal ? ' (' + aStage.mCurrentStage + '/' + aTotal + ')' : '');
		return aTotal ? progressBar(100 * aStage.mCurrentStage / aTotal, text) : escapeHtml(text);
	}

	/* How long ago a time in milliseconds was, in its biggest unit (as DateUtil.duration(..., true) writes it). */
	function howLong(aMillis) {
		var diff = Date.now() - aMillis, units = [[86400000, 'day'], [3600000, 'hour'], [60000, 'minute'], [1000, 'second']];
		var word = diff < 0 ? 'after' : 'ago';
		diff = Math.abs(diff);
		for (var i = 0; i < units.length; i++) {
			var n = Math.floor(diff / units[i][0]);
			if (n > 0 || i === units.length - 1) {
				return twoDigits(n) + ' ' + units[i][1] + (n > 1 ? 's' : '') + ' ' + word;
			}
		}
	}

	$.extend(true, window, { Slick: { Formatters: {
		// the value is HTML made by the server (status icons, enabled marks)
		RawFormatter: function(row, cell, value) {
			return value === null || value === undefined ? '' : String(value);
		},
		FontWeightFormatter: function(row, cell, value) {
			return '<b>' + escapeHtml(value) + '</b>';
		},
		HostHardStateChangeLinkLabelFormatter: hardStateLink('hhReport', 'hostId', 'HostHardStateChange'),
		ServiceHardStateChangeLinkLabelFormatter: hardStateLink('shReport', 'serviceId', 'ServiceHardStateChange'),
		// the link of a cell: "url_<cell>" of the row, opened by the script "popup_<cell>" (PopupSettings) when given
		LinkLabelFormatter: function(row, cell, value, columnDef, item) {
			var url = item['url_' + cell];
			if (!url) {
				return escapeHtml(value);
			}
			var popup = item['popup_' + cell];
			return '<a href="' + escapeHtml(url) + '"' + (popup ? ' onclick="' + escapeHtml(popup) + '"' : '') + '>' + escapeHtml(value) + '</a>';
		},
		LinkFormatter: function(row, cell, value, columnDef, item) {
			var url = item['url_' + cell];
			return url ? '<a href="' + escapeHtml(url) + '" target="_blank">' + escapeHtml(value) + '</a>' : escapeHtml(value);
		},
		// a value shown once for the rows that follow each other with the same value
		GroupValueFormatter: function(row, cell, value, columnDef, item, grid) {
			var previous = row > 0 && grid ? grid.getDataItem(row - 1) : null;
			return previous && previous[columnDef.field] === value ? '' : escapeHtml(value);
		},
		// the state of a job: ExecStatus names get their icon, other values are the server's HTML
		StatusFormatter: function(row, cell, value) {
			if (/^(busy|success|failure|warning|unknown)$/.test(value)) {
				return '<span class="slick-ssm-status slick-ssm-status-' + value + '" title="' + value + '"></span>';
			}
			return value === null || value === undefined ? '' : String(value);
		},
		// the name of a task, with the number of hosts it runs on when more than one
		TaskNameFormatter: function(row, cell, value, columnDef, item) {
			return escapeHtml(value) + (item.checkedListSize > 1 ? ' (' + item.checkedListSize + ')' : '');
		},
		TaskProgressbarFormatter: function(row, cell, value) {
			return progressBar(value);
		},
		// a running task has no duration yet: the time since its start
		TaskDurationFormatter: function(row, cell, value, columnDef, item) {
			if (value !== undefined && value !== null) {
				return escapeHtml(value);
			}
			if (!item.startTimeSort) {
				return '';
			}
			var s = Math.max(0, Math.floor((Date.now() - item.startTimeSort) / 1000));
			return twoDigits(Math.floor(s / 86400)) + 'd ' + twoDigits(Math.floor(s / 3600) % 24) + 'h '
				+ twoDigits(Math.floor(s / 60) % 60) + 'm ' + twoDigits(s % 60) + 's';
		},
		ProgressbarFormatter: function(row, cell, value) {
			return typeof value === 'number' ? progressBar(value) : escapeHtml(value);
		},
		StageFormatter: function(row, cell, value, columnDef, item) {
			return stageText(value, item.totalStatgeNum);
		},
		DeployStatusFormatter: function(row, cell, value, columnDef, item) {
			return stageText(value, item.totalStatgeNum) + (value && value.canceling ? ' <span class="slick-ssm-canceling">...</span>' : '');
		},
		// a screenshot: its title, a link to the picture when there is one
		ViewPicFormatter: function(row, cell, value) {
			if (!value) {
				return '';
			}
			return value.url ? popupLink(value.url, 'ScreenShot', (value.width || 800) + ',' + (value.height || 600), value.title) : escapeHtml(value.title);
		},
		// tree rows (call-home setups and their devices): the setup's own columns on its row only
		SetupNameFormatter: function(row, cell, value, columnDef, item) {
			return item.parent === null || item.parent === undefined ? '<b>' + escapeHtml(value) + '</b>' : '';
		},
		ParentFormatter: function(row, cell, value, columnDef, item) {
			return item.parent === null || item.parent === undefined ? escapeHtml(value) : '';
		},
		// a product key state, a link to the licence when the row has one
		PdKeyFormatter: function(row, cell, value, columnDef, item) {
			return item.url ? popupLink(item.url, 'LicenseInfo', '', value) : escapeHtml(value);
		},
		howlong: function(row, cell, value) {
			return typeof value === 'number' ? howLong(value) : escapeHtml(value);
		}
	} } });

	/* Rows of a tree (items with "_children") follow their parent. */
	function flatten(aRows) {
		var rows = [];
		$.each(aRows || [], function(i, row) {
			rows.push(row);
			if (Array.isArray(row._children)) {
				$.each(row._children, function(j, child) {
					rows.push(child);
				});
			}
		});
		return rows;
	}

	function sortData(aState) {
		var column = aState.sortColumn, asc = aState.sortAsc !== false, dataView = aState.dataView;
		if (!column) {
			return;
		}
		var sorter = column.ssmSorter || new Sorters.Default(column.field);
		var others = aState.def.sortOtherCols || [];
		var dir = asc ? 1 : -1;
		var compare = function(a, b) {
			var r = sorter.compare(a, b);
			for (var i = 0; r === 0 && i < others.length; i++) {
				r = compareValues(a[others[i]], b[others[i]]);
			}
			return dir * r;
		};
		var root = function(aItem) {
			var parent = aItem.parent === null || aItem.parent === undefined ? null : dataView.getItemById(String(aItem.parent));
			return parent || aItem;
		};
		dataView.sort(aState.def.enableGroupSort ? function(a, b) {
			var ra = root(a), rb = root(b);
			if (ra !== rb) {
				return compare(ra, rb) || compareValues(ra[aState.idProperty], rb[aState.idProperty]);
			}
			return a === ra ? -1 : (b === rb ? 1 : compare(a, b));
		} : compare, true);
	}

	/* The ids of the selected rows; a grid whose check column retains them keeps the ids of the rows not shown. */
	function selectedIds(aState, aPrevious) {
		var ids = $.map(aState.grid.getSelectedRows(), function(row) {
			var item = aState.dataView.getItem(row);
			return item ? String(item[aState.idProperty]) : null;
		});
		if (aState.checkColumn && aState.checkColumn.retainsSelection) {
			$.each(aPrevious || [], function(i, id) {
				if (aState.dataView.getRowById(id) === undefined && ids.indexOf(id) < 0) {
					ids.push(id);
				}
			});
		}
		return ids;
	}

	/* Selects the rows of the ids; only a user's selection is sent to the server (notify). */
	function selectIds(aState, aIds, aNotify) {
		if (!aState.grid.getSelectionModel()) {
			return;
		}
		var rows = $.grep($.map(toIds(aIds), function(id) {
			return aState.dataView.getRowById(id);
		}), function(row) {
			return row !== undefined;
		});
		aState.silent = !aNotify;
		aState.grid.setSelectedRows(rows);
		aState.silent = false;
		aState.selected = selectedIds(aState, toIds(aIds));
		if (aNotify) {
			rowClick(aState);
		}
	}

	function rowClick(aState) {
		var attrs = aState.def.rowClickCallback ? JSON.parse(aState.def.rowClickCallback) : null;
		if (!attrs) {
			return;
		}
		if (aState.def.showLoadingDivs && window.showBusy) {
			showBusy(aState.def.showLoadingDivs);
		}
		attrs.ep = $.extend({}, attrs.ep, { select: aState.selected.join(',') });
		Wicket.Ajax.ajax(attrs);
	}

	function initialIds(aState, aInit) {
		var items = aState.dataView.getItems();
		if (aInit === 'all') {
			return $.map(items, function(item) {
				return String(item[aState.idProperty]);
			});
		}
		var first = aState.dataView.getItem(0);
		return aInit === 'first' && first ? [String(first[aState.idProperty])] : [];
	}

	/* New rows: the previous selection (or the one the server asked for) stays selected. */
	function setData(aState, aRows) {
		var idProperty = aState.idProperty;
		var rows = flatten(aRows);
		$.each(rows, function(i, row) {
			if (row[idProperty] !== undefined && row[idProperty] !== null) {
				row[idProperty] = String(row[idProperty]);
			}
		});
		aState.dataView.setItems(rows, idProperty);
		sortData(aState);
		aState.grid.invalidate();
		var firstLoad = !aState.loaded;
		aState.loaded = true;
		// a check column of its own (checkbox) starts with the ids given or its initial rows, the others check the selection
		var ownChecks = aState.checkColumn && aState.checkColumn.dataChanged;
		if (ownChecks) {
			aState.checkColumn.dataChanged(firstLoad ? (aState.def.selectedIds ? toIds(aState.def.selectedIds)
				: initialIds(aState, aState.def.checkedInit)) : null);
		}
		if (aState.pending) {
			selectIds(aState, aState.pending, false);
			aState.pending = null;
		} else if (firstLoad && aState.def.selectedIds && !ownChecks) {
			selectIds(aState, aState.def.selectedIds, false);
		} else {
			selectIds(aState, aState.selected, false);
		}
		if (firstLoad && aState.selected.length === 0 && aState.def.selectionInit !== 'none') {
			var ids = initialIds(aState, aState.def.selectionInit);
			if (ids.length > 0) {
				selectIds(aState, ids, true);
			}
		}
	}

	function load(aState) {
		var $el = $(aState.def.id);
		var options = aState.def.options || {};
		if (options.loadingIndicator) {
			$el.addClass('slick-ssm-loading');
		}
		$.ajax({
			url: aState.def.callbackUrl,
			dataType: 'json',
			cache: false,
			headers: { 'Wicket-Ajax': 'true', 'Wicket-Ajax-BaseURL': Wicket.Ajax.baseUrl }
		}).done(function(aRows) {
			setData(aState, aRows);
			if (aState.def.on && aState.def.on.DataLoaded) {
				new Function(aState.def.on.DataLoaded).call(aState.grid);
			}
		}).always(function() {
			$el.removeClass('slick-ssm-loading');
		});
	}

	function fitToPane(aState) {
		var $el = $(aState.def.id);
		var options = aState.def.options || {};
		if (!$el.is(':visible')) {
			return;
		}
		if (options.resizeType === 'widthheight' && !options.autoHeight) {
			var $pane = $el.closest('.ui-layout-pane');
			if ($pane.length) {
				var height = $pane.innerHeight() - ($el.offset().top - $pane.offset().top + $pane.scrollTop())
					- (options.heightOffset || 0) - 2;
				$el.height(Math.max(height, 60));
			}
		}
		aState.grid.resizeCanvas();
	}

	$.extend({
		createSlickGrid: function(aDef) {
			var $el = $(aDef.id);
			var options = aDef.options || {};
			if ($el.length === 0 || (options.onlyRunOnce && $el.data(STATE))) {
				return;
			}
			var state = { def: aDef, idProperty: aDef.idProperty || 'id', selected: [], sortAsc: aDef.sortAsc !== false };
			var all = $.map(aDef.columns || [], function(c) {
				var column = $.extend({}, c, { formatter: resolveFormatter(c.formatter), ssmSorter: evaluate(c.sorter) });
				$.each(column, function(k, v) {
					if (v === null || v === undefined) {
						delete column[k];
					}
				});
				return column;
			});
			if (aDef.checkColumn === 'checkbox') {
				state.checkColumn = new Slick.CheckboxColumn();
			} else if (aDef.checkColumn === 'checkbox_select') {
				state.checkColumn = new Slick.RetainedCheckboxSelectColumn();
			} else if (aDef.checkColumn === 'radio') {
				state.checkColumn = new Slick.RadioSelectColumn();
			}
			if (state.checkColumn) {
				all.unshift(state.checkColumn.getColumnDefinition());
			}
			var shown = $.grep(all, function(c) {
				return c.isShow !== false;
			});
			if (!options.autoHeight && $el.height() < 20) {
				$el.height(aDef.initHeight || 300);
			}
			var dataView = new Slick.Data.DataView();
			var grid = new Slick.Grid($el, dataView, shown, {
				multiSelect: options.multiSelect === true,
				forceFitColumns: options.forceFitColumns !== false,
				autoHeight: options.autoHeight === true,
				rowHeight: options.rowHeight || 25,
				enableColumnReorder: false
			});
			state.grid = grid;
			state.dataView = dataView;
			if (aDef.metadataProvider) {
				var provider = evaluate(aDef.metadataProvider);
				dataView.getItemMetadata = function(row) {
					return provider.getItemMetadata(dataView.getItem(row));
				};
			}
			dataView.onRowCountChanged.subscribe(function() {
				grid.updateRowCount();
				grid.render();
			});
			dataView.onRowsChanged.subscribe(function(e, args) {
				grid.invalidateRows(args.rows);
				grid.render();
			});
			if (aDef.enableSelection !== false) {
				grid.setSelectionModel(new Slick.RowSelectionModel());
				grid.onSelectedRowsChanged.subscribe(function() {
					if (!state.silent) {
						state.selected = selectedIds(state, state.selected);
						rowClick(state);
					}
				});
			}
			if (state.checkColumn) {
				grid.registerPlugin(state.checkColumn);
			}
			grid.onSort.subscribe(function(e, args) {
				state.sortColumn = args.sortCol;
				state.sortAsc = args.sortAsc;
				sortData(state);
				grid.invalidate();
			});
			if (aDef.sortCol) {
				state.sortColumn = $.grep(all, function(c) {
					return c.id === aDef.sortCol;
				})[0];
				grid.setSortColumn(aDef.sortCol, state.sortAsc);
			}
			if (aDef.isEnableGridMenu) {
				var menu = new Slick.Controls.GridMenu(all, grid, { gridMenu: { hideForceFitButton: true, hideSyncResizeButton: true } });
				menu.onColumnsChanged.subscribe(function(e, args) {
					var attrs = aDef.columnChangeCallback ? JSON.parse(aDef.columnChangeCallback) : null;
					if (attrs) {
						attrs.ep = $.extend({}, attrs.ep, { columns: JSON.stringify($.map(args.columns, function(c) {
							return { id: c.id, name: c.name, field: c.field, width: c.width };
						})) });
						Wicket.Ajax.ajax(attrs);
					}
				});
			}
			$el.data(STATE, state);
			if (options.resizeType !== 'none' && window.ResizeObserver) {
				var observer = new ResizeObserver(function() {
					window.requestAnimationFrame(function() {
						if (!document.body.contains($el[0])) {
							observer.disconnect();
						} else {
							fitToPane(state);
						}
					});
				});
				observer.observe($el.closest('.ui-layout-pane')[0] || $el[0]);
				observer.observe($el[0]);
			}
			fitToPane(state);
			load(state);
		},

		getSlickGrid: function(aSelector) {
			var state = stateOf(aSelector);
			return state ? state.grid : null;
		},

		/* The ids of the checked rows: the check column's, or the selected rows of a grid without one. */
		getSlickCheckedIds: function(aSelector) {
			var state = stateOf(aSelector);
			if (!state) {
				return [];
			}
			return state.checkColumn && state.checkColumn.getCheckedIds ? state.checkColumn.getCheckedIds() : state.selected.slice();
		},

		selectSlickItem: function(aSelector, aIds) {
			var state = stateOf(aSelector);
			if (!state) {
				return;
			}
			if (state.loaded) {
				selectIds(state, aIds, false);
			} else {
				state.pending = toIds(aIds);
			}
		},

		setSlickItem: function(aSelector, aRows) {
			var state = stateOf(aSelector);
			if (state) {
				setData(state, aRows);
			}
		},

		updateSlickItem: function(aSelector, aUpdates, aInserts, aDeletes) {
			var state = stateOf(aSelector);
			if (!state) {
				return;
			}
			var dataView = state.dataView, idProperty = state.idProperty;
			dataView.beginUpdate();
			$.each(flatten(aUpdates).concat(flatten(aInserts)), function(i, row) {
				var id = String(row[idProperty]);
				row[idProperty] = id;
				if (dataView.getItemById(id) === undefined) {
					dataView.addItem(row);
				} else {
					dataView.updateItem(id, row);
				}
			});
			$.each(aDeletes || [], function(i, row) {
				var id = String(row !== null && typeof row === 'object' ? row[idProperty] : row);
				if (dataView.getItemById(id) !== undefined) {
					dataView.deleteItem(id);
				}
			});
			dataView.endUpdate();
			if (state.checkColumn && state.checkColumn.dataChanged) {
				state.checkColumn.dataChanged(null);
			}
			selectIds(state, state.selected, false);
			state.grid.invalidate();
		},

		resortSlickGrid: function(aSelector) {
			var state = stateOf(aSelector);
			if (state) {
				sortData(state);
				selectIds(state, state.selected, false);
				state.grid.invalidate();
			}
		},

		/* Fits the grid to its layout pane (the height too when asked, less the offset). */
		slickGridLayoutResize: function(aSelector, aHeight, aHeightOffset) {
			var state = stateOf(aSelector);
			if (state) {
				var options = state.def.options;
				fitToPane($.extend({}, state, { def: $.extend({}, state.def, { options: $.extend({}, options,
					{ resizeType: aHeight ? 'widthheight' : 'width', heightOffset: aHeightOffset || options.heightOffset }) }) }));
			}
		},

		/* A job starts on the checked rows: they show busy, the given buttons are disabled, the others enabled. */
		showGridStatusBusy: function(aSelector, aDisableButtons, aEnableButtons) {
			var state = stateOf(aSelector);
			if (state) {
				var dataView = state.dataView;
				$.each($.getSlickCheckedIds(aSelector), function(i, id) {
					var item = dataView.getItemById(id);
					if (item) {
						item.status = 'busy';
						dataView.updateItem(id, item);
					}
				});
			}
			if (aDisableButtons) {
				$(aDisableButtons).prop('disabled', true).addClass('ui-state-disabled');
			}
			if (aEnableButtons) {
				$(aEnableButtons).prop('disabled', false).removeClass('ui-state-disabled');
			}
		}
	});
})(jQuery);
