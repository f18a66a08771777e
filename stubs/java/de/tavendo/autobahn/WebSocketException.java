// Replacement for the autobahn-android WebSocket client (not served by any registry): hands the work on to
// Java-WebSocket's client and calls the handler back on the main looper, as the library did.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	private static final long serialVersionUID = 1L;

	public WebSocketException(String message) {
		super(message);
	}
}
