/*
 * Hosts ForumStatisticsFragment full-screen and hands it the launching intent's extras, such as
 * ARG_MODULE_ID, as its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wellaren.forum.account.ForumStatisticsFragment;

/**
 * Shows the statistics of the forum module of ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment itself, so adding one again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			ForumStatisticsFragment fragment = new ForumStatisticsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
