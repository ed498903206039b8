package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * Shows the account screen of the settings' forum module.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the fragment manager restores the account screen itself, so adding one
		// here too would stack a second.
		if (savedInstanceState == null) {
			refreshNavigation();
		}
	}

	/** Shows a fresh account screen, which loads the module's state again. */
	public void refreshNavigation() {
		Bundle args = new Bundle();
		// Needs at least one forum module in the settings; with none, get(0) throws.
		args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).settings.forumModules.get(0).id);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sign in (3) and sign up (7)
		if (requestCode == 3 || requestCode == 7) {
			// The result code is not checked, so a cancelled sign-in or sign-up reloads as well.
			refreshNavigation();
		}
	}
}
