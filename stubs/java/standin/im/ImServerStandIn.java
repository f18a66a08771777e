/*
 * Stand-in for the IM server (eim-server) that SocketManager talks to, on the loopback address: one port
 * (NanoHTTPD's NanoWSD) serves
 *  - WebSocket /eim-server/websocket/{sessionId}/android/{version}: the session id must be one that the
 *    open-platform stand-in knows, else the socket is closed with reason "not login"; a newer connection
 *    of the same user closes the older one with reason "kicked"; on connecting, the user's waiting
 *    messages arrive as command 8 (body: JSON list of EimMessage). Commands answered: 9 create group -> 10
 *    (body: the new group id; an error without users), 11 join group -> 12 (body: the group id;
 *    an error when the group or the users are missing), 33 add-score notify -> 35 (body:
 *    the request) to each connected user the request names.
 *  - HTTP POST /eim-server/login with actionType=logout&userId=..&sessionId=..: ends that session.
 * Packets are EimRequestResponse as JSON (JsonUtil).
 */
package standin.im;

import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.domain.OpenResult;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;
import standin.platform.OpenPlatformStandIn;

public class ImServerStandIn {

	private final Server server;
	/** 在线连接：用户id -> 连接 */
	private final Map<String, Connection> online = new ConcurrentHashMap<String, Connection>();
	/** 待投递消息：用户id -> 消息 */
	private final Map<String, List<EimMessage>> waiting = new HashMap<String, List<EimMessage>>();

	private ImServerStandIn(int port) {
		server = new Server(port);
	}

	/** 在回环地址的 port 端口（0 为任一空闲端口）启动；端口不可用时抛出 UncheckedIOException */
	public static ImServerStandIn start(int port) {
		ImServerStandIn im = new ImServerStandIn(port);
		try {
			im.server.start(0, true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return im;
	}

	public int getPort() {
		return server.getListeningPort();
	}

	public void stop() {
		server.stop();
	}

	/** 给用户留一条消息，用户下次连上时以命令 8 收到 */
	public synchronized void queueMessage(String userId, EimMessage message) {
		List<EimMessage> list = waiting.get(userId);
		if (list == null) {
			waiting.put(userId, list = new ArrayList<EimMessage>());
		}
		list.add(message);
	}

	private synchronized List<EimMessage> takeMessages(String userId) {
		return waiting.remove(userId);
	}

	private class Server extends NanoWSD {

		Server(int port) {
			super("localhost", port);
		}

		@Override
		protected WebSocket openWebSocket(IHTTPSession handshake) {
			return new Connection(handshake);
		}

		@Override
		protected Response serveHttp(IHTTPSession session) {
			if (session.getMethod() != Method.POST || !"/eim-server/login".equals(session.getUri())) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
			}
			try {
				session.parseBody(new HashMap<String, String>());
			} catch (Exception e) {
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
			}
			Map<String, String> params = session.getParms();
			String sessionId = params.get("sessionId");
			if (!"logout".equals(params.get("actionType"))) {
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "unknown actionType");
			}
			if (OpenPlatformStandIn.userIdOfSession(sessionId) == null) {
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "not login");
			}
			OpenPlatformStandIn.endSession(sessionId);
			return newFixedLengthResponse(Response.Status.OK, "application/json", JsonUtil.toJson(new OpenResult()));
		}
	}

	private class Connection extends NanoWSD.WebSocket {

		private String userId;

		Connection(NanoWSD.IHTTPSession handshake) {
			super(handshake);
		}

		@Override
		protected void onOpen() {
			// uri: /eim-server/websocket/{sessionId}/android/{version}
			String[] parts = getHandshakeRequest().getUri().split("/");
			userId = parts.length > 3 ? OpenPlatformStandIn.userIdOfSession(parts[3]) : null;
			if (userId == null) {
				close(CloseCode.PolicyViolation, "not login");
				return;
			}
			Connection older = online.put(userId, this);
			if (older != null) {
				older.close(CloseCode.NormalClosure, "kicked");
			}
			List<EimMessage> messages = takeMessages(userId);
			if (messages != null) {
				send(8, null, JsonUtil.toJson(messages), false);
			}
		}

		@Override
		protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
			if (userId != null) {
				online.remove(userId, this);
			}
		}

		@Override
		protected void onMessage(NanoWSD.WebSocketFrame frame) {
			EimRequestResponse request = JsonUtil.toObject(frame.getTextPayload(), EimRequestResponse.class);
			GroupRequest group = request.getBody() == null ? new GroupRequest()
					: JsonUtil.toObject(request.getBody(), GroupRequest.class);
			List<String> userIds = group.getUserIds() != null ? group.getUserIds() : new ArrayList<String>();
			if (request.getCmd() == 9) {
				boolean error = userIds.isEmpty();
				send(10, request.getCorpCode(), error ? "没有选择成员" : UUID.randomUUID().toString().replace("-", ""), error);
			} else if (request.getCmd() == 11) {
				boolean error = group.getGroupId() == null || userIds.isEmpty();
				send(12, request.getCorpCode(), error ? "没有指定群组或成员" : group.getGroupId(), error);
			} else if (request.getCmd() == 33) {
				for (String id : userIds) {
					Connection c = online.get(id);
					if (c != null) {
						c.send(35, request.getCorpCode(), request.getBody(), false);
					}
				}
			}
		}

		@Override
		protected void onPong(NanoWSD.WebSocketFrame pong) {
		}

		@Override
		protected void onException(IOException exception) {
		}

		private void send(int cmd, String corpCode, String body, boolean error) {
			EimRequestResponse response = new EimRequestResponse();
			response.setCmd(cmd);
			response.setCorpCode(corpCode);
			response.setBody(body);
			response.setError(error);
			try {
				send(JsonUtil.toJson(response));
			} catch (IOException e) {
				onException(e);
			}
		}

		private void close(CloseCode code, String reason) {
			try {
				close(code, reason, false);
			} catch (IOException e) {
				onException(e);
			}
		}
	}
}
