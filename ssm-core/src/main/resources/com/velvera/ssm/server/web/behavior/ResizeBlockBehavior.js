// ResizeBlockBehavior: the block fills the rest of its layout pane's height (less the offset), now and when the
// window is resized; tabs holding it take their panels' heights again.
$.resizeHandler = function(option) {
	var resize = function() {
		var block = $(option.id);
		var pane = $('#' + option.paneName + '-content-panel').closest('.ui-layout-pane');
		if (block.length && pane.length) {
			var top = block.offset().top - pane.offset().top;
			block.height(Math.max(0, pane.innerHeight() - top - (option.offset || 0)));
			block.closest('.ui-tabs').tabs('refresh');
		}
	};
	$(window).off('resize.' + option.id).on('resize.' + option.id, resize);
	resize();
};
