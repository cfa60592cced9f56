package com.ixrilix.ad;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import com.cosb.config.SdkConfig;
import com.ixrilix.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdToolsTest {
	private Application app = RuntimeEnvironment.getApplication();

	private void writeModeFile(String text) throws Exception {
		FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), "1m"));
		out.write(text);
		out.close();
		DebugConfig.loadDebugMode(app);
	}

	@Test
	public void debugModeFileSavesOnlyTheDebugFlags() throws Exception {
		writeModeFile("dt=abc");
		writeModeFile("dt=5");
		assertFalse(SdkConfig.getPreferences(app).contains("dety"));
		writeModeFile("dt=82");
		assertEquals(82, SdkConfig.getPreferences(app).getInt("dety", 0));
		assertTrue(PrefsHelper.getPreferences(app).getBoolean("isinit", false));
	}

	@Test
	public void deviceKeyIsKeptUnderDke() {
		String key = DownloadHelper.getDeviceKey(app);
		assertTrue(key, key.matches("\\d+_"));
		assertEquals(key, PrefsHelper.getPreferences(app).getString("dke", ""));
		assertEquals(key, DownloadHelper.getDeviceKey(app));
	}

	@Test
	public void downloadFetchesTheApkThenCallsBackAndRetriesAFailure() throws Exception {
		final AdServer server = new AdServer(0, new File("stubs/adserver"));
		try {
			String at = server.address();
			new DownloadHelper(app).startDownload(at + "101.apk", "101.apk", at + "callback?id=101", "notes", 101);
			Await.until("callback", () -> server.requests.contains("/callback?id=101"));
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			assertEquals("placeholder apk 101\n", new String(Files.readAllBytes(new File(dir, "101.apk").toPath())));

			new DownloadHelper(app).startDownload(at + "gone.apk", "gone.apk", at + "callback?id=9", "gone", 9);
			Await.until("six tries", () -> server.requests.stream().filter("/gone.apk"::equals).count() == 6);
			Thread.sleep(300);
			assertFalse(new File(dir, "gone.apk").exists());
			assertFalse(server.requests.contains("/callback?id=9"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void refreshWaitsForTheSilentTimeUnlessInDebugMode() {
		assertFalse(SilentTimer.shouldRefresh(app));
		SdkConfig.getPreferences(app).edit().putLong("siltim", 3600000).commit();
		assertFalse(SilentTimer.shouldRefresh(app));
		PrefsHelper.getPreferences(app).edit().putLong("time", System.currentTimeMillis() - 3600001).commit();
		assertTrue(SilentTimer.shouldRefresh(app));

		SilentTimer.updateTimestamp(app);
		DebugConfig.currentMode = DebugConfig.sdkDebugFlag;
		try {
			assertTrue(SilentTimer.shouldRefresh(app));
		} finally {
			DebugConfig.currentMode = DebugConfig.normalMode;
		}
	}
}
