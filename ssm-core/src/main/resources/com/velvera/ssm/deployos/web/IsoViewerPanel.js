/*
 * OS Deployment > OS Repository: initIsoUpload(gridId, [free space of the temporary folder, of the ISO folder]) sets up
 * $.uploads.iso, which sends the ISO files chosen in the upload dialog (#isoFile) to the web's upload resource
 * (/<context>/fileUpload, saved into the ISO folder). The uploads stay on the page while the dialog closes; when one
 * ends the repository pane is loaded again (the layout's refresh call), where the file then shows its state.
 */
function initIsoUpload(aGridId, aSpaces) {
	if (!$.uploads.iso) {
		var url = '/' + window.location.pathname.split('/')[1] + '/fileUpload';
		$.uploads.iso = new $.FileUploader(url, 'isoRepos', function() {
			if (window.layoutOption && $($.uploads.iso.gridSel).length) {
				Wicket.Ajax.ajax($.extend(true, {}, layoutOption, { ep: { pane: 'MASTER', action: 'refresh' } }));
			}
		});
	}
	$.uploads.iso.setup(aGridId, '#isoFile', aSpaces);
}
