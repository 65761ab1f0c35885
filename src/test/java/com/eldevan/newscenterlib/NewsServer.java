package com.eldevan.newscenterlib;

import java.net.BindException;

import stubserver.StubServer;

/** Starts the server stand-in, waiting while another test run on this machine holds port 80. */
public final class NewsServer {
	public static void start() throws Exception {
		for (int i = 0; ; i++) {
			try {
				StubServer.start();
				return;
			} catch (BindException e) {
				if (i >= 600) throw e;
				Thread.sleep(200);
			}
		}
	}
}
