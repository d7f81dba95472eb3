package com.alnevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnevio.online.fragment.BaseFragment;

/**
 * Host of every BaseFragment screen. BaseFragment.startBaseFragment names the screen in the
 * extras: "fragment" (its class name), "bundle" (its arguments) and "theme" (a style, -1 for
 * none). Back and new intents are handed to the fragment.
 */
public class SocialActivity extends BaseActivity {

	/** The class name of the hosted fragment; BaseActivity finishes screens by it. */
	public String className;

	private BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before BaseActivity registers this activity, so the registry never sees it null.
		className = String.valueOf(getIntent().getStringExtra("fragment"));
		super.onCreate(savedInstanceState);
		// After super.onCreate, which sets its own theme.
		int theme = getIntent().getIntExtra("theme", -1);
		if (theme != -1) {
			setTheme(theme);
		}
		if (isFinishing()) {
			return;
		}
		if (savedInstanceState == null) {
			fragment = (BaseFragment) Fragment.instantiate(this, className, getIntent().getBundleExtra("bundle"));
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		} else {
			fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	@Override
	public void onBackPressed() {
		if (fragment != null) {
			fragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (fragment != null) {
			fragment.onNewBundle(intent.getBundleExtra("bundle"));
		}
	}
}
