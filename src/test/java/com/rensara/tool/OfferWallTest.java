/*
 * Tests the offer-wall flow through MyAppWallManager by reading, in order, the point totals it
 * sends to the game as nativeOnUpdatePoint calls. Each test starts the activity online unless it
 * says otherwise; start-up alone yields one total of 0, so the expected lists begin with it. The
 * last test sets the static isCnUser flag to route calls through MidiManager and restores it
 * afterwards.
 */
package com.rensara.tool;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.rensara.tool.midi.MidiManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.Natives;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest extends GameHost {

	@Test
	public void startUpConnectsAndSendsTheTotal() {
		start();
		assertEquals(asList(0), points());
	}

	@Test
	public void getTapPointsSendsTheTotal() {
		start();
		MyAppWallManager.getTapPoints();
		settle();
		assertEquals(asList(0, 0), points());
	}

	@Test
	public void awardTapPointsSendsTheNewTotal() {
		start();
		MyAppWallManager.awardTapPoints(25);
		settle();
		assertEquals(asList(0, 25), points());
	}

	@Test
	public void spendTapPointsSendsTheNewTotalWithinTheBalance() {
		start();
		MyAppWallManager.awardTapPoints(30);
		MyAppWallManager.spendTapPoints(10);
		// Spending 50 against a balance of 20 sends no new total, so the list stops at 20.
		MyAppWallManager.spendTapPoints(50);
		settle();
		assertEquals(asList(0, 30, 20), points());
	}

	@Test
	public void showOfferWallReadsTheTotalWhenItCloses() {
		start();
		MyAppWallManager.showOfferWall();
		settle();
		assertTrue(logged("viewDidOpen: offer wall ad"));
		assertEquals(asList(0, 0), points());
	}

	@Test
	public void showFullScreenAdReadsTheTotalWhenItCloses() {
		start();
		MyAppWallManager.showFullScreenAd();
		settle();
		assertTrue(logged("viewDidOpen: fullscreen ad"));
		// Showing the full-screen ad yields two more reads of 0 after the start-up total.
		assertEquals(asList(0, 0, 0), points());
	}

	@Test
	public void earnedPointsShowTheCongratulationsDialog() {
		start();
		MyAppWallManager.awardTapPoints(12);
		settle();
		// Awarding alone shows no dialog; the congratulations with the earned 12 appears only
		// after a later read reports the new total.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MyAppWallManager.getTapPoints();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Congratulations!", shadowOf(dialog).getTitle());
		assertEquals("You've just earned 12 dragon eggs!", shadowOf(dialog).getMessage());
	}

	@Test
	public void offlineStartLeavesTheCallsIdle() {
		setOnline(false);
		start();
		MyAppWallManager.getTapPoints();
		MyAppWallManager.awardTapPoints(5);
		MyAppWallManager.showOfferWall();
		settle();
		// Offline, even the start-up read is skipped, so no total reaches the game.
		assertEquals(asList(), points());
	}

	@Test
	public void cnUsersGoThroughMidi() {
		start();
		MyAppWallManager.isCnUser = true;
		try {
			MidiManager.setActivity(activity);
			MyAppWallManager.awardTapPoints(7);
			MyAppWallManager.spendTapPoints(2);
			MyAppWallManager.spendTapPoints(9);
			MyAppWallManager.getTapPoints();
			MyAppWallManager.showOfferWall();
			settle();
			// The totals go 7 after the award, then 5 after spending 2, and never drop below 5, so
			// the spend of 9 against 5 removes nothing.
			assertEquals(asList(0, 7, 5, 5, 5), points());
		} finally {
			// The flag is static, so it is reset even when an assertion fails, keeping later tests
			// on the default path.
			MyAppWallManager.isCnUser = false;
		}
	}

	private static List<Integer> points() {
		List<Integer> points = new ArrayList<Integer>();
		for (String call : Natives.calls) {
			if (call.startsWith("nativeOnUpdatePoint(")) {
				// Strips every non-digit, so nativeOnUpdatePoint(25) gives 25.
				points.add(Integer.valueOf(call.replaceAll("\\D", "")));
			}
		}
		return points;
	}

	private static boolean logged(String message) {
		// Only messages logged under the TapjoyManager tag count.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapjoyManager")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
