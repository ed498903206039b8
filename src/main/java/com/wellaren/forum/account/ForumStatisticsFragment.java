/*
 * Loads a forum module's statistics in a background task and shows them as a list inside a single
 * card, with an empty-state text view as the fallback. The fragment's lifecycle starts the first
 * load, and the refresh menu item or an activity result with request code 111 starts later ones.
 * Each task fetches the module config if it is missing, then the statistics, and turns every
 * non-null counter into a labelled, formatted row. Those rows feed StatisticsListCard, whose
 * header and row views pick dark or light styling from the same theme setting the fragment layout
 * uses.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.result.TaskResult;
import com.wellaren.entity.StatisticRow;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.util.BaseAsyncTask;
import com.download.nyimbo.moya.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Set in onCreate and used by every later callback and inner class, so nothing here may run
     * before onCreate.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the fragment arguments in onActivityCreated; getLong yields 0 when "ARG_MODULE_ID"
     * is absent.
     */
    protected long moduleId;
    private ForumModule module;

    private CardViewNative statisticsCard;
    private TextView emptyView;
    /**
     * Holds the most recently started load; the refresh handler reads its status to avoid starting
     * a second load while one is still running.
     */
    private LoadStatisticsTask statisticsTask;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        View v = null;
        // The "DARK" theme value picks the dark layout; any other value, including an unexpected
        // one, falls through to the light layout.
        if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
            v = inflater.inflate(R.layout.forum_statistics_dark,
                               null);
        } else {
            v = inflater.inflate(R.layout.forum_statistics_light,
                               null);
        }
        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        module = appContext.forumManager.getModule(moduleId);

        // Both the card and the empty view stay hidden until the first load finishes;
        // onPostExecute makes exactly one of them visible.
        statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        statisticsCard.setVisibility(View.GONE);

        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // The first load starts here and not in onCreateView, because it needs the module id and
        // the views found above.
        statisticsTask = new LoadStatisticsTask();
        statisticsTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            // Picks the icon that contrasts with the action bar colour; a colour string that
            // Color.parseColor rejects throws, is logged, and leaves the menu's default icon.
            int color = ColorUtils.contrastColor(Color.parseColor(appContext.settings.theme.ActionBarBgColor));
            if (color == Color.WHITE) {
                refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // A new load starts only when none exists or the last one has finished, so repeated
            // taps during a load are ignored.
            if (statisticsTask == null || statisticsTask.status == BaseAsyncTask.TaskStatus.FINISHED) {
                statisticsTask = new LoadStatisticsTask();
                statisticsTask.execute();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the refresh path, this reloads without checking whether a load is already
        // running.
        if (requestCode == 111) {
            statisticsTask = new LoadStatisticsTask();
            statisticsTask.execute();
        }
    }

    private final class LoadStatisticsTask extends BaseAsyncTask {

        /**
         * Runs on the background thread; any exception is logged and turns into a null result,
         * which onPostExecute treats like a failed fetch.
         */
        private TaskResult<ForumStatistics> fetchStatistics() {
            try {
                // Fetches the config first when the cached module has none, before requesting
                // statistics.
                if (module.config == null) {
                    appContext.forumManager.fetchConfig(moduleId);
                }

                TaskResult<ForumStatistics> result = appContext.forumManager.getStatistics(moduleId);
                return result;
            } catch (Exception ex) {
                ErrorLogger.report(ex);
            }
            return null;
        }

        @Override
        protected final void onPreExecute() {
            try {
                // Shows the spinner before the fetch; if the fragment view is not ready the
                // exception is only logged and loading continues.
                ProgressBar v = (ProgressBar) getView().findViewById(R.id.progress);
                v.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.report(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return fetchStatistics();
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        @SuppressWarnings("unchecked")
        protected final void onPostExecute(Object result) {
            // The cast accepts null, since fetchStatistics returns null on error.
            TaskResult<ForumStatistics> taskResult = (TaskResult<ForumStatistics>)result;

            // Skips all UI work when the fragment is no longer attached, because getString and the
            // views would not be usable then.
            if (isAdded()) {

                if (taskResult != null && taskResult.success && taskResult.data != null) {

                    // A default DecimalFormat uses the device locale, so a count of 1234567 shows
                    // with grouping separators, for example "1,234,567".
                    DecimalFormat df = new DecimalFormat();
                    List<StatisticRow> rows = new ArrayList<StatisticRow>();
                    // Each counter is optional: a null field adds no row, so the list holds
                    // between zero and six rows, always in this order.
                    if (taskResult.data.totalThreads != null) {
                        StatisticRow row = new StatisticRow();
                        row.label = getString(R.string.total_threads);
                        row.value = df.format(taskResult.data.totalThreads);
                        rows.add(row);
                    }
                    if (taskResult.data.totalPosts != null) {
                        StatisticRow row = new StatisticRow();
                        row.label = getString(R.string.total_posts);
                        row.value = df.format(taskResult.data.totalPosts);
                        rows.add(row);
                    }
                    if (taskResult.data.totalMembers != null) {
                        StatisticRow row = new StatisticRow();
                        row.label = getString(R.string.total_members);
                        row.value = df.format(taskResult.data.totalMembers);
                        rows.add(row);
                    }
                    if (taskResult.data.activeMembers != null) {
                        StatisticRow row = new StatisticRow();
                        row.label = getString(R.string.active_members);
                        row.value = df.format(taskResult.data.activeMembers);
                        rows.add(row);
                    }
                    if (taskResult.data.totalOnline != null) {
                        StatisticRow row = new StatisticRow();
                        row.label = getString(R.string.total_online);
                        row.value = df.format(taskResult.data.totalOnline);
                        rows.add(row);
                    }
                    if (taskResult.data.guestOnline != null) {
                        StatisticRow row = new StatisticRow();
                        row.label = getString(R.string.guest_online);
                        row.value = df.format(taskResult.data.guestOnline);
                        rows.add(row);
                    }

                    // A successful result whose counters are all null ends up with no rows and
                    // shows the empty view, exactly as a failure does.
                    if (rows.size() > 0) {
                        StatisticsListCard card = new StatisticsListCard(appContext);
                        card.entries = rows;
                        card.init();

                        // The first load attaches the card with setCard; later loads swap it with
                        // replaceCard, so refreshes reuse the same CardViewNative.
                        if (statisticsCard.getCard() == null) {
                            statisticsCard.setCard(card);
                        } else {
                            statisticsCard.replaceCard(card);
                        }
                        statisticsCard.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        statisticsCard.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure or a null result the previous card is hidden even if an earlier
                    // load filled it.
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // A toast appears only for a non-empty server message; a null result or a
                    // blank message fails silently apart from the empty view.
                    if (taskResult != null && taskResult.message != null && taskResult.message.length() > 0) {
                        final String message = taskResult.message;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }

                try {
                    // Fades the spinner out rather than hiding it at once; ProgressHideListener
                    // sets it to GONE when the animation ends.
                    if (getView() != null) {
                        ProgressBar v = (ProgressBar) getView().findViewById(R.id.progress);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        anim.setAnimationListener(new ProgressHideListener(v));
                        v.startAnimation(anim);
                    }
                } catch (Exception ex) {
                    ErrorLogger.report(ex);
                }

            }
        }
    }

    /**
     * Call init() only after setting entries, because initChildren iterates over entries and a
     * null list would throw.
     */
    public final class StatisticsListCard extends CardWithList {
        List<StatisticRow> entries;
        /**
         * Rebuilt on every initChildren call and returned to the card as its children.
         */
        private List<ListObject> rows;

        public StatisticsListCard(Context context) {
            super(context);
        }

        public final class StatisticsHeaderCard extends CardHeader {

            public String imageUrl;

            public StatisticsHeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                // Guards against a null header view before any lookup.
                if (view == null) return;

                SimpleDraweeView imgIcoSdv = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (imgIcoSdv != null) {
                    // With no image URL the icon view is removed from the layout instead of
                    // showing an empty placeholder.
                    if (TextUtils.isEmpty(imageUrl)) {
                        imgIcoSdv.setVisibility(View.GONE);
                    } else {
                        try {
                            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build());
                            builder.d_3 = false;

                            // Passing the current controller as the old one lets Fresco reuse it
                            // when the header is rebound.
                            imgIcoSdv.setController(builder.setOldController(imgIcoSdv.getController()).build());
                        } catch (Exception ex) {
                            ErrorLogger.report(ex);
                        }
                    }
                }

                TextView textView = (TextView) view.findViewById(R.id.card_header_title);
                if (textView != null) {
                    // mTitle comes from the setTitle call in initCardHeader.
                    textView.setText(mTitle);
                    // Uses the same theme test as the fragment layout, so the title colour matches
                    // the dark or light background.
                    if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
                        textView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        textView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }

        /**
         * One list entry per statistic; label, value and iconRes are copied from a StatisticRow in
         * initChildren and read back in setupChildView.
         */
        public final class StatisticsRowCard extends DefaultListObject {

            public String label;
            public String value;
            public int iconRes;

            public StatisticsRowCard(Card parentCard) {
                super(parentCard);

                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public final void onItemClick(ListObject mCard) {
                        StatisticsRowCard card = (StatisticsRowCard) mCard;
                        // Tapping a row toasts its full value, which helps when setupChildView has
                        // shortened it.
                        Toast.makeText(appContext, card.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        protected final CardHeader initCardHeader() {
            StatisticsHeaderCard titleCard = new StatisticsHeaderCard(getContext());
            // The title goes through the outer fragment, so it needs the fragment to be attached,
            // which onPostExecute has already checked.
            titleCard.setTitle(ForumStatisticsFragment.this.getString(R.string.statistics));
            return titleCard;
        }

        @Override
        protected final void initCard() {
            // Turns off the card shadow.
            setShadow(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            // Each entry becomes a row card with this card as its parent and the same list icon.
            rows = new ArrayList<ListObject>();

            for (StatisticRow statRow : entries) {
                StatisticsRowCard rowCard = new StatisticsRowCard(this);
                rowCard.label = statRow.label;
                rowCard.value = statRow.value;
                rowCard.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(rowCard);
            }

            return rows;
        }

        @Override
        public final int getChildLayoutId() {
            // Row layouts follow the theme setting, paired with the header's title colour.
            if (appContext.settings.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        @Override
        public final View setupChildView(ListObject item, View view) {
            TextView labelTv = (TextView) view.findViewById(R.id.row_label);
            TextView valueTv = (TextView) view.findViewById(R.id.row_value);
            // The icon id comes from the support library's R class, so the row layouts must use
            // that id for their icon.
            ImageView imageView = (ImageView)view.findViewById(android.support.v4.R.id.icon);

            StatisticsRowCard cell = (StatisticsRowCard) item;

            labelTv.setText(cell.label);
            // Values longer than 20 characters show their first 19 characters plus "...": a
            // 25-character value shows 19 characters and the dots, while a 20-character value
            // shows in full.
            if (cell.value.length() > 20) {
                valueTv.setText(cell.value.substring(0, 19) + "...");
            } else {
                valueTv.setText(cell.value);
            }

            imageView.setImageResource(cell.iconRes);
            // Every row icon gets the same fixed translucent tint whatever the theme.
            imageView.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }
    }

    /**
     * Hides the given progress bar once its fade-out animation finishes; the start and repeat
     * callbacks do nothing.
     */
    final class ProgressHideListener implements Animation.AnimationListener {

        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Without this the bar would reappear at full opacity after the fade, since a view
            // animation does not change the view's visibility.
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
