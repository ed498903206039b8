package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * Opened from the account screen; its content is outside this part of the program.
 */
public class ForumSearchActivity extends Activity {
}
