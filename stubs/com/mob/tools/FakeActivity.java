/*
 * Stand-in for the maker's utility library (com.mob.tools), which no registry serves: a page
 * object shown in a host Activity of this stand-in's own (FakeActivity$Host, in the manifest).
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class FakeActivity {

	private static final String EXTRA_PAGE = "fake_activity_page";
	private static final HashMap<String, FakeActivity> waiting = new HashMap<String, FakeActivity>();
	private static int nextId;

	/** The Activity that hosts this page, set before onCreate */
	protected Activity activity;

	public void onCreate() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Starts the host Activity, which then calls onCreate */
	public void show(Context context, Intent i) {
		Intent intent = i == null ? new Intent() : i;
		String id;
		synchronized (waiting) {
			id = String.valueOf(nextId++);
			waiting.put(id, this);
		}
		intent.setClass(context, Host.class);
		intent.putExtra(EXTRA_PAGE, id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void finish() {
		activity.finish();
	}

	/** The Activity that shows a FakeActivity page */
	public static class Host extends Activity {

		private FakeActivity page;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			synchronized (waiting) {
				page = waiting.remove(getIntent().getStringExtra(EXTRA_PAGE));
			}
			if (page == null) {
				finish();
				return;
			}
			page.activity = this;
			page.onCreate();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (page != null) {
				page.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

}
