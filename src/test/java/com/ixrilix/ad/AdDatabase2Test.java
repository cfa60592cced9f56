package com.ixrilix.ad;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdDatabase2Test {
	private AdDatabase2 db;

	@Before
	public void open() {
		db = new AdDatabase2(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void adStoreKeepsPendingAdsUntilTypedOrDeleted() {
		db.insertAd(new AdRecord(1, "g1", "icon", "title", "content", "imgs", "url", "p.one"));
		db.insertAd(new AdRecord(2, "7", "icon", "title", "content", "imgs", "url", "p.two"));
		db.insertAd(null);
		assertEquals(2, db.countPending());
		SQLiteDatabase shared = AdDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		new AdDatabase2(RuntimeEnvironment.getApplication()).close();
		assertTrue(shared.isOpen());
		assertEquals(2, db.countPending());
		assertEquals("g1", db.getPendingAd().getGid());
		Map pending = db.getPendingGidMap();
		assertEquals(2, pending.size());

		assertTrue(db.updateAdType(1, "g1"));
		assertFalse(db.updateAdType(1, ""));
		assertEquals("p.one", db.getAdByType(1).getPname());
		assertEquals(1, db.countPending());
		assertEquals(Integer.valueOf(2), db.getAdByGid(7).getAdKind());
		assertEquals("7", db.getGidByPackage("p.two"));
		assertEquals("", db.getGidByPackage("p.none"));

		ArrayList ids = new ArrayList();
		ids.add("not an Integer");
		db.deleteAds(ids);
		assertEquals(1, db.countPending());
		ids.set(0, pending.get("7"));
		db.deleteAds(ids);
		assertEquals(0, db.countPending());
		assertNull(db.getPendingAd());
	}

	@Test
	public void actionStatesStayPendingUntilMarkedUploaded() {
		db.insertActionState("g1", "open");
		db.insertActionState("", "ignored");
		db.insertActionState("g0", "show");
		List states = db.getPendingStates();
		assertEquals(2, states.size());
		AdState first = (AdState) states.get(0);
		assertEquals("g0", first.getGid());

		ArrayList ids = new ArrayList();
		ids.add(first.getId());
		db.markStatesUploaded(ids);
		states = db.getPendingStates();
		assertEquals(1, states.size());
		assertEquals("open", ((AdState) states.get(0)).getAction());
	}
}
