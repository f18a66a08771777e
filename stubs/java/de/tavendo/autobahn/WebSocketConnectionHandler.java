// Replacement for the autobahn-android WebSocket client (not served by any registry): hands the work on to
// Java-WebSocket's client and calls the handler back on the main looper, as the library did.
package de.tavendo.autobahn;

/**
 * 连接事件回调（都在主线程），按需覆盖。
 */
public class WebSocketConnectionHandler {

	public void onOpen() {
	}

	/** code 为关闭码（Java-WebSocket 的值：1000 正常关闭，-1 未能连上等），reason 为对方给出的原因 */
	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}

	/**
	 * Never called here; autobahn calls it for raw-text receiving.
	 */
	public void onRawTextMessage(byte[] payload) {
	}

	public void onBinaryMessage(byte[] payload) {
	}
}
