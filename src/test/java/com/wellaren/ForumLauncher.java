package com.wellaren;

import com.download.nyimbo.moya.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forum.ForumServer;

import java.net.BindException;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn test -Dtest=ForumLauncher): the host's part only. It starts the forum stand-in on the
 * port of the shipped settings, unless one runs there already, launches MainActivity under Robolectric
 * and prints what the account screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumLauncher {

	@Test
	public void launch() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		ForumServer forum = null;
		try {
			forum = new ForumServer(new URL(app.settings.forumModules.get(0).url).getPort(), ForumServer.load(ForumServer.DATA));
		} catch (BindException alreadyRunning) {
		}
		try {
			MainActivity activity = ForumTestBase.launch();
			// Prints each card's header in brackets, then its rows indented.
			for (int card : new int[] { R.id.card_account, R.id.card_forum }) {
				List<String> texts = ForumTestBase.card(activity, card);
				System.out.println("[" + texts.get(0) + "]");
				for (String row : texts.subList(1, texts.size())) {
					System.out.println("  " + row);
				}
			}
		} finally {
			// Stops only a server this run started.
			if (forum != null) {
				forum.stop();
			}
		}
	}
}
