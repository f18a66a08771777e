/*
 * Keeps a single WebSocket connection to the IM server and turns its traffic into app broadcasts.
 * login() builds a SocketSession from the current user and the SDK session attribute, and
 * connectServer() needs that session to form the URI; it does nothing until login() has run.
 * Incoming text frames are parsed as EimRequestResponse and routed by cmd to IMMessageManager.
 * Closes or frames that signal a kick send the user back to login. sendMessage wraps a request in
 * a JSON envelope carrying the user's corp code. logout() posts to the HTTP login endpoint and
 * then broadcasts ACTION_LOGOUT.
 */
package com.galmetra.android.defaults.eim.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.domain.OpenResult;
import com.galmetra.android.defaults.eim.model.domain.SocketSession;
import com.galmetra.android.defaults.eim.util.HttpUtils;
import com.galmetra.android.defaults.eim.util.Logger;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.ctrl.SessionCtrl;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.List;

public class SocketManager extends IMManager {

	private static Logger logger = Logger.getLogger(SocketManager.class);
	private static SocketManager inst = null;

	private final String eimV4OpenServerName = "im-server.example";
	/**
	 * If SdkContext.openServerName is "v4.example", the fixed eimV4OpenServerName is used;
	 * otherwise openServerName itself is. This is read once per instance, so a later change only
	 * takes effect after reset() and a new instance().
	 */
	private final String imServerName = ("v4.example").equals(SdkContext.openServerName)
			? eimV4OpenServerName : SdkContext.openServerName;
	private final String serverName = "ws://" + imServerName + "/eim-server/websocket/";
	private final String eimLoginUrl = "http://" + imServerName + "/eim-server/login";

	private final String clientType = "android";
	private final WebSocket mConnection = new WebSocketConnection();
	private WebSocketConnectionHandler socketListener = null;
	private SocketSession socketSession = null;
	private String wsUri = null;
	/**
	 * Only the listener's onOpen and onClose set this. connect() alone leaves it false until the
	 * socket actually opens.
	 */
	private boolean isConnected = false;
	/**
	 * Starts true, and only reset() sets it false. handleClose checks it so that closes arriving
	 * after a deliberate reset cause no kick handling or session refresh.
	 */
	private boolean isWebsocketConnected = true;

	/**
	 * The check and the creation happen under the class lock, so concurrent first calls share one
	 * instance. The constructor is public, though, so other code can still build more.
	 */
	public static SocketManager instance() {
		synchronized (SocketManager.class) {
			if (inst == null) {
				inst = new SocketManager();
			}
			return inst;
		}
	}

