// Replacement for the autobahn-android WebSocket client (not served by any registry): hands the work on to
// Java-WebSocket's client and calls the handler back on the main looper, as the library did.
package de.tavendo.autobahn;

public interface WebSocket {

	/** 连接 ws:// 或 wss:// 地址，结果通过 handler 回调；已连接时抛出 WebSocketException */
	void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException;

	/** 关闭连接，之后回调 onClose */
	void disconnect();

	boolean isConnected();

	/** 发送文本消息，未连接时丢弃 */
	void sendTextMessage(String payload);
}
