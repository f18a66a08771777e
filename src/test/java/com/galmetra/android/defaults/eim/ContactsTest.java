/*
 * Checks how EimUtil loads contacts. It reads from the local database when rows are there and
 * otherwise from OpenPlatformStandIn, reloading everything after a day. For a list of ids, it
 * fills only the missing ones from the server. Each load is judged by the broadcast that ends it,
 * and the stored rows are compared as sorted id:name:pinyin strings.
 */
package com.galmetra.android.defaults.eim;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimCommonInfo;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.MdlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.eim.ImSocketTest.broadcast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** The corp whose contacts EimUtil asks by ids (a string resource). */
	static String corp() {
		return RuntimeEnvironment.getApplication().getString(R.string.haier_corpcode);
	}

	/** Stand-in users u1 (signed in, password 1), u2 and u3 of that corp, with the given names. */
	static void platform(String u1, String u2, String u3) {
		// Only u1 has a password. The names vary between calls, so a reload can be told apart from
		// a local read.
		String c = corp();
		TestSupport.platform("{'corps':[{'corpCode':'" + c + "'}],'users':["
				+ "{'userId':'u1','corpCode':'" + c + "','loginName':'zs','password':'1','userName':'" + u1 + "'},"
				+ "{'userId':'u2','corpCode':'" + c + "','loginName':'u2','userName':'" + u2 + "'},"
				+ "{'userId':'u3','corpCode':'" + c + "','loginName':'u3','userName':'" + u3 + "'}]}");
	}

	/** What sign-in leaves: the user u1 (张三) kept and the local database opened. */
	static void signedIn(String corpCode) {
		// Only the local state is set; no server sign-in happens.
		UserInfo user = new UserInfo();
		user.setUserId("u1");
		user.setUserName("张三");
		user.setCorpCode(corpCode);
		ApplicationContext.setUser(user);
		MdlUtil.initMdl();
	}

	/** Runs the load and returns the contacts broadcast that ends it. */
	private static String load(Runnable load) {
		// Clearing first keeps an earlier load's broadcast from ending this one.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		load.run();
		TestSupport.settleUntil(() -> broadcast("contacts_load_achieve") || broadcast("contacts_load_failed"));
		// If both broadcasts were sent, achieve is reported.
		return broadcast("contacts_load_achieve") ? "contacts_load_achieve" : "contacts_load_failed";
	}

	private static List<String> stored() {
		List<String> rows = new ArrayList<String>();
		for (EimContacts c : new EimDao().getContacts()) {
			rows.add(c.getUserId() + ":" + c.getUserName() + ":" + c.getPinyin());
		}
		// Sorted so that the database's row order does not matter.
		Collections.sort(rows);
		return rows;
	}

	@Test
	public void allContactsComeFromLocalElseServerAndAreReloadedWhenADayOld() {
		platform("张三", "Tom", "9号");
		signedIn(corp());
		// Pinyin as stored: 张三 becomes zhangsan, Tom becomes tom, and 9号 becomes #.
		List<String> served = Arrays.asList("u1:张三:zhangsan", "u2:Tom:tom", "u3:9号:#");
		assertTrue(EimUtil.isNeedLoadContactsFromNet());
		assertEquals("contacts_load_achieve", load(() -> new EimUtil().getAllContacts()));
		assertEquals(served, stored());
		assertFalse(EimUtil.isNeedLoadContactsFromNet());

		// The server now serves other names, yet the stored rows stay as first loaded, which shows
		// the second load read the database.
		platform("张三", "李四", "王五");
		assertEquals("contacts_load_achieve", load(() -> new EimUtil().getAllContacts()));
		assertEquals(served, stored());
		EimCommonInfo marker = new EimDao().getCommonInfo("load_contacts");
		// Backdating the load marker by 25 hours, more than a day, makes a server reload due
		// again.
		marker.setOperateTime(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
		new EimDao().saveOrReplaceCommonInfo(marker);
		assertTrue(EimUtil.isNeedLoadContactsFromNet());

		// another corp: nothing stored and the server unreachable
		OpenPlatformStandIn.stop();
		signedIn("other");
		// With no rows for corp other and no server, the load fails.
		assertEquals("contacts_load_failed", load(() -> new EimUtil().getAllContacts()));
	}

	@Test
	public void contactsByIdsComeLocalFirstAndTheMissingOnesFromTheServer() {
		platform("张三", "李四", "王五");
		signedIn(corp());
		EimContacts local = new EimContacts();
		local.setUserId("u2");
		local.setUserName("Tom");
		// u2 is stored locally as Tom, while the server calls it 李四.
		new EimDao().saveOrUpdateContactsList(Collections.singletonList(local));

		assertEquals("contacts_load_achieve", load(() -> new EimUtil().getContactsByIds(Arrays.asList("u2", "u3"))));
		// u2 keeps its local name and u3 comes from the server; u1 is not fetched.
		assertEquals(Arrays.asList("u2:Tom:tom", "u3:王五:wangwu"), stored());
		// An id unknown both locally and on the server makes the load fail.
		assertEquals("contacts_load_failed", load(() -> new EimUtil().getContactsByIds(Arrays.asList("nobody"))));
	}
}
