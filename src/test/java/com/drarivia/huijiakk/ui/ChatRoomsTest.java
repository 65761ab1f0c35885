/*
 * Runs the family-chat screens end to end under Robolectric against a live chat server and the
 * StubServer room service, with extra Smack connections acting as the other members' phones. Most
 * tests sign up through the registration screen first, create or join rooms over ConnectionUtil
 * requests, and then drive activities by clicks and handed-back results. Network work runs on
 * background threads, so every check that depends on it goes through waitFor, which alternates
 * draining the main looper with short sleeps. Results are read back from the app's content
 * provider, the room server, toasts, started intents and the messages the other connections
 * receive.
 */
package com.drarivia.huijiakk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.subactivity.RuyiCommonInputActivity;
import com.drarivia.huijiakk.model.RoomInfo;
import com.drarivia.huijiakk.model.RoomMessage;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.MmsReceiver;
import com.drarivia.huijiakk.service.ChatServiceManager;
import com.drarivia.huijiakk.service.ConnectionUtil;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The family chat rooms against the local XMPP server (prosody, started by .ci/prosody/start) and
 * the room server stand-in. The app is one family member's phone; another member's phone is a
 * plain Smack connection of the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ChatXmlShadow.class, ChatSmsShadow.class })
public class ChatRoomsTest {
	// One shared generator for phone numbers. Tests run against a server that keeps its accounts,
	// so each run needs fresh numbers.
	private static final Random RANDOM = new Random();
	// Set again before each test, because Robolectric gives each test a new application.
	private Application app;
	// Every connection opened by otherPhone is kept here so that hangUp can close it after the
	// test.
	private final List<XMPPConnection> otherPhones = new ArrayList<XMPPConnection>();

