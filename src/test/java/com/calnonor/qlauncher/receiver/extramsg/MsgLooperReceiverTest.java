/*
 * Runs a server message body through `MsgParser` and passes the parsed message to
 * `MsgLooperReceiver.handleMsg`. The test then checks both effects: an app-added broadcast to the
 * desktop, and a row in the message provider's database.
 */
package com.calnonor.qlauncher.receiver.extramsg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgLooperReceiverTest {
	@Test
	public void aSharedAppIsHandedToTheDesktopAndKept() {
		Application app = RuntimeEnvironment.getApplication();
		// One message whose content is ';'-separated key=value pairs, with the action code for a
		// launcher app.
		String body = "{\"head\":{\"result\":1,\"sessionId\":\"s1\",\"resultDesc\":\"ok\"},\"body\":["
				+ "{\"sender\":\"13800000000\",\"receiver\":\"13900000000\",\"content\":\"pn=com.example.weather;ap=天气\",\"action\":"
				+ MsgModel.ACTION_LAUNCHER_APP + "}]}";
		List<MsgModel> messages = MsgParser.parseData2MsgModel(app, body);
		assertEquals(1, messages.size());

		new MsgLooperReceiver().handleMsg(app, messages.get(0));

		Intent added = null;
		// Keeps the last broadcast with the matching action. If none was sent, `added` stays null
		// and the next assertion throws.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("allapplist.application.added.remote".equals(i.getAction())) {
				added = i;
			}
		}
		// The package and name come from the content's pn and ap values, and the sender comes
		// last.
		assertArrayEquals(new String[] { "cls", "com.example.weather", "2031", "天气", "13800000000" },
				added.getStringArrayExtra("application"));
		assertTrue(added.getBooleanExtra("shared_jump", false));

		// The message provider's database file is opened directly and read-only to check what the
		// receiver stored.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(MessageProvider.DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT sender, action FROM messages", null);
		assertTrue(c.moveToFirst());
		assertEquals("13800000000", c.getString(0));
		assertEquals(MsgModel.ACTION_LAUNCHER_APP, c.getInt(1));
		c.close();
		db.close();
	}
}