	public SocketManager() {
		super();
		socketListener = new WebSocketConnectionHandler() {

			@Override
			public void onOpen() {
				super.onOpen();
				isConnected = true;
				IMMessageManager.instance().sendBroadcast(IMActions.ACTION_CONNECTED);
			}

			@Override
			public void onClose(int code, String reason) {
				super.onClose(code, reason);
				System.out.println("链接关闭:" + code + "---" + reason);
				isConnected = false;
				// isConnected is cleared before handleClose runs, so any code reached from it
				// already sees the socket as down.
				handleClose(code, reason);
			}

			@Override
			public void onTextMessage(String payload) {
				super.onTextMessage(payload);
				// A frame that fails to parse or dispatch is only printed. The listener then keeps
				// receiving later frames.
				try {
					handleMsg(payload);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRawTextMessage(byte[] payload) {
				super.onRawTextMessage(payload);
			}

			@Override
			public void onBinaryMessage(byte[] payload) {
				super.onBinaryMessage(payload);
			}
		};
	}

	public void connectServer() {
		try {
			// When login() hasn't run, socketSession is null and the method returns quietly, with
			// no connect and no toast.
			if (socketSession != null) {
				wsUri = serverName + socketSession.getSessionId()
						+ "/" + clientType + "/"
						+ ResourcesUtils.getString(R.string.app_version);
				if (mConnection != null) {
					mConnection.connect(wsUri, socketListener);
				} else {
					showConnectionFailedMsg();
				}
			}
		} catch (WebSocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleMsg(String responseStr) {
		System.out.println("返回消息:" + responseStr);
		// The payload is parsed only to read cmd. Every handler receives the original string. A
		// cmd with no branch below is dropped silently.
		EimRequestResponse responseMsg = (EimRequestResponse) JsonUtil.toObject(
				responseStr,
				EimRequestResponse.class);
		if (responseMsg.getCmd() == 6) {
			IMMessageManager.instance().handleSendBackMsg(responseStr);
		} else if (responseMsg.getCmd() == 8) {
			IMMessageManager.instance().handleUnreadMsgs(responseStr);
		} else if (responseMsg.getCmd() == 10) {
			IMMessageManager
					.instance()
					.sendBroadcast(IMActions.ACTION_CREATE_GROUP_BACK,
							responseStr);
		} else if (responseMsg.getCmd() == 30) {
			IMMessageManager.instance().sendBroadcast(
					IMActions.ACTION_LIST_GROUP_BACK, responseStr);
		} else if (responseMsg.getCmd() == 28) {
			IMMessageManager.instance().sendBroadcast(
					IMActions.ACTION_GET_GROUP_INFO_BACK, responseStr);
		} else if (responseMsg.getCmd() == 12) {
			IMMessageManager.instance().sendBroadcast(
					IMActions.ACTION_JOIN_GROUP_BACK, responseStr);
		} else if (responseMsg.getCmd() == 20) {
			IMMessageManager.instance().sendBroadcast(
					IMActions.ACTION_REMOVE_FROM_GROUP_BACK, responseStr);
		} else if (responseMsg.getCmd() == 24) {
			IMMessageManager.instance().sendBroadcast(
					IMActions.ACTION_UPDATE_GROUP_NAME_BACK, responseStr);
		} else if (responseMsg.getCmd() == 16) {
			IMMessageManager.instance().sendBroadcast(
					IMActions.ACTION_LEAVE_GROUP_BACK, responseStr);
		} else if (responseMsg.getCmd() == 14) {
			// Notify frames share one handler, which receives the cmd so it can tell them apart.
			IMMessageManager.instance().handleNotifyMsg(responseStr, 14);
		} else if (responseMsg.getCmd() == 18) {
			IMMessageManager.instance().handleNotifyMsg(responseStr, 18);
		} else if (responseMsg.getCmd() == 22) {
			IMMessageManager.instance().handleNotifyMsg(responseStr, 22);
		} else if (responseMsg.getCmd() == 26) {
			IMMessageManager.instance().handleNotifyMsg(responseStr, 26);
		} else if (responseMsg.getCmd() == 35) {
			IMMessageManager.instance().handleNotifyMsg(responseStr, 35);
		} else if (responseMsg.getCmd() == 3) {
			// Cmd 3 carries the server's list of sessions, checked in handleKick.
			handleKick(responseStr);
		}
	}

	private void handleClose(int code, String reason) {
		// "kicked" matches in any case, but "kicked_by_pc" only in exact lowercase. A "timeout"
		// close triggers no action.
		if ("kicked".equalsIgnoreCase(reason) ||
				"kicked_by_pc".equals(reason)) {
			if (NetUtils.isNetworkConnected() && isWebsocketConnected) {
				handleAfterKicked(reason);
			}
		} else if ("timeout".equalsIgnoreCase(reason)) {

		} else if ("not login".equalsIgnoreCase(reason)) {
			System.out.println("===*notLogin--");
			if (NetUtils.isNetworkConnected() && isWebsocketConnected) {
                // Refreshes the session only while the network is up and reset() hasn't been
                // called.
                SessionCtrl.setSessionId();
			}
		}
	}

	private void handleAfterKicked(String reason) {
		// Any reason other than "kicked", which in practice is "kicked_by_pc", gets the PC tip.
		if ("kicked".equalsIgnoreCase(reason)) {
			ActivityUtils.showShortMessage(ResourcesUtils
					.getString(R.string.kick_by_phone_tip));
		} else {
			ActivityUtils.showShortMessage(ResourcesUtils
					.getString(R.string.kick_by_pc_tip));
		}

		// FLAG_ACTIVITY_NEW_TASK is required because the login screen is started from the
		// application context rather than an Activity. Resources are released only after that
		// start is requested.
		ApplicationContext.loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationCache.context.startActivity(ApplicationContext.loginIntent);
		ReleaseCenter.releaseAfterKicked(ApplicationCache.context);

	}

	public void sendMessage(int cmd, Object request) {
		try {
			EimRequestResponse response = new EimRequestResponse();
			// Requires a logged-in user. If getUser() fails, the exception is logged by the catch
			// below and nothing is sent.
			response.setCorpCode(ApplicationContext.getUser().getCorpCode());
			response.setCmd(cmd);
			// With a null request the envelope goes out without a body.
			if (request != null) {
				response.setBody(JsonUtil.toJson(request));
			}
			// Messages are not queued. If the socket is down, the message is lost and the user
			// only sees the connection-failed toast.
			if (mConnection != null && mConnection.isConnected()) {
				mConnection.sendTextMessage(JsonUtil.toJson(response));
			} else {
				showConnectionFailedMsg();
			}
		} catch (Exception e) {
			LoggerUtils.error("", e);
		}
	}

	/**
	 * send add score notify message for the group users to the server
	 *
	 * */
	public void sendAddScoreNotifyMsg(String groupId, List<String> userIds,
			float actionScore, String addScoreReason) {
		GroupRequest groupRequest = new GroupRequest();
		groupRequest.setGroupId(groupId);
		groupRequest.setUserIds(userIds);
		groupRequest.setOperatorId(ApplicationContext.getUser().getUserId());
		groupRequest.setActScore(actionScore);
		groupRequest.setMsgItem(addScoreReason);
		// Cmd 33 sends the score notice to the group's users.
		sendMessage(33, groupRequest);
	}

	public void login() {
		socketSession = new SocketSession();
		socketSession.setUserId(ApplicationContext.getUser().getUserId());
		// With an empty attribute map, the session keeps no session id.
		if (SdkContext.attributes.size() != 0) {
			socketSession.setSessionId(SdkContext.attributes.get("session_").toString());
		}

	}

	private void handleKick(String responseStr) {
		try {
			EimRequestResponse responseMsg = (EimRequestResponse) JsonUtil
					.toObject(responseStr, EimRequestResponse.class);
			// On an error reply, the server's body text is shown to the user as-is.
			if (responseMsg.isError()) {
				ActivityUtils.showShortMessage(responseMsg.getBody());
			} else {
				String sessionStr = responseMsg.getBody();
				if (!StringUtils.isBlank(sessionStr)) {
					// The body is a comma-separated list of session ids, and the user is kicked
					// unless the first entry is this device's session. Example: body "s2,s1" with
					// own id "s1" leads to a kick.
					String[] sessions = sessionStr.split(",");
					if (sessions.length == 0
							|| !socketSession.getSessionId().equals(
									sessions[0])) {
						handleAfterKicked("kicked");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SocketSession getSocketSession() {
		return socketSession;
	}

	@Override
	public void reset() {
		// Disconnects, then clears the singleton so the next instance() builds a fresh manager
		// with a new connection object.
		if (mConnection != null) {
			mConnection.disconnect();
		} else {
			showConnectionFailedMsg();
		}
		inst = null;
		// Marks this instance as deliberately closed, so handleClose ignores kick and not-login
		// reasons reported afterwards.
		isWebsocketConnected = false;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void logout() {

		// The POST runs on a background thread, and onPostExecute runs on the main thread.
		new AsyncTask<Void, Void, OpenResult>() {

			@Override
			protected OpenResult doInBackground(Void... params) {

				OpenResult openResult = null;
				try {
					// Uses the session from login(). If there is none, the exception is caught and
					// becomes an error OpenResult.
					String userIdParam = "userId=" + socketSession.getUserId();
					String sessionIdParam = "sessionId=" + socketSession.getSessionId();

					// Example: "actionType=logout&userId=u1&sessionId=s1". The values are
					// concatenated without URL-encoding.
					String parameters = "actionType=logout&" + userIdParam + "&" + sessionIdParam;
					openResult = HttpUtils.sendPost(eimLoginUrl, parameters);
				} catch (Exception e) {
					e.printStackTrace();
					openResult = new OpenResult();
					openResult.setError(true);
					openResult.setErrorMsg(e.getMessage());
				}
				return openResult;
			}

			@Override
			protected void onPostExecute(OpenResult openResult) {
				super.onPostExecute(openResult);

				// The broadcast is sent whatever openResult holds, including errors. It goes
				// through instance(), which after reset() is a new manager.
				SocketManager.instance().sendBroadcast(IMActions.ACTION_LOGOUT);
			}

		}.execute();

	}

	private void showConnectionFailedMsg() {
		ActivityUtils.showShortMessage(R.string.connection_failed);
	}
}
