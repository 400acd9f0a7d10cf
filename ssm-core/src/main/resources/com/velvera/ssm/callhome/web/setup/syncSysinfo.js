/*
 * The device dialog of Call Home (SaveOrUpdateDevicePanel) loads this script. Its fields are sent with the dialog's form
 * and the system information of a device is synchronised by the server (the sysinfo call of the service-call REST API,
 * when automatic synchronisation is on); no caller names a function of its own, so it holds none.
 */
