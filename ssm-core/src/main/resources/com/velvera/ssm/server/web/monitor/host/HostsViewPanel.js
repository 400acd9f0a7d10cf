// Host View: its grid, filter and re-sorting are the grid script's ($.createSlickGrid, SlickGridFilter.js,
// $.resortSlickGrid) and the rows' details are drawn by the server, so the view calls no function of its own.
