/*
 * Shows a tidal forecast for one town as swipeable day pages with tabs, with the data fetched over
 * the network. On activity creation it either loads the detail for a town id passed in the
 * arguments, or first fetches the town menu and then loads the last saved town or the first town
 * in that menu. The parsed detail is kept in tidalDetail and handed to TidalAdapter, which
 * inflates one page per tide entry. The others button opens a town selector, fetching the menu
 * first while townTides is still null, and the chosen town is saved and loaded. The refreshing
 * flag, cleared by stopRefreshing from the network callbacks, keeps a second pull-to-refresh from
 * starting a load while one is running.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.CWBResponse;
import org.ralvinor.model.TidalDetail;
import org.ralvinor.model.TideData;
import org.ralvinor.model.Town;
import org.ralvinor.model.TownTide;
import org.ralvinor.model.Unit;
import org.ralvinor.ui.sidemenu.SideMenu;
import org.ralvinor.ui.widget.CWBSwipeToRefreshLayout;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.TextFormat;
import org.joda.time.base.AbstractDateTime;

public class ForecastTidalFragment extends BaseFragment implements OnShareListener {

	/**
	 * Set only through newInstanceForTown or setCallback; when present, showTidalDetail reports
	 * the location name here instead of sending a title update.
	 */
	private Callback callback;
	@BindView(R.id.progress)
	View mProgressBar;
	/**
	 * Town menu from the last successful menu fetch; showOthers treats null as "fetch first, then
	 * open the selector".
	 */
	TownTide.TownTides townTides;
	@BindView(R.id.swipe_refresh)
	CWBSwipeToRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.forecast_tidal_tabs)
	TabLayout mTabLayout;
	@BindView(R.id.forecast_tidal_view_pager)
	ViewPager mViewPager;
	@BindView(R.id.current_text)
	TextView mCurrentText;
	/**
	 * Replaced only when a detail response has both an envelope and a data field, so a failed
	 * parse keeps the previous detail.
	 */
	private TidalDetail tidalDetail;
	/**
	 * Set in onRefresh and cleared only in stopRefreshing.
	 */
	private boolean refreshing = false;
	public interface Callback {
		void onLocationResolved(String location);
	}

	public static ForecastTidalFragment newInstance() {
		ForecastTidalFragment fragment = new ForecastTidalFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The town id is stored under "town_id", so onActivityCreated and onRefresh load that town
	 * directly and never fetch the menu.
	 */
	public static ForecastTidalFragment newInstanceForTown(String town, Callback callback) {
		ForecastTidalFragment fragment = new ForecastTidalFragment();
		Bundle args = new Bundle();
		args.putString("town_id", town);
		fragment.setArguments(args);
		fragment.setCallback(callback);
		return fragment;
	}
	
	@Override
	public Rect getShareArea(Activity activity) {
		int width = 0;
		int height = 0;
		FrameLayout others = activity.findViewById(R.id.forecast_tidal_others_container);
		width = others.getWidth();
		for (int i = 0; i < others.getChildCount(); i++) {
			height += others.getChildAt(i).getHeight();
		}
		
		// include the tab layout
		TabLayout tabLayout = activity.findViewById(R.id.forecast_tidal_tabs);
		height += tabLayout.getHeight();
		
		// then measure vp content;
		ViewPager vp = activity.findViewById(R.id.forecast_tidal_view_pager);
		// Expects the pager's adapter to be the TidalAdapter that showTidalDetail installs.
		Rect detailRect = ((TidalAdapter)vp.getAdapter()).measureDetailBounds(activity);
		height += detailRect.height();
		
		// then add page margin and padding
		height += vp.getPaddingBottom() + vp.getPaddingTop() + (vp.getPageMargin() * 2);
		
		return new Rect(0, 0, width, height);
	}
	
	/**
	 * With showSelector true the menu is loaded and the selector opened; with false the detail for
	 * the saved or first town is loaded. If the network is unavailable, only the refresh state is
	 * reset here.
	 */
	void loadTownTides(boolean showSelector) {
		Availability.enforceNetworkWithFallbackDefault(getContext(), mProgressBar, new Availability.Callback2() {
			@Override
			public void onUnavailable() {
				stopRefreshing();
			}

			@Override
			public void available() {
				CWBService.fetchTidalMenu(getActivity(), new HttpClient.HttpResponse() {
					@Override
					public void onSuccess(String result) {
						try {
							// Parsing happens in two stages: the outer envelope first, then its
							// data field into TownTides.
							CWBResponse response = GsonMapper.fromJson(new Gson(), result, TownTide.Response.class);
							if (response != null && response.getData() != null) {
								townTides = GsonMapper.fromJson(new Gson(), response.getData(), TownTide.TownTides.class);
								if (townTides != null && townTides.getTownTides() != null && townTides.getTownTides().size() > 0) {
									List<TownTide> areas = townTides.getTownTides();
									// The counter makes only the first town seen count, so firstId
									// is the first town of the first area that has towns. Example:
									// areas A{t1,t2} and B{t3} give t1.
									String firstId = "";
									int i = 0;
									for (TownTide townTide : areas) {
										for (Town town : townTide.getTowns()) {
											if (i == 0) {
												firstId = town.getId();
											}
											i++;
										}
									}
									// Here townTides is already set, so showOthers goes straight
									// to the dialog instead of fetching the menu again.
									if (showSelector) {
										// show selector and stop there. 
										if (mProgressBar != null) {
											mProgressBar.setVisibility(View.GONE);
										}
										stopRefreshing();
										showOthers();
									} else {
										String townId = firstId;
										// A town picked earlier in the selector takes precedence
										// over the first town in the menu.
										if (SecurePrefs.hasValue(getContext(), "last_tidal_location")) {
											townId = SecurePrefs.getPlainString(getContext(), "last_tidal_location");
										}
										// load tidal detail using town id.
										loadTidalDetail(townId);
									}
								} else {
									// Empty menu and missing data end the load without showing
									// anything, but still hide the progress view and end the swipe
									// indicator.
									if (mProgressBar != null) {
										mProgressBar.setVisibility(View.GONE);
									}
									stopRefreshing();
								}
							} else {
								if (mProgressBar != null) {
									mProgressBar.setVisibility(View.GONE);
								}
								stopRefreshing();
							}
						} catch (JsonSyntaxException ex) {
							// A malformed response is logged and treated like the empty case.
							ex.printStackTrace();
							if (mProgressBar != null) {
								mProgressBar.setVisibility(View.GONE);
							}
							stopRefreshing();
						}
					}

					@Override
					public void onError(String message) {
						if (mProgressBar != null) {
							mProgressBar.setVisibility(View.GONE);
						}
						stopRefreshing();
					}
				});
			}
		});
	}

	/**
	 * Does nothing while the fragment has no activity. The progress view and refresh state are
	 * reset after success, after a parse failure and after an error.
	 */
	void loadTidalDetail(String locationId) {
		if (getActivity() != null) {
			CWBService.fetchTidal(getActivity(), locationId, new HttpClient.HttpResponse() {
				@Override
				public void onSuccess(String result) {
					try {
						CWBResponse response = GsonMapper.fromJson(new Gson(), result, TidalDetail.Response.class);
						if (response != null && response.getData() != null) {
							tidalDetail = GsonMapper.fromJson(new Gson(), response.getData(), TidalDetail.class);
							// Only a response whose envelope and data field are both present
							// reaches the pages and the title update.
							showTidalDetail();
						}
					} catch (JsonSyntaxException ex) {
						ex.printStackTrace();
					}
					// Runs whether or not parsing succeeded, so the indicator never stays on after
					// a response.
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					stopRefreshing();
				}

				@Override
				public void onError(String message) {
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					stopRefreshing();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// if has argument, show directly
		if (getArguments() != null && getArguments().containsKey("town_id")) {
			loadTidalDetail(getArguments().getString("town_id"));
		} else {
			loadTownTides(false); 
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_forecast_tidal, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCurrentText.setText(R.string.title_tidal_forecast);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull that arrives while a load is in progress only hides the indicator and
				// starts nothing.
				if (!refreshing) {
					refreshing = true;
					if (getArguments() != null && getArguments().containsKey("town_id")) {
						String townId = getArguments().getString("town_id");
						loadTidalDetail(townId);
					} else {
						loadTownTides(false);
					}
				} else {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});		
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_purple, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}
	
	/**
	 * The null check covers callbacks that arrive after the view bindings have been cleared.
	 */
	void stopRefreshing() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		refreshing = false;
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	void showTidalDetail() {
		// Guards against network callbacks arriving when the fragment can no longer show views.
		if (Availability.isFragmentReady(this)) {
			if (tidalDetail != null) {
				if (callback != null) {
					callback.onLocationResolved(tidalDetail.getLocation().getName());
				} else {
					IntentBuilder.sendTitleUpdate(getActivity(), tidalDetail.getLocation().getName(), SideMenu.FORECAST_TIDAL.ordinal());
				}
				List<TidalDetail.Tide> tides = tidalDetail.getTides();
				if (tides == null) {
					tides = new ArrayList<>();
				}
				// Tab titles come from a string array by page index; getPageTitle returns an empty
				// title for pages beyond the array.
				String[] titles = getResources().getStringArray(R.array.tidal_detail_title);
				// A new adapter is built on every load, so all pages are recreated from the latest
				// tides.
				mViewPager.setAdapter(new TidalAdapter(getActivity(), titles, tides));
				mTabLayout.setupWithViewPager(mViewPager);
				// Clearing first keeps listeners from piling up across repeated loads; the tab
				// sync listener is then added again.
				mViewPager.clearOnPageChangeListeners();
				mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
				mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
						// Pull-to-refresh is allowed only while the pager is idle, so a horizontal
						// drag or settle is not taken as a pull.
						mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
					}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {					
					}
					@Override
					public void onPageSelected(int position) {						
					}
				});
			}
		}
	}

	@OnClick(R.id.btn_others)
	void showOthers() {
		if (Availability.isFragmentReady(this)) {
			if (townTides == null) {
				loadTownTides(true);
			} else {
				TownSelectorDialogFragment dialog = TownSelectorDialogFragment.newInstance(
						getString(R.string.tidal_select_town),
						getString(R.string.confirm),
						getString(R.string.cancel),
						townTides.getTownTides());
				dialog.setOnTownSelectedListener(new TownSelectorDialogFragment.OnTownSelectedListener() {
					@Override
					public void onTownSelected(Town town) {
						if (town != null) {
							// Saving the id makes later menu-based loads open this town instead of
							// the first one.
							SecurePrefs.putValue(getContext(), "last_tidal_location", town.getId());
							loadTidalDetail(town.getId());
						}
					}
				});
				dialog.show(getChildFragmentManager(), "SELECT_LINE_DIALOG");				
			}
		}
	}

	/**
	 * Holds one page per tide entry; each page shows the date fields, the tidal range, a row per
	 * tide time and an optional link to a 30-day forecast.
	 */
	public static class TidalAdapter extends PagerAdapter {

		private Context context;
		private String[] titles;
		private List<TidalDetail.Tide> tides;
		
		public TidalAdapter(Context context, String[] titles, List<TidalDetail.Tide> tides) {
			this.context = context;
			this.titles = titles;
			this.tides = tides;
		}
		
		/**
		 * Measures the detail container currently in the activity, not the adapter's data: its
		 * width and the sum of its children's heights.
		 */
		public Rect measureDetailBounds(Activity activity) {
			int width = 0;
			int height = 0;
			LinearLayout detailLayout = activity.findViewById(R.id.tidal_detail_container);
			width = detailLayout.getWidth();
			for (int i = 0; i < detailLayout.getChildCount(); i++) {
				height += detailLayout.getChildAt(i).getHeight();
			}
			return new Rect(0, 0, width, height);
		}
		
		@Override
		public int getCount() {
			return tides!= null ? tides.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the page's root view, as returned by instantiateItem, so removing
			// it is all that cleanup needs.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.page_tidal_detail, container, false);
			TextView dateText = view.findViewById(R.id.date_text);
			TextView weekdayText = view.findViewById(R.id.weekday_text);
			TextView lunardateText = view.findViewById(R.id.lunar_date_text);
			TextView stationText = view.findViewById(R.id.station_text);
			TextView tidalText = view.findViewById(R.id.tidal_text);
			TextView unitText = view.findViewById(R.id.unit_text);
			
			LinearLayout detailContainer = view.findViewById(R.id.detail_container);
			// Rows are built from scratch on every instantiation, so the container is emptied
			// first.
			detailContainer.removeAllViews();
			
			unitText.setText(Unit.getTidalUnitLabel(context));
			// Positions beyond the list leave the page without date or tide content, with only the
			// unit label set.
			if (tides != null && tides.size() > position) {
				TidalDetail.Tide tide = tides.get(position);
				// Each date field is shown only when non-empty and hidden otherwise, so a missing
				// value leaves no blank line.
				if (tide.getDate() != null && !TextUtils.isEmpty(tide.getDate().getTidal())) {
					tidalText.setText(TextFormat.formatString(context, R.string.tidal_range, tide.getDate().getTidal()));
					tidalText.setVisibility(View.VISIBLE);
				} else {
					tidalText.setVisibility(View.GONE);
				}
				if (tide.getDate() != null && !TextUtils.isEmpty(tide.getDate().getFcstDate())) {
					dateText.setText(tide.getDate().getFcstDate());
					dateText.setVisibility(View.VISIBLE);
				} else {
					dateText.setVisibility(View.GONE);
				}
				if (tide.getDate() != null && !TextUtils.isEmpty(tide.getDate().getWeek())) {
					weekdayText.setText(tide.getDate().getWeek());
					weekdayText.setVisibility(View.VISIBLE);
				} else {
					weekdayText.setVisibility(View.GONE);
				}
				if (tide.getDate() != null && !TextUtils.isEmpty(tide.getDate().getMoonDate())) {
					lunardateText.setText(context.getString(R.string.lunar_calendar) + " " + tide.getDate().getMoonDate());
					lunardateText.setVisibility(View.VISIBLE);
				} else {
					lunardateText.setVisibility(View.GONE);
				}
				if (tide.getData() != null ) {
					int i=0;
					for (TideData td : tide.getData()) {
						// Rows alternate backgrounds by index: 0 transparent, 1 masked, 2
						// transparent, and so on.
						View item = LayoutInflater.from(context).inflate(R.layout.list_item_page_tidal_detail, null);
						if (i % 2 == 0) {
							item.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
						} else {
							item.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundMask));
						}
						detailContainer.addView(item);
						TextView tidalDetailTimeText = item.findViewById(R.id.time_text);
						TextView tidalDetailUnitText = item.findViewById(R.id.unit_text);
						ImageView image = item.findViewById(R.id.image);
						
						AbstractDateTime ddd = td.toDateTime();
						// When the entry cannot be turned into a date-time, its raw time string is
						// shown instead.
						if (ddd != null) {
							tidalDetailTimeText.setText(Unit.formatTime(context, ddd.getHourOfDay(), ddd.getMinuteOfHour()));
						} else {
							tidalDetailTimeText.setText(td.getTime());
						}
				
						tidalDetailUnitText.setText(Unit.getTideDataValue(context, td));
						// The style is compared to the localized "full tide" string; any other
						// style, including null, gets the other icon.
						if (context.getString(R.string.full_tide).equals(td.getStyle())) {
				    		image.setImageResource(R.mipmap.forecast_tidal_f);
				    	} else {
				    		image.setImageResource(R.mipmap.forecast_tidal_d);				    		
				    	}
						i = i+1;
					}
				}
			}

			// Empty when there is no entry at this position or its url is blank, and in that case
			// the 30-day button is hidden with no click handler.
			final String url = ((tides != null) && (tides.size() > position) && !TextUtils.isEmpty(tides.get(position).getUrl())) ? tides.get(position).getUrl() : "";
			view.findViewById(R.id.btn_30day_tidal_forecast).setVisibility(!TextUtils.isEmpty(url) ? View.VISIBLE : View.GONE);
			if (!TextUtils.isEmpty(url)) {
				view.findViewById(R.id.btn_30day_tidal_forecast).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentBuilder.openWebPageWithShare(context, context.getString(R.string.thirty_days_tidal_forecast_title), url, false);
					}
				});
			}

			// The view must be added and returned as the page object, because isViewFromObject
			// matches pages by identity.
			container.addView(view);
			return view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (this.titles != null && this.titles.length > position) ? this.titles[position] : "";
		}		
	}
	
}
