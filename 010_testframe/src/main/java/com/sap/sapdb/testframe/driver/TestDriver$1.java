package com.sap.sapdb.testframe.driver;

import java.io.OutputStreamWriter;
import java.net.Socket;

class TestDriver$1 extends Thread {
	private final Socket watchdog;
	private final TestDriver.TestMonitorUpdater.RemoteWatchdog remoteWatchdog;

	TestDriver$1(TestDriver.TestMonitorUpdater.RemoteWatchdog remoteWatchdog, Socket watchdogSocket) {
		this.remoteWatchdog = remoteWatchdog;
		this.watchdog = watchdogSocket;
	}

	public void run() {
		try {
			try {
				// Priority 1 is the lowest Java allows; if it is refused, the thread runs at its
				// current priority.
				this.setPriority(1);
			} catch (Exception priorityEx) {
			}

			// send the driver id to the watchdog
			OutputStreamWriter writer = new OutputStreamWriter(this.watchdog.getOutputStream());
			// Sends the driver id once, as a single line; any failure is silently dropped.
			String IDnl = new String(this.remoteWatchdog.this$1.driverID + "\n");
			writer.write(IDnl, 0, IDnl.length());
			// Flushed but not closed, because closing it would close the watchdog socket.
			writer.flush();
		} catch (Exception ex) {
		}
	}
}
