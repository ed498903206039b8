/*
 * Saves a typed user name and password for the module named by ARG_MODULE_ID without contacting
 * the forum, then returns RESULT_OK so the caller can reload and log in.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.download.nyimbo.moya.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;

/**
 * Stores the user name and password for the module of ARG_MODULE_ID; the account screen logs in
 * with them when it reloads.
 */
public class ForumSignInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ApplicationContext appContext = (ApplicationContext) getApplicationContext();
				// A missing extra means id 0; the lookup also makes this module ForumManager's
				// current one, which the next login uses.
				ForumModule module = appContext.forumManager.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
				appContext.forumCredentials.setUserName(module, ((TextView) findViewById(R.id.user_name)).getText().toString());
				appContext.forumCredentials.setPassword(module, ((TextView) findViewById(R.id.password)).getText().toString());
				// Empty fields are stored as empty strings, not null, so login still sends them.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
