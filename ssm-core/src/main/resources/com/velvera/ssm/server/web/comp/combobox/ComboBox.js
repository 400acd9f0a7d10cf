/*
 * ComboBox: a text field with a list to pick from (jQuery UI autocomplete). option.source is the list of
 * {label, value, category} or the name of the variable that holds it (ComboBoxSharedModel); a pick puts its value
 * into the field. Options with a category are listed under it unless option.showCategoryLabel is false. With
 * option.sub (CategoryComboBox) the field picks a category and the sub field lists that category's options.
 * option.ajaxEvent: a pick also sends the field's change event to the server.
 */
$.widget('ssm.ssmcomplete', $.ui.autocomplete, {
	_renderMenu: function(ul, items) {
		var that = this;
		var category = null;
		$.each(items, function(i, item) {
			if (that.options.showCategory && item.category && item.category !== category) {
				category = item.category;
				$('<li class="ui-autocomplete-category"></li>').text(category).appendTo(ul);
			}
			that._renderItemData(ul, item);
		});
	}
});

$.fn.combobox = function(option) {
	return this.each(function() {
		var input = $(this);
		var source = typeof option.source === 'string' ? window[option.source] : option.source;
		var items = option.sub ? categories(source) : source;
		var sub = option.sub ? $('#' + option.sub) : null;
		if (option.width) {
			input.css('width', option.width + 'px');
		}
		input.addClass('combobox-input').ssmcomplete({
			minLength: 0,
			source: function(request, response) {
				var term = request.term.toLowerCase();
				var list = input.data('comboItems') || items;
				response($.grep(list, function(item) {
					return item.label.toLowerCase().indexOf(term) >= 0;
				}));
			},
			showCategory: option.showCategoryLabel !== false && !option.sub,
			select: function(event, ui) {
				input.val(ui.item.value);
				if (sub) {
					sub.val('').data('comboItems', $.grep(source, function(item) {
						return item.category === ui.item.value;
					}));
				}
				if (option.ajaxEvent) {
					input.trigger('change');
				}
				return false;
			}
		});
		if (sub && input.val()) {
			sub.data('comboItems', $.grep(source, function(item) {
				return item.category === input.val();
			}));
		}
		$('<a href="#" class="combobox-button" tabindex="-1"></a>').insertAfter(input).on('click', function(event) {
			event.preventDefault();
			input.trigger('focus').ssmcomplete('search', '');
		});
	});

	function categories(source) {
		var seen = {};
		return $.map(source, function(item) {
			if (seen[item.category]) {
				return null;
			}
			seen[item.category] = true;
			return { label: item.category, value: item.category };
		});
	}
};
