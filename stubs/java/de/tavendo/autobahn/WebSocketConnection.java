// Replacement for the autobahn-android WebSocket client (not served by any registry): hands the work on to
// Java-WebSocket's client and calls the handler back on the main looper, as the library did.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection implements WebSocket {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile WebSocketClient client;

	@Override
	public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
		if (isConnected()) {
			throw new WebSocketException("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSockets URI");
		}
		if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
			throw new WebSocketException("unsupported scheme for WebSockets URI");
		}
		client = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				post(this, new Runnable() {
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				post(this, new Runnable() {
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				final byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				post(this, new Runnable() {
					public void run() {
						handler.onBinaryMessage(payload);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				// Passes Java-WebSocket's close code on unchanged, where autobahn reports its own
				// small CLOSE_ constants instead.
				post(this, new Runnable() {
					public void run() {
						handler.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception e) {
				// 出错后 Java-WebSocket 会接着调用 onClose
			}
		};
		client.connect();
	}

	/** 只回调当前连接的事件，已被新连接替换的旧连接的事件丢弃 */
	private void post(final WebSocketClient source, final Runnable callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (source == client) {
					callback.run();
				}
			}
		});
	}

	@Override
	public void disconnect() {
		WebSocketClient current = client;
		if (current != null) {
			current.close();
		}
	}

	@Override
	public boolean isConnected() {
		WebSocketClient current = client;
		return current != null && current.isOpen();
	}

	@Override
	public void sendTextMessage(String payload) {
		WebSocketClient current = client;
		if (current != null && current.isOpen()) {
			try {
				current.send(payload);
			} catch (RuntimeException e) {
				// 发送时连接刚好断开：与未连接时一样丢弃
			}
		}
	}
}
