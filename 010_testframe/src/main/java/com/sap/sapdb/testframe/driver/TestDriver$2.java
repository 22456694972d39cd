package com.sap.sapdb.testframe.driver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

class TestDriver$2 extends Thread {
	private final Socket watchdog;
	private final TestDriver.TestMonitorUpdater.RemoteWatchdog remoteWatchdog;

	TestDriver$2(TestDriver.TestMonitorUpdater.RemoteWatchdog remoteWatchdog, Socket watchdogSocket) {
		this.remoteWatchdog = remoteWatchdog;
		this.watchdog = watchdogSocket;
	}

	public void run() {
		try {
			try {
				this.setPriority(1);
			} catch (Exception priorityEx) {
			}

			// read commands from the watchdog and send back the responses
			InputStreamReader inputReader = new InputStreamReader(this.watchdog.getInputStream());
			BufferedReader reader = new BufferedReader(inputReader);

			String command;
			// Runs until the watchdog closes its end and readLine returns null; any I/O error ends
			// the thread silently.
			while((command = reader.readLine()) != null) {
				String response = this.remoteWatchdog.this$1.handleRemoteCommand(command);
				// A null response means no reply is sent for that command.
				if(response != null) {
					// A new writer for each reply is only flushed, never closed, because closing
					// it would close the socket.
					OutputStreamWriter writer = new OutputStreamWriter(this.watchdog.getOutputStream());
					writer.write(response + "\n");
					writer.flush();
				}
			}
		} catch (Exception ex) {
		}

	}
}
