/*
 * Builds a forum module's account screen as two cards: one lists account actions and one lists
 * forum pages. onActivityCreated reads the module id, hides both cards and starts LoadAccountTask,
 * which makes sure the module's config and user are loaded. Its onPostExecute then builds fresh
 * AccountCard and ForumCard instances, shows them and rebuilds the options menu. Each card picks
 * its rows from the module state at the moment it is built. Row taps start activities for the same
 * module id, and sign-out clears the stored user and credentials before SignOutTask ends the
 * manager's session.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.forum.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.ForumManager;
import com.wellaren.util.BaseAsyncTask;
import com.download.nyimbo.moya.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.OnItemClickListener;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the account card and the forum card of a forum module.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Hidden in onActivityCreated and made visible only in LoadAccountTask.onPostExecute, once its
	 * content has been built from loaded module state.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	protected ApplicationContext appContext;
	/**
	 * Set in onCreateOptionsMenu; onQueryTextSubmit collapses it, so a search submit relies on the
	 * menu having been built first.
	 */
	protected MenuItem searchItem = null;
	private SearchView searchView;
	/**
	 * Read from the ARG_MODULE_ID argument and passed under the same extra name to every activity
	 * started from this screen, so each one works on the same module.
	 */
	protected long moduleId;
	/**
	 * The cards and the menu read config and user from this object; loadAccount calls the
	 * manager's fetch methods only when those fields are still null.
	 */
	private ForumModule module;
	/**
	 * The most recently started load; the refresh item checks its status so that a second load
	 * does not start while this one is running.
	 */
	private LoadAccountTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without setHasOptionsMenu the fragment never receives onCreateOptionsMenu. The
		// application context is cast to ApplicationContext to reach settings, the forum manager
		// and stored credentials.
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Compares the theme's primary background setting to the literal DARK; any other value,
		// including a different letter case, gives the light layout.
		if (this.appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Later card, menu and task code reads fields of module without a null check, so getModule
		// is expected to return a module for this id.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		module = appContext.forumManager.getModule(moduleId);

		// Both cards are found through the activity rather than the fragment view, and stay hidden
		// until LoadAccountTask has content for them.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);

		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		loadTask = new LoadAccountTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {

			MenuItem menu_refresh = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);

			// Search is offered only inside MainActivity, and only when the module is searchable
			// or the user is signed in. For example, a guest on a non-searchable module gets the
			// item hidden.
			if ((module.isSearchable() || module.isSignedIn()) && getActivity() instanceof MainActivity) {
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));

					// SearchManager comes from the application context, but the searchable info is
					// looked up for the host activity's component, so that activity's searchable
					// configuration drives the widget.
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null) {
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}

					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.report(ex);
				}
				// ColorUtils.contrastColor's result for the parsed action bar color picks the icon
				// set: WHITE selects white icons and any other result selects black ones. If
				// parseColor rejects the setting, the outer catch reports it.
				int themeActionBarBgColor = ColorUtils.contrastColor(Color.parseColor(appContext.settings.theme.ActionBarBgColor));
				if (themeActionBarBgColor == Color.WHITE) {
					menu_refresh.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					menu_refresh.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			} else {
				searchItem.setVisible(false);
			}
		} catch (Exception ex) {
			ErrorLogger.report(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only when no task exists or the last one has FINISHED, so repeated
			// taps during a load are ignored. Every item id still reaches the superclass
			// afterwards.
			if (loadTask == null || loadTask.status == BaseAsyncTask.TaskStatus.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Any result with request code 111 starts a new load, whatever its resultCode and data.
		if (requestCode == 111) {
			// Refresh
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the search view's default handling; only a submit
		// is acted on here.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Passes the module id and the raw query to ForumSearchActivity, then collapses the search
		// item so the bar returns to its icon.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onClose() {
		// Returning false lets the search view carry out its normal close behavior.
		return false;
	}

	/**
	 * doInBackground runs loadAccount. onPostExecute ignores its Boolean result and rebuilds both
	 * cards, so a failed load still shows cards built from whatever module state is at hand.
	 */
	private final class LoadAccountTask extends BaseAsyncTask {

		@Override
		protected Object doInBackground() {

			return loadAccount();
		}

		/**
		 * Fetches the config only when it is missing. Then, if no user is loaded, it logs in when
		 * the manager has no session and fetches the account. The first exception stops the
		 * remaining steps: for example, a failing login skips fetchAccount, is reported, and makes
		 * the method return false.
		 */
		private Boolean loadAccount() {
			try {
				if (module.config == null) {
					appContext.forumManager.fetchConfig(moduleId);
				}

				if (module.user == null) {
					// An existing session is reused; otherwise the stored user name and password
					// for this module are passed to login before the account is fetched.
					if (!appContext.forumManager.hasSession()) {
						String userName = appContext.forumCredentials.getUserName(module);
						String password = appContext.forumCredentials.getPassword(module);
						appContext.forumManager.login(userName, password);
					}
					appContext.forumManager.fetchAccount(moduleId);
				}

				return true;
			} catch (Exception ex) {
				ErrorLogger.report(ex);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The fragment may have been detached while loading; getString and the card views
			// would not be usable then, so nothing is built.
			if (!isAdded()) {
				return;
			}

			// New card instances are built on every load so that initCardHeader and initChildren
			// re-read module state. setCard is used the first time, and replaceCard once the view
			// already holds a card.
			AccountCard accountContent = new AccountCard(appContext);
			accountContent.init();
			if (accountCard.getCard() == null) {
				accountCard.setCard(accountContent);
			} else {
				accountCard.replaceCard(accountContent);
			}
			accountCard.setVisibility(View.VISIBLE);

			ForumCard forumContent = new ForumCard(appContext);
			forumContent.init();
			if (forumCard.getCard() == null) {
				forumCard.setCard(forumContent);
			} else {
				forumCard.replaceCard(forumContent);
			}
			forumCard.setVisibility(View.VISIBLE);
			// The options menu was built before the config and the user were loaded.
			getActivity().supportInvalidateOptionsMenu();

			try {
				// getView is null once the view has been destroyed. The fade-out does not change
				// the bar's visibility by itself, so HideOnEndListener sets it to GONE when the
				// animation ends.
				if (getView() != null) {
					final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					anim.setAnimationListener(new HideOnEndListener(progressBar));
					progressBar.startAnimation(anim);
				}
			} catch (Exception ex) {
				ErrorLogger.report(ex);
			}
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress bar before loading starts. If the view does not exist yet, the
			// resulting exception is only reported and loading goes on.
			try {
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.report(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Lists forum-wide pages: People when the config allows it, and Statistics in every case. Rows
	 * are built in initChildren from the module state at that time, so a fresh card is needed to
	 * reflect new state.
	 */
	public final class ForumCard extends CardWithList {
		private List<ListObject> items;

		public ForumCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			ForumHeaderItem header = new ForumHeaderItem(getContext());
			header.setTitle(getString(R.string.forum));
			return header;
		}

		@Override
		protected void initCard() {
			setShadow(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			items = new ArrayList<ListObject>();

			ForumListItem item;

			// People are listed when the forum config allows it for guests, or when signed in
			Boolean showPeople = module.config != null && !module.isPeopleHidden()
					&& ((module.config.guestCanViewPeople != null && module.config.guestCanViewPeople.equals("1"))
							|| module.isSignedIn());
			// For example, a config with guestCanViewPeople "1" and people not hidden shows the
			// row to guests. With "0", the row appears only once the user is signed in. A null
			// config hides it in every case.
			if (showPeople) {
				item = new ForumListItem(this);
				item.title = getString(R.string.people);
				item.action = "PEOPLE";
				item.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(item);
			}

			// Statistics needs neither config nor sign-in, so this row is added unconditionally.
			item = new ForumListItem(this);
			item.title = getString(R.string.statistics);
			item.action = "STATISTICS";
			item.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(item);

			return items;
		}

		@Override
		public int getChildLayoutId() {
			// Same DARK check as the fragment layout, so the rows match the surrounding theme.
			if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public View setupChildView(ListObject cardContent, View convertView) {
			TextView row_label = (TextView) convertView.findViewById(R.id.row_label);
			TextView row_value = (TextView) convertView.findViewById(R.id.row_value);
			// The icon id comes from the support library's R class, so both row layouts must
			// declare a view with that id.
			ImageView icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);

			ForumListItem listItem = (ForumListItem) cardContent;
			row_label.setText(listItem.title);
			row_value.setText(listItem.value);
			icon.setImageResource(listItem.iconRes);
			// Every icon gets the same semi-transparent blue tint (alpha 200 of 255), whatever the
			// theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		/**
		 * Hides the image view when imageUrl is empty and otherwise loads it through Fresco; the
		 * title is set from mTitle and colored for the theme.
		 */
		public class ForumHeaderItem extends CardHeader {
			public String imageUrl;

			public ForumHeaderItem(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {

				if (view != null) {
					final SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (avatar != null) {
						if (TextUtils.isEmpty(imageUrl)) {
							avatar.setVisibility(View.GONE);
						} else {
							try {
								Uri uri = Uri.parse(imageUrl);
								PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build());
								builder.d_3 = false;
								// Passing the view's current controller as the old one lets Fresco
								// reuse it instead of always creating a new controller.
								avatar.setController(builder.setOldController(avatar.getController()).build());
							} catch (Exception ex) {
								ErrorLogger.report(ex);
							}
						}
					}

					TextView mTitleTextView = (TextView) view.findViewById(R.id.card_header_title);
					if (mTitleTextView != null) {
						// mTitle is the CardHeader field filled by setTitle in initCardHeader.
						mTitleTextView.setText(mTitle);
						if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
							mTitleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		/**
		 * Holds the data for one row plus a click handler keyed by action; only STATISTICS and
		 * PEOPLE start an activity, and any other action string does nothing.
		 */
		public class ForumListItem extends DefaultListObject {
			public String title;
			public String value;
			public int iconRes;
			public String action;

			public ForumListItem(Card card) {
				super(card);
				setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(ListObject cardContent) {
						// The clicked row arrives as cardContent, so the listener reads that
						// object's action rather than relying on the instance that registered it.
						ForumListItem listItem = (ForumListItem) cardContent;
						if (listItem.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (listItem.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}
	}

	/**
	 * Shows the account header and the rows allowed for the current sign-in state and config.
	 */
	public final class AccountCard extends CardWithList {
		private List<ListObject> items;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			AccountHeaderItem header = new AccountHeaderItem(getContext());
			// The user name becomes the title, and the avatar URL is passed on, only when signed
			// in with a non-empty name. Otherwise the title is the generic account string and
			// avatarUrl stays null, which makes the header show the default avatar.
			if (module.isSignedIn() && !TextUtils.isEmpty(module.user.userName)) {
				header.setTitle(module.user.userName);
				header.avatarUrl = module.user.avatarUrl;
			} else {
				header.setTitle(getString(R.string.account));
			}
			return header;
		}

		@Override
		protected void initCard() {
			setShadow(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			items = new ArrayList<ListObject>();
			AccountListItem item;
			// Rows are added in a fixed order. For example, a guest on a module with signUpEnabled
			// "1" gets Sign in, then Sign up. A signed-in user whose module has messages and
			// conversations gets Messages, Conversations, Profile, then Sign out.
			if (!module.isSignedIn()) {
				item = new AccountListItem(this);
				item.title = getString(R.string.sign_in);
				item.action = "SIGNIN";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			// Sign up needs a guest, a loaded config and signUpEnabled exactly "1"; a null or
			// different value leaves the row out.
			if (!module.isSignedIn() && module.config != null && module.config.signUpEnabled != null
					&& module.config.signUpEnabled.equals("1")) {
				item = new AccountListItem(this);
				item.title = getString(R.string.sign_up);
				item.action = "SIGNUP";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			// Messages and conversations are each offered only when signed in and the module
			// reports support for them.
			if (module.isSignedIn() && module.hasMessages()) {
				item = new AccountListItem(this);
				item.title = getString(R.string.messages);
				item.action = "MESSAGE";
				item.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			if (module.isSignedIn() && module.hasConversations()) {
				item = new AccountListItem(this);
				item.title = getString(R.string.conversations);
				item.action = "CONVERSATION";
				item.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			// Profile and Sign out appear for every signed-in user.
			if (module.isSignedIn()) {
				item = new AccountListItem(this);
				item.title = getString(R.string.profile);
				item.action = "PROFILE";
				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item);
			}

			if (module.isSignedIn()) {
				item = new AccountListItem(this);
				item.title = getString(R.string.sign_out);
				item.action = "SIGNOUT";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public View setupChildView(ListObject cardContent, View convertView) {
			TextView row_label = (TextView) convertView.findViewById(R.id.row_label);
			TextView row_value = (TextView) convertView.findViewById(R.id.row_value);
			// As in ForumCard, the icon view is looked up by the support library's id.
			ImageView icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);

			AccountListItem listItem = (AccountListItem) cardContent;
			row_label.setText(listItem.title);
			row_value.setText(listItem.value);
			icon.setImageResource(listItem.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		/**
		 * Picks the avatar source and colors the title for the theme. Any failure while building
		 * the image request is reported, and the view keeps its previous image.
		 */
		public class AccountHeaderItem extends CardHeader {
			public String avatarUrl;

			public AccountHeaderItem(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {

				if (view != null) {
					final SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (avatar != null) {
						try {
							// An empty URL selects the default avatar resource that matches the
							// DARK or light theme; a non-empty URL is parsed and loaded instead.
							if (TextUtils.isEmpty(avatarUrl)) {
								if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
									PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark))
											.build());
									builder.d_3 = false;
									avatar.setController(builder.setOldController(avatar.getController()).build());
								} else {
									PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light))
											.build());
									builder.d_3 = false;
									avatar.setController(builder.setOldController(avatar.getController()).build());
								}

							} else {
								PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build());
								builder.d_3 = false;
								avatar.setController(builder.setOldController(avatar.getController()).build());
							}
						} catch (Exception ex) {
							ErrorLogger.report(ex);
						}
					}

					TextView mTitleTextView = (TextView) view.findViewById(R.id.card_header_title);
					if (mTitleTextView != null) {
						// mTitle holds either the user name or the generic account string chosen
						// in initCardHeader.
						mTitleTextView.setText(mTitle);
						if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
							mTitleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		/**
		 * Dispatches on action. MESSAGE, CONVERSATION, SETTINGS, PEOPLE and PROFILE start
		 * activities from the application context. SIGNIN and SIGNUP are started from the host
		 * activity for a result. SIGNOUT asks for confirmation first.
		 */
		public class AccountListItem extends DefaultListObject {
			public String title;
			public String value;
			public int iconRes;
			public String action;

			public AccountListItem(Card card) {
				super(card);
				setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(ListObject cardContent) {
						AccountListItem listItem = (AccountListItem) cardContent;
						if (listItem.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (listItem.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (listItem.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (listItem.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (listItem.action.equals("PROFILE")) {
							// Sign-in is checked again at click time, since the row may outlive
							// the state it was built from. The extras carry the signed-in user's
							// name and id.
							if (module.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", module.user.userName);
								intent.putExtra("ARG_USER_ID", module.user.userId);
								appContext.startActivity(intent);
							}
						} else if (listItem.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Starting through the host activity means the result, with request
							// code 3 here and 7 for sign-up, arrives at the activity's
							// onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						} else if (listItem.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (listItem.action.equals("SIGNOUT")) {
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int whichButton) {
											// On Yes, the local user and the stored credentials
											// are cleared before SignOutTask starts, so the local
											// state shows the user as signed out whatever the
											// manager's signOut returns. The host is then told to
											// refresh its navigation.
											module.user = null;
											appContext.forumCredentials.setUserName(module, null);
											appContext.forumCredentials.setPassword(module, null);
											new SignOutTask().execute();
											((MainActivity) getActivity()).refreshNavigation();
										}
									}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}
	}

	/**
	 * Asks the manager to sign out of this module and then clears the manager's session id and
	 * token, so later requests start without the old session values.
	 */
	private final class SignOutTask extends BaseAsyncTask {

		private boolean success;

		@Override
		protected Object doInBackground() {
			success = appContext.forumManager.signOut(moduleId);
			ForumManager forumManager = appContext.forumManager;
			forumManager.sessionId = null;
			forumManager.sessionToken = null;
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (!isAdded()) {
					return;
				}
			} catch (Exception ex) {
				ErrorLogger.report(ex);
				return;
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
		}

	}

	/**
	 * Sets the bar to GONE when the fade ends; the animation alone leaves the bar visible once it
	 * stops.
	 */
	final class HideOnEndListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideOnEndListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
