/*
 * Shared helpers for the Robolectric tests. One DictServer is started lazily and reused for the
 * whole run, and every call points the Constants URLs back at it, undoing any test that changed
 * them. waitUntil alternates idling the main looper with short sleeps so that results from
 * background threads reach the UI.
 */
package com.cylafen.tren;

import android.widget.ListView;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.WordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.DictServer;

/**
 * What the start and the tests share: the stand-in servers and waiting for background work.
 */
public class Harness {

	private static DictServer server;

	/** Starts the stand-in servers once and points the Constants URLs at them. */
	public static void useStandInServers() throws Exception {
		if (server == null) {
			server = new DictServer();
		}
		Constants.TRANSLATE_URL = server.url() + "/translate";
		Constants.EXAMPLE_URL = server.url() + "/examples";
	}

	/** Runs the main looper until the condition holds, five seconds at most. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 10 ms make the five seconds; on timeout it returns silently, and the
		// caller's next assertion fails instead.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
	}

	/** Starts the search screen and waits for its list. */
	public static MainActivity startMain() throws InterruptedException {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> activity.lvSearch.getAdapter() != null);
		return activity;
	}

	/** The words that a list shows. */
	public static List<String> rows(ListView list) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item must be a WordModel; any other item type throws
			// ClassCastException.
			words.add(((WordModel) list.getAdapter().getItem(i)).langFrom);
		}
		return words;
	}
}
