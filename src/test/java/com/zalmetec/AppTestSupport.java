package com.zalmetec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.custom.api.Utils;
import com.zalmetec.recipes.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a person does and lets its worker threads and main looper settle.
 */
public class AppTestSupport {

	/**
	 * A first start of MainActivity, past the 4 s splash.
	 */
	public static MainActivity startHome() {
		Utils.isFirstTime = true;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		settle();
		return activity;
	}

	/**
	 * Runs the main looper while worker threads post to it.
	 */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			settle();
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