	// Starts the room server once for the whole class, before the first test's @Before.
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
	}

	// Closes the app's chat connection and every member connection, so no login or room seat
	// carries over into the next test.
	@After
	public void hangUp() {
		ChatServiceManager.getInstance(app).disconnect();
		for (XMPPConnection c : otherPhones) {
			c.disconnect();
		}
	}

	static String newNumber() {
		// Gives an 11-digit number starting with 138. For example, nextInt returning 4521 gives
		// "13800004521". Other helpers rely on that length, because roomNumber takes the first 11
		// characters of a jid as the owner.
		return "138" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** Runs the main looper until the condition holds (background threads do the network work). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 400 rounds, each with a 50 ms sleep, which is about 20 seconds before giving up.
		// The looper is drained before each check, so work that has already been posted is seen at
		// once.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// Throwing AssertionError rather than another exception makes a timeout count as a test
		// failure.
		throw new AssertionError("timed out");
	}

	/** One-key registration on the phone: the account is made on the server, signed in, and the room list opens. */
	String signUp(String nickname) throws Exception {
		// The password is always "pw" plus the number, the same rule otherPhone uses, so either
		// side could log in as the account.
		String number = newNumber();
		final AKeyRegistered screen = Robolectric.buildActivity(AKeyRegistered.class).setup().get();
		((EditText) screen.findViewById(R.id.login_phone)).setText(number);
		((EditText) screen.findViewById(R.id.login_password)).setText("pw" + number);
		((EditText) screen.findViewById(R.id.login_nickname)).setText(nickname);
		screen.findViewById(R.id.register_button).performClick();
		// Registration talks to the server off the main thread. The screen finishing is the sign
		// that it succeeded.
		waitFor(() -> screen.isFinishing());
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be read only once.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RoomListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(RoomListActivity.AKEY_LOGIN_EXTRA, false));
		// The app stores the registered number as its account, and later screens read it from
		// there.
		assertEquals(number, AppConfig.getAccount(app));
		return number;
	}

	/** Another member's phone: its own account, signed in. */
	XMPPConnection otherPhone(String number) throws Exception {
		// A connection built the same way as the app's own, so it reaches the same server and
		// domain.
		XMPPConnection c = ChatServiceManager.newConnection();
		c.connect();
		new AccountManager(c).createAccount(number, "pw" + number);
		// Logs in with the app's resource name. The account is new, so createAccount must run
		// before login.
		c.login(number, "pw" + number, AppConfig.RESOURCE);
		otherPhones.add(c);
		return c;
	}

	/** A room made on the room server by its owner's phone; answers its jid. */
	static String roomOnServer(String owner, String subject) {
		// The owner's number, an underscore and the current nanoTime, for example
		// "13800004521_812345678". The nanoTime keeps repeated rooms of one owner apart.
		String jid = owner + "_" + System.nanoTime();
		// The subject is URL-encoded because it is sent in a form-style query and may hold
		// non-ASCII text.
		String reply = ConnectionUtil.request("/room/create", "jid=" + jid + "&owner=" + owner + "&subject=" + ConnectionUtil.encode(subject), null);
		// The reply is used as the assertion message, so a refusal shows the server's answer.
		assertTrue(reply, reply.contains("code=\"OK\""));
		return jid;
	}

	static String roomNumber(String jid) {
		// The first 11 characters of the jid are the owner's number, so this lists the rooms the
		// owner belongs to.
		String reply = ConnectionUtil.request("/room/list", "member=" + jid.substring(0, 11), null);
		// Finds the id attribute that begins within 30 characters before the jid in the reply. The
		// + 4 skips past id=" to the first digit.
		int at = reply.indexOf("id=\"", reply.indexOf(jid) - 30) + 4;
		// The room's server id plus AppConfig.ROOM_ID_OFFSET is the number shown to users. For
		// example, id="12" gives 12 + ROOM_ID_OFFSET. Integer.parseInt fails if the quoted id is
		// not a number.
		return String.valueOf(Integer.parseInt(reply.substring(at, reply.indexOf('"', at))) + AppConfig.ROOM_ID_OFFSET);
	}

	/** Opens the room list; with no rooms on the phone it fetches the account's rooms from the server. */
	RoomListActivity openRoomList(final int rooms) throws Exception {
		final RoomListActivity list = Robolectric.buildActivity(RoomListActivity.class).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.grid_roomlist);
		// The grid holds one item more than the number of rooms, and subjects() leaves out the
		// item flagged isAddItem. The wait therefore ends only when every expected room is listed.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == rooms + 1);
		return list;
	}

	static List<String> subjects(GridView grid) {
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Every adapter item is cast to RoomInfo, so the grid may hold only RoomInfo items,
			// including the add item.
			RoomInfo room = (RoomInfo) grid.getAdapter().getItem(i);
			if (!room.isAddItem) subjects.add(room.getSubject());
		}
		return subjects;
	}

	int count(android.net.Uri uri, String selection, String... args) {
		// The selection arguments fill the ? marks in order. The cursor is closed before
		// returning, so callers get only the count.
		Cursor c = app.getContentResolver().query(uri, null, selection, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void createRoomAndFindItInTheRoomList() throws Exception {
		// The account signed up here is the owner, and the created room's jid is expected to start
		// with this number.
		String me = signUp("爷爷");
		// With zero rooms the list shows only the add item, so the wait ends once the server fetch
		// leaves the grid with one item.
		RoomListActivity list = openRoomList(0);
		list.findViewById(R.id.btn_create_room).performClick();
		// The create button starts RoomCreateActivity. Its intent is reused so the screen gets
		// whatever extras the list passed.
		Intent intent = shadowOf(list).getNextStartedActivity();
		final RoomCreateActivity create = Robolectric.buildActivity(RoomCreateActivity.class, intent).setup().get();
		((EditText) create.findViewById(R.id.room_subject_input)).setText("我们一家");
		create.findViewById(R.id.create_room_action).performClick();
		// The create call runs in the background. The screen finishes only after the room has been
		// made.
		waitFor(() -> create.isFinishing());
		Intent success = shadowOf(create).getNextStartedActivity();
		assertEquals(RoomCreateSucessActivity.class.getName(), success.getComponent().getClassName());
		final String jid = success.getStringExtra(AppConfig.EXTRA_ROOM_JID);
		assertTrue(jid.startsWith(me));

		// the welcome message went into the chat room
		waitFor(() -> count(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ? and sender_state = 4", jid) == 1);
		// Opened again, the list must now show exactly the one room with its subject.
		RoomListActivity again = openRoomList(1);
		assertEquals(Collections.singletonList("我们一家"), subjects((GridView) again.findViewById(R.id.grid_roomlist)));
		// others find it on the room server by the number the phone stored
		assertTrue(ConnectionUtil.searchRoom(app, String.valueOf(Integer.parseInt(com.drarivia.huijiakk.service.RoomInfoProvider.getRoomName(app, jid))
				- AppConfig.ROOM_ID_OFFSET)).contains(jid));
	}

	@Test
	public void joinRoomByNumberAndReportAnUnknownNumber() throws Exception {
		// The owner is only a number: no phone signs in as the owner, and the room exists on the
		// server alone.
		String owner = newNumber();
		String jid = roomOnServer(owner, "老家");
		signUp("小明");
		final RoomJoinActivity join = Robolectric.buildActivity(RoomJoinActivity.class).setup().get();
		EditText number = (EditText) join.findViewById(R.id.et_roomid);

		// A number the room server does not know, so the search shows the empty layout and keeps
		// the result layout hidden.
		number.setText("99999");
		join.findViewById(R.id.ibtn_search).performClick();
		waitFor(() -> join.emptyLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, join.resultLayout.getVisibility());

		// The real shown number for the room, worked out the same way the app adds the offset.
		number.setText(roomNumber(jid));
		join.findViewById(R.id.ibtn_search).performClick();
		waitFor(() -> join.resultLayout.getVisibility() == View.VISIBLE);
		assertTrue(join.titleText.getText().toString().contains("老家"));
		assertEquals(join.getString(R.string.btn_join_room), join.actionButton.getText().toString());
		join.actionButton.performClick();
		// After joining, the same button becomes the enter-room button, so its label is what the
		// wait watches for.
		waitFor(() -> join.actionButton.getText().toString().equals(join.getString(R.string.ttl_enter_room)));
		assertEquals("老家", com.drarivia.huijiakk.service.RoomInfoProvider.getRoomSubject(app, jid));
		// Two members, the owner and the phone that just joined, as the room stored on the phone
		// records them.
		assertEquals(2, com.drarivia.huijiakk.service.RoomInfoProvider.getMemberCount(app, jid));

		// Clicked a second time, the button opens the chat. The room jid travels under
		// AppConfig.extraRoomName.
		join.actionButton.performClick();
		Intent chat = shadowOf(join).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(jid, chat.getStringExtra(AppConfig.extraRoomName));
	}

	/** Sends a text from the chat screen as a person does: the text screen hands back "body". */
	static void sendText(RoomChatActivity chat, String text) {
		// Clicking this view starts SendTextActivity for a result. The typed text is then handed
		// back as if that screen had returned RESULT_OK with the "body" extra.
		chat.findViewById(2131166011).performClick();
		// getNextStartedActivityForResult pops the request so that receiveResult can answer that
		// exact intent.
		Intent typing = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(SendTextActivity.class.getName(), typing.getComponent().getClassName());
		shadowOf(chat).receiveResult(typing, Activity.RESULT_OK, new Intent().putExtra("body", text));
	}

	static List<String> shown(RoomChatActivity chat) {
		List<String> texts = new ArrayList<String>();
		// visibleMessages holds the rows the chat currently shows, oldest first. The result lists
		// their local text in that order.
		for (Object m : chat.visibleMessages) {
			texts.add(((RoomMessage) m).getLocalContent());
		}
		return texts;
	}

	@Test
	public void twoMembersExchangeTextsInOrder() throws Exception {
		String me = signUp("妈妈");
		String other = newNumber();
		String jid = roomOnServer(me, "一家人");
		// The other member joins on the room server before the phone opens its list, so the
		// phone's room record already counts them.
		ConnectionUtil.request("/room/join", "jid=" + jid + "&member=" + other, null);
		openRoomList(1);

		// the other member's phone sits in the room
		XMPPConnection otherPhone = otherPhone(other);
		// The room's jid plus CONFERENCE_SUFFIX is its address on the chat server's group-chat
		// service.
		MultiUserChat otherRoom = new MultiUserChat(otherPhone, jid + AppConfig.CONFERENCE_SUFFIX);
		// Smack delivers packets on its own thread, so the list the test reads is synchronized.
		final List<String> otherSaw = Collections.synchronizedList(new ArrayList<String>());
		otherRoom.addMessageListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				String body = ((Message) packet).getBody();
				// Keeps the text between the first and last body markers, starting five characters
				// past the first marker. A body without the marker would be cut wrongly.
				otherSaw.add(body.substring(body.indexOf(AppConfig.messageBodyMarker) + 5, body.lastIndexOf(AppConfig.messageBodyMarker)));
			}
		});
		// The other member joins under its own number as nickname and waits up to 10 seconds for
		// the server to confirm.
		otherRoom.join(other, null, new DiscussionHistory(), 10000);

		Intent open = new Intent(app, RoomChatActivity.class).putExtra(AppConfig.EXTRA_ROOM_JID, jid);
		final RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, open).setup().get();
		sendText(chat, "吃饭了吗");
		// Each step waits for the previous message to arrive, so the three texts reach both sides
		// in a fixed order.
		waitFor(() -> otherSaw.contains("吃饭了吗"));
		// A raw group message built the way the app expects: the id between two id markers (the
		// sender's number plus "1"), then the text between two body markers.
		otherRoom.sendMessage(AppConfig.messageIdMarker + other + "1" + AppConfig.messageIdMarker + AppConfig.messageBodyMarker + "吃了"
				+ AppConfig.messageBodyMarker);
		waitFor(() -> shown(chat).contains("吃了"));
		sendText(chat, "好的");
		waitFor(() -> otherSaw.contains("好的") && shown(chat).contains("好的"));

		assertEquals(java.util.Arrays.asList("吃饭了吗", "吃了", "好的"), shown(chat));
		assertEquals(java.util.Arrays.asList("吃饭了吗", "吃了", "好的"), otherSaw);
		// every own message left (state 4), none waits or failed
		assertEquals(0, count(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ? and sender_state != 4", jid));
	}

	/** Whether a member sits in the room, as another phone in it sees. */
	static boolean sits(MultiUserChat room, String member) {
		// Occupants are full room addresses ending in "/nickname". The phone joins with its number
		// as nickname, so matching the ending finds it.
		for (java.util.Iterator<String> i = room.getOccupants(); i.hasNext();) {
			if (i.next().endsWith("/" + member)) return true;
		}
		return false;
	}

	/** The network drops, and the phone's connection with it; the other member speaks; the network returns. */
	void dropAndReturn(final MultiUserChat otherRoom, final String me, String other, String said) throws Exception {
		// The current network is saved so that exactly the same NetworkInfo can be put back
		// afterwards.
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getActiveNetworkInfo();
		// The chat connection is closed before the network is reported lost, so the other side
		// really sees the phone leave the room.
		ChatServiceManager.getConnection().disconnect();
		shadowOf(manager).setActiveNetworkInfo(null);
		// The broadcast is what tells the app that connectivity changed. Setting the shadow's
		// network alone would not reach it.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The other member speaks only once the phone is out of the room, so the message can reach
		// the phone only after it comes back.
		waitFor(() -> !sits(otherRoom, me));
		// The id carries nanoTime, so repeated calls never send two messages with the same id.
		otherRoom.sendMessage(AppConfig.messageIdMarker + other + System.nanoTime() + AppConfig.messageIdMarker + AppConfig.messageBodyMarker + said
				+ AppConfig.messageBodyMarker);
		shadowOf(manager).setActiveNetworkInfo(wifi);
		// The second broadcast, with the network restored, is the signal for the app to reconnect
		// and sit in its rooms again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> sits(otherRoom, me));
	}

	@Test
	public void roomListAndOpenChatGetBackIntoTheRoomWhenTheNetworkReturns() throws Exception {
		final String me = signUp("奶奶");
		String other = newNumber();
		final String jid = roomOnServer(me, "团圆");
		ConnectionUtil.request("/room/join", "jid=" + jid + "&member=" + other, null);
		// The first list fetches the room from the server. It is paused before the second list is
		// built, so only one list is in the foreground.
		final ActivityController<RoomListActivity> first = Robolectric.buildActivity(RoomListActivity.class).setup();
		// Two grid items: the one room plus the add item.
		waitFor(() -> ((GridView) first.get().findViewById(R.id.grid_roomlist)).getAdapter().getCount() == 2);
		first.pause();
		final MultiUserChat otherRoom = new MultiUserChat(otherPhone(other), jid + AppConfig.CONFERENCE_SUFFIX);
		final List<String> otherSaw = Collections.synchronizedList(new ArrayList<String>());
		// Whole bodies are recorded here, markers included, so later checks use
		// toString().contains rather than exact matching.
		otherRoom.addMessageListener(p -> otherSaw.add(((Message) p).getBody()));
		otherRoom.join(other, null, new DiscussionHistory(), 10000);

		// the room list, opened again, sits the phone in its rooms; the network drops and returns
		ActivityController<RoomListActivity> list = Robolectric.buildActivity(RoomListActivity.class).setup();
		waitFor(() -> sits(otherRoom, me));
		dropAndReturn(otherRoom, me, other, "到家了吗");
		// Exactly one row proves the message spoken while the phone was away arrived once after
		// reconnecting, and not also as a duplicate.
		waitFor(() -> count(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ? and room_messsage_content_local = ?", jid, "到家了吗") == 1);

		// the room opened from the list has sent; the network drops and returns while it is open
		GridView grid = (GridView) list.get().findViewById(R.id.grid_roomlist);
		// getView builds the cell for adapter position 1. Its click listener starts the chat for
		// that room.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent open = shadowOf(list.get()).getNextStartedActivity();
		list.pause();
		final RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, open).setup().get();
		sendText(chat, "出门了");
		waitFor(() -> otherSaw.toString().contains("出门了"));
		// This time the drop happens with the chat screen open, which must rejoin the room and
		// show the missed message.
		dropAndReturn(otherRoom, me, other, "路上小心");
		waitFor(() -> shown(chat).contains("路上小心"));
		sendText(chat, "到了");
		waitFor(() -> otherSaw.toString().contains("到了"));
		// Every message the phone itself sent, both before and after the drop, reached the sent
		// state.
		assertEquals(0, count(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ? and sender_state != 4", jid));
	}

	@Test
	public void inviteMemberBySms() throws Exception {
		MemberInviteActivity invite = openInvite(signUp("姥姥"), "幸福家");
		// openInvite put the room's jid in the intent under EXTRA_ROOM_ID, so it can be read back
		// here.
		String jid = invite.getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID);
		EditText phone = (EditText) invite.findViewById(R.id.invite_phone);
		phone.setText("13912345678");
		invite.findViewById(R.id.invite_next).performClick();
		// the room is also offered for sharing, after the confirm screen opens
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(invite).getNextStartedActivity().getAction());
		Intent confirmIntent = shadowOf(invite).getNextStartedActivity();
		assertEquals(MemberInviteConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
		assertEquals("13912345678", confirmIntent.getStringExtra(MemberInviteConfirmActivity.EXTRA_NUMBER));

		final MemberInviteConfirmActivity confirm = Robolectric.buildActivity(MemberInviteConfirmActivity.class, confirmIntent).setup().get();
		// The confirm screen fills in the invitation text, which must name the room's subject and
		// its shown number.
		String text = confirm.messageInput.getText().toString();
		assertTrue(text, text.contains("幸福家") && text.contains(roomNumber(jid)));
		confirm.findViewById(R.id.invite_next).performClick();
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("13912345678", sms.getDestinationAddress());
		// A long text goes out as a multipart SMS. Joining the parts must give back the text
		// unchanged.
		assertEquals(text, String.join("", sms.getParts()));

		// the radio reports the SMS sent
		List<PendingIntent> sent = sms.getSentIntents();
		// Fires the PendingIntent of the last part with RESULT_OK, as the radio would report the
		// whole message sent.
		sent.get(sent.size() - 1).send(app, Activity.RESULT_OK, null);
		waitFor(() -> confirm.isFinishing());
		// The confirm screen finishes and shows the success toast only after the sent report
		// arrives.
		assertEquals(confirm.getString(R.string.invite_send_success), toast());

		// a second invitation's report names its own number
		Intent second = new Intent(confirmIntent).putExtra(MemberInviteConfirmActivity.EXTRA_NUMBER, "13912345679");
		Robolectric.buildActivity(MemberInviteConfirmActivity.class, second).setup().get().findViewById(R.id.invite_next).performClick();
		sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents();
		// The saved intent inside the last part's PendingIntent carries the destination under
		// MmsReceiver.SEND_ADDRESS_KEY, so each sent report knows which number it belongs to.
		assertEquals("13912345679", shadowOf(sent.get(sent.size() - 1)).getSavedIntent().getStringExtra(MmsReceiver.SEND_ADDRESS_KEY));
	}

	@Test
	public void inviteShareTextGivesTheRoomNumber() throws Exception {
		MemberInviteActivity invite = openInvite(signUp("舅舅"), "舅舅家");
		String jid = invite.getIntent().getStringExtra(AppConfig.EXTRA_ROOM_ID);
		((EditText) invite.findViewById(R.id.invite_phone)).setText("13912345678");
		invite.findViewById(R.id.invite_next).performClick();
		// The chooser intent wraps the real share intent in EXTRA_INTENT.
		Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// the number the join screen asks for, as in the invitation SMS
		assertEquals(invite.getString(R.string.ruyi_room_invite) + roomNumber(jid), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refusedInviteOffersNothing() throws Exception {
		String me = signUp("外婆");
		MemberInviteActivity invite = openInvite(me, "外婆家");
		EditText phone = (EditText) invite.findViewById(R.id.invite_phone);
		// a number of the wrong shape, then a member's number
		phone.setText("12912345678");
		invite.findViewById(R.id.invite_next).performClick();
		assertEquals(invite.getString(R.string.invite_phone_wrong), toast());
		// The user's own number is already a member of the room, so it is refused as having
		// joined.
		phone.setText(me);
		invite.findViewById(R.id.invite_next).performClick();
		assertEquals(invite.getString(R.string.invite_have_joined), toast());
		// Neither refusal started an activity, not even the share chooser.
		assertNull(shadowOf(invite).getNextStartedActivity());
	}

	@Test
	public void inviteBeforeTheRoomIsCreatedOpensNothing() throws Exception {
		signUp("外婆");
		final RoomCreateActivity create = Robolectric.buildActivity(RoomCreateActivity.class).setup().get();
		View invite = create.findViewById(R.id.invite_action);
		invite.performClick();
		assertEquals(create.getString(R.string.invite_create_room_first), toast());

		// 创建房间 pressed: while the server's answer is pending, and after it is lost, there is no room to invite to
		((EditText) create.findViewById(R.id.room_subject_input)).setText("断线房");
		create.findViewById(R.id.create_room_action).performClick();
		// Polls without draining the looper, so the server's answer stays queued as message 0 on
		// the screen's handler instead of being handled. There are up to 400 tries at 50 ms.
		for (int i = 0; i < 400 && !create.handler.hasMessages(0); i++) Thread.sleep(50);
		// Clears earlier toasts so the next check cannot pass on the toast from the first click.
		ShadowToast.reset();
		invite.performClick();
		assertEquals(create.getString(R.string.invite_create_room_first), toast());
		// Drops the real answer and posts message 0 with a null object in its place, which the
		// handler takes as a failed create.
		create.handler.removeMessages(0);
		create.handler.sendMessage(create.handler.obtainMessage(0, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(create.getString(R.string.hint_no_network), toast());
		invite.performClick();
		assertEquals(create.getString(R.string.invite_create_room_first), toast());
		// No invite screen and no success screen was started during any of these steps.
		assertNull(shadowOf(create).getNextStartedActivity());

		// created again, the room is stored with the number its invites give
		create.findViewById(R.id.create_room_action).performClick();
		// The second create goes through normally, and the screen finishes once the server
		// answers.
		waitFor(() -> create.isFinishing());
		String jid = shadowOf(create).getNextStartedActivity().getStringExtra(AppConfig.EXTRA_ROOM_JID);
		// The room name stored on the phone is the same shown number that roomNumber works out
		// from the server, so invites give the right number.
		assertEquals(roomNumber(jid), com.drarivia.huijiakk.service.RoomInfoProvider.getRoomName(app, jid));
	}

	/** A room of the user's on the server and its invite screen, the number field focused. */
	private MemberInviteActivity openInvite(String me, String roomName) throws Exception {
		// The room is made on the server, then the room list is opened so the phone fetches it
		// into its own store.
		String jid = roomOnServer(me, roomName);
		openRoomList(1);
		Intent open = new Intent(app, MemberInviteActivity.class).putExtra(AppConfig.EXTRA_ROOM_ID, jid);
		MemberInviteActivity invite = Robolectric.buildActivity(MemberInviteActivity.class, open).setup().get();
		View phone = invite.findViewById(R.id.invite_phone);
		// Focus is set both on the view and in the shadow, so code reading the activity's current
		// focus finds the number field.
		phone.requestFocus();
		shadowOf(invite).setCurrentFocus(phone);
		return invite;
	}

	static String toast() {
		// The app shows its toasts with a custom view. The text is read from the message TextView
		// of the latest toast, and a plain-text toast would fail here.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}

	/** Opens the room's details the way the chat menu's edit entry does, and confirms its action. */
	RoomEditActivity confirmRoomAction(String jid) {
		Intent open = new Intent(app, RoomEditActivity.class).putExtra(AppConfig.EXTRA_ROOM_JID, jid);
		RoomEditActivity edit = Robolectric.buildActivity(RoomEditActivity.class, open).setup().get();
		// The action button opens a confirmation dialog. Clicking the dialog's title_back view
		// confirms it.
		edit.findViewById(R.id.room_edit_action).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.title_back).performClick();
		return edit;
	}

	@Test
	public void leaveAndDeleteRooms() throws Exception {
		// a member leaves a room
		String owner = newNumber();
		String me = signUp("二叔");
		// The room belongs to another number. The signed-up phone is joined as a plain member, so
		// its action is leaving, not deleting.
		final String theirs = roomOnServer(owner, "大家庭");
		ConnectionUtil.request("/room/join", "jid=" + theirs + "&member=" + me, null);
		openRoomList(1);
		final RoomEditActivity leave = confirmRoomAction(theirs);
		// For a member the action button reads as leaving the room.
		assertEquals(leave.getString(R.string.room_back), ((TextView) leave.findViewById(R.id.room_edit_action)).getText().toString());
		waitFor(() -> leave.isFinishing());
		// After leaving, the phone keeps no row for the room, and the server no longer lists the
		// phone among its members.
		assertEquals(0, count(DatabaseUris.ROOM_URI, "room_jid = ?", theirs));
		assertFalse(ConnectionUtil.request("/room/members", "jid=" + theirs, null).contains(me));

		// the owner deletes a room; its other member is told
		String other = newNumber();
		XMPPConnection otherPhone = otherPhone(other);
		final List<String> notices = Collections.synchronizedList(new ArrayList<String>());
		// Only chat-type messages are collected, which is how the delete notice reaches the other
		// member.
		otherPhone.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				notices.add(((Message) packet).getBody());
			}
		}, new org.jivesoftware.smack.filter.MessageTypeFilter(Message.Type.chat));
		// This time the signed-up phone owns the room, so confirming the action deletes it.
		final String mine = roomOnServer(me, "二叔家");
		ConnectionUtil.request("/room/join", "jid=" + mine + "&member=" + other, null);
		openRoomList(1);
		final RoomEditActivity delete = confirmRoomAction(mine);
		waitFor(() -> delete.isFinishing());
		// After deleting, the edit screen sends the user back to the room list.
		assertEquals(RoomListActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, count(DatabaseUris.ROOM_URI, "room_jid = ?", mine));
		assertEquals(0, count(DatabaseUris.ROOM_MEMBER_URI, "room_jid = ?", mine));
		// The other member's room list on the server has no rooms left, which the server reports
		// as NotFoundRoom.
		assertTrue(ConnectionUtil.request("/room/list", "member=" + other, null).contains("NotFoundRoom"));
		// The notice body is the deleted room's jid with ROOM_NOTIFY_DELIMITER on both sides.
		waitFor(() -> notices.contains(AppConfig.ROOM_NOTIFY_DELIMITER + mine + AppConfig.ROOM_NOTIFY_DELIMITER));
	}

	@Test
	public void changeNickname() throws Exception {
		String me = signUp("老王");
		String jid = roomOnServer(me, "王家");
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("老王", settings.nicknameView.getText().toString());
		settings.findViewById(R.id.tr_nickname).performClick();
		// The nickname row opens the common input screen for a result, with the current nickname
		// as its hint.
		Intent input = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RuyiCommonInputActivity.class.getName(), input.getComponent().getClassName());
		assertEquals("老王", input.getStringExtra(RuyiCommonInputActivity.KEY_TAG_HINT));
		shadowOf(settings).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra(RuyiCommonInputActivity.KEY_RESULT_BODY, "王爷爷"));
		waitFor(() -> settings.nicknameView.getText().toString().equals("王爷爷"));
		assertEquals("王爷爷", AppConfig.getNickname(app));
		// The server's member list holds the number and the nickname separated by a tab, so the
		// new nickname has reached the room server too.
		assertTrue(ConnectionUtil.request("/room/members", "jid=" + jid, null).contains(me + "\t王爷爷"));

		// an empty nickname is refused and changes nothing
		shadowOf(settings).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra(RuyiCommonInputActivity.KEY_RESULT_BODY, ""));
		// One drain of the looper is enough to handle the result. The nickname must still be the
		// previous one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王爷爷", AppConfig.getNickname(app));
	}

	static void pull(MyListView list) {
		// All events share one down time t, as a single gesture must. Each event time is t plus
		// its y value.
		long t = android.os.SystemClock.uptimeMillis();
		// Down at y 0, then moves to y 100, 300, 500, 700 and 900, then up at 900: a 900-pixel
		// downward drag over one second.
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 100; y <= 900; y += 200) {
			list.onTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 10, 900, 0));
	}

	@Test
	public void chatShowsFiveMessagesAndFiveOlderOnEachPull() throws Exception {
		// The account is stored directly, with no server. This test works only on rows inserted
		// into the phone's store.
		AppConfig.setAccount(app, "13800000000", "pw", "13800000000");
		String jid = "13800000001_1";
		// Twelve messages with times 1 to 12, so their order by time is the order of their
		// numbers.
		for (int i = 1; i <= 12; i++) {
			android.content.ContentValues row = new android.content.ContentValues();
			row.put("room_jid", jid);
			row.put("room_message_id", "m" + i);
			row.put("sender", "13800000001");
			row.put("time", i);
			row.put("room_messsage_content_local", "第" + i + "条");
			row.put("room_message_type", "message_type_text");
			app.getContentResolver().insert(DatabaseUris.ROOM_MESSAGE_URI, row);
		}
		Intent open = new Intent(app, RoomChatActivity.class).putExtra(AppConfig.EXTRA_ROOM_JID, jid);
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, open).setup().get();
		// The chat opens on the five newest messages, numbers 8 to 12, oldest first.
		assertEquals(java.util.Arrays.asList("第8条", "第9条", "第10条", "第11条", "第12条"), shown(chat));
		// opening the room read its messages
		assertEquals(0, com.drarivia.huijiakk.service.RoomInfoProvider.getUnreadCount(app, jid));

		pull(chat.messageListView);
		// Each pull adds up to five older messages: 5 + 5 = 10, starting at number 3.
		assertEquals(10, shown(chat).size());
		assertEquals("第3条", shown(chat).get(0));
		assertTrue(chat.hasMoreMessages);
		pull(chat.messageListView);
		// Only two older messages were left, so the second pull gives 12 and there is nothing more
		// to load.
		assertEquals(12, shown(chat).size());
		assertEquals("第1条", shown(chat).get(0));
		assertFalse(chat.hasMoreMessages);
		// The adapter holds one row more than the twelve messages.
		assertEquals(12 + 1, chat.messageListView.getAdapter().getCount());
	}

	/** A chat with two pictures and then a text opens on its newest row, whole above the toolbar. */
	@Test
	public void chatOpensOnItsNewestRowWhole() throws Exception {
		AppConfig.setAccount(app, "13800000000", "pw", "13800000000");
		String jid = "13800000001_2";
		java.io.File picture = new java.io.File(app.getFilesDir(), "chat.png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
		// A real 40 by 30 PNG on disk, so the image rows have a picture to decode.
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String[] contents = { picture.getPath(), picture.getPath(), "晚饭好了" };
		for (int i = 0; i < contents.length; i++) {
			android.content.ContentValues row = new android.content.ContentValues();
			row.put("room_jid", jid);
			row.put("room_message_id", "p" + i);
			row.put("sender", "13800000001");
			row.put("time", i);
			row.put("room_messsage_content_local", contents[i]);
			// The first two rows are pictures and the last is text, so the newest row is the text.
			row.put("room_message_type", i < 2 ? "message_type_image" : "message_type_text");
			app.getContentResolver().insert(DatabaseUris.ROOM_MESSAGE_URI, row);
		}
		Intent open = new Intent(app, RoomChatActivity.class).putExtra(AppConfig.EXTRA_ROOM_JID, jid);
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, open).setup().get();
		// Drains work the chat posts after setup, such as a scroll to the end, before the layout
		// is measured.
		shadowOf(Looper.getMainLooper()).idle();
		MyListView list = chat.messageListView;
		// The last adapter position is the last visible one, and the last child's bottom is within
		// the list's height, so the newest row shows whole.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		assertTrue(list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
	}

	/** A voice message playing when the user steps out of the chat: back in, the text key still opens. */
	@Test
	public void chatLeftWhileAVoicePlaysStillWorksOnReturn() throws Exception {
		AppConfig.setAccount(app, "13800000000", "pw", "13800000000");
		String jid = "13800000001_3";
		String voice = new java.io.File(app.getFilesDir(), "voice.amr").getPath();
		// Registers a 30-second clip for this path with the shadow media player, so the voice row
		// can start playing without a real file.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
		android.content.ContentValues row = new android.content.ContentValues();
		row.put("room_jid", jid);
		row.put("room_message_id", "v1");
		row.put("sender", "13800000001");
		row.put("time", 1);
		row.put("room_messsage_content_local", voice);
		row.put("room_message_type", "message_type_voice");
		app.getContentResolver().insert(DatabaseUris.ROOM_MESSAGE_URI, row);
		Intent open = new Intent(app, RoomChatActivity.class).putExtra(AppConfig.EXTRA_ROOM_JID, jid);
		ActivityController<RoomChatActivity> controller = Robolectric.buildActivity(RoomChatActivity.class, open).setup();
		RoomChatActivity chat = controller.get();
		MyListView list = chat.messageListView;
		// Clicks the newest row's message text, which starts the voice playing.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_text).performClick();
		// the home key, then back to the chat
		controller.pause().stop().restart().start().resume();
		// The same view sendText clicks. It must still open SendTextActivity after the return.
		chat.findViewById(2131166011).performClick();
		assertEquals(SendTextActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void pictureViewerTitleCountsFromOne() throws Exception {
		AppConfig.setAccount(app, "13800000000", "pw", "13800000000");
		// The room exists only on the server, and its pictures are uploaded there directly under
		// the owner's number.
		String jid = roomOnServer("13800000001", "照片墙");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		for (String name : new String[] { "a.png", "b.png" }) {
			ConnectionUtil.request("/picture/upload", "room=" + jid + "&sender=13800000001&name=" + name, png.toByteArray());
		}
		Intent album = new Intent(app, RoomPictureBrowserActivity.class).putExtra(AppConfig.EXTRA_ROOM_ID, jid).putExtra(AppConfig.EXTRA_TITLE, "照片墙");
		final RoomPictureBrowserActivity browser = Robolectric.buildActivity(RoomPictureBrowserActivity.class, album).setup().get();
		waitFor(() -> browser.gridView.getAdapter() != null);
		// Clicks the first grid cell, which starts PictureView on that picture.
		browser.gridView.performItemClick(null, 0, 0);
		PictureView picture = Robolectric.buildActivity(PictureView.class, shadowOf(browser).getNextStartedActivity()).setup().get();
		TextView title = (TextView) picture.findViewById(R.id.title_text);
		// The first of two pictures shows 1 with the total of 2 in parentheses, counting from one
		// rather than zero.
		assertEquals("第1张(2)", title.getText().toString());
		// a fling to the left shows the next picture
		long t = android.os.SystemClock.uptimeMillis();
		// The pointer moves from x 400 to 100 in 40 ms on one line, a fast swipe to the left.
		picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 300, 0));
		picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 250, 300, 0));
		picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals("第2张(2)", title.getText().toString());
	}

	@Test
	public void sharePictureAndSeeItInTheRoomAlbumAndOnceInThePhotoFrame() throws Exception {
		String me = signUp("小红");
		final String jid = roomOnServer(me, "相册家");
		openRoomList(1);
		// Marks external storage as mounted, so the chat can give the camera a path to write to.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Intent open = new Intent(app, RoomChatActivity.class).putExtra(AppConfig.EXTRA_ROOM_JID, jid);
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, open).setup().get();
		// Opens the picture menu, then picks the dialog entry that starts the camera. These are
		// raw view ids.
		chat.findViewById(2131166013).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(2131165640).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its shot where it was asked to
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		// The shot is filled with an opaque colour, so it is a real, non-empty picture.
		shot.eraseColor(0xff3366cc);
		java.io.FileOutputStream out = new java.io.FileOutputStream(chat.picturePath);
		shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The camera returns an empty intent. The chat reads the picture from picturePath, which
		// it chose before starting the camera.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitFor(() -> count(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ? and room_message_type = 'message_type_image' and sender_state = 4", jid) == 1);

		Intent album = new Intent(app, RoomPictureBrowserActivity.class).putExtra(AppConfig.EXTRA_ROOM_ID, jid).putExtra(AppConfig.EXTRA_TITLE, "相册家");
		final RoomPictureBrowserActivity browser = Robolectric.buildActivity(RoomPictureBrowserActivity.class, album).setup().get();
		waitFor(() -> browser.gridView.getAdapter() != null);
		assertEquals(1, browser.gridView.getAdapter().getCount());
		// The album entry's description starts with the sender's nickname.
		assertTrue(RoomPictureBrowserActivity.getPicture(0).description.startsWith("小红"));
		browser.gridView.performItemClick(null, 0, 0);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(PictureView.class.getName(), view.getComponent().getClassName());
		final PictureView picture = Robolectric.buildActivity(PictureView.class, view).setup().get();
		// The viewer loads the picture in the background. A width of 40 shows it is the shared
		// shot.
		waitFor(() -> picture.currentBitmap != null && picture.currentBitmap.getWidth() == 40);

		// the photo frame home, chosen as the chooser's first option, shows the picture once (not the album's copy too)
		com.calnonor.qlauncher.LauncherPreviewActivity home = Robolectric.buildActivity(com.calnonor.qlauncher.LauncherPreviewActivity.class).setup().get();
		home.findViewById(R.id.first_option_layout).performClick();
		PreviewActivity frame = Robolectric.buildActivity(PreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The frame's picture list is exactly the one file the camera wrote, with no second copy
		// taken from the album.
		assertEquals(Collections.singletonList(new java.io.File(chat.picturePath)), frame.pictures);
	}

	@Test
	public void logoutTellsFriendsTheUserWentOffline() throws Exception {
		signUp("老李");
		String friend = newNumber();
		final List<String> notices = Collections.synchronizedList(new ArrayList<String>());
		otherPhone(friend).addPacketListener(p -> notices.add(((Message) p).getBody()),
				new org.jivesoftware.smack.filter.MessageTypeFilter(Message.Type.chat));
		android.content.ContentValues row = new android.content.ContentValues();
		// A friend row in the phone's store is what makes the logout send this number an offline
		// notice.
		row.put("MEMBER_jid", friend);
		row.put("MEMBER_name", "老张");
		app.getContentResolver().insert(DatabaseUris.FRIEND_URI, row);
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.logout_button).performClick();
		waitFor(() -> settings.isFinishing());
		// The notice body is exactly AppConfig.NOTIFY_OFFLINE_MESSAGE.
		waitFor(() -> notices.contains(AppConfig.NOTIFY_OFFLINE_MESSAGE));
	}

	@Test
	public void pictureSharedIntoAChatIsSentOnceWhenTheScreenTurns() throws Exception {
		String me = signUp("小芳");
		final String jid = roomOnServer(me, "转屏家");
		openRoomList(1);
		java.io.File shot = new java.io.File(app.getExternalCacheDir(), "shared.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.FileOutputStream out = new java.io.FileOutputStream(shot);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent open = new Intent(app, RoomChatActivity.class).putExtra(AppConfig.EXTRA_ROOM_JID, jid)
				.putExtra(RoomChooseActivity.roomExtraKey, shot.getPath());
		ActivityController<RoomChatActivity> chat = Robolectric.buildActivity(RoomChatActivity.class, open).setup();
		waitFor(() -> count(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ? and room_message_type = 'message_type_image' and sender_state = 4", jid) == 1);
		// the phone is turned: the screen is made again from the same intent
		chat.recreate();
		// A fixed three seconds or so of looper draining and sleeping, since the check is that
		// nothing more happens and no condition marks the end.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Counted with no sender_state filter, so a second send that is still pending or has
		// failed would also be caught.
		assertEquals(1, count(DatabaseUris.ROOM_MESSAGE_URI, "room_jid = ? and room_message_type = 'message_type_image'", jid));
	}
}
