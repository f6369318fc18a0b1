/*
 * Serializable value of a server's type, host, token and port; the empty constructor leaves the
 * strings null and the numbers zero.
 */
package com.arcsoft.closeli.data;

import java.io.Serializable;

public class ServerConfig implements Serializable {

	private int type;
	private String host;
	private String token;
	private int port;
	

	public ServerConfig() {

	}


	public ServerConfig(int type, String host, String token, int port) {
		this.type = type;
		this.host = host;
		this.token = token;
		this.port = port;
	}

}
