/*
 * Runs the main screen. It shows a view pager with the apps list and the APK list as two tabs, and
 * a search button whose icon and action follow the list mode of the page on screen. The pager
 * adapter records each page as it is instantiated, so the tab, button and back handlers can reach
 * the current page by its index. onCreate must inflate the layout before initViews finds the
 * views, and initViews must run before setupClickListeners uses the button and the adapter.
 */
package app.apklist;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallevia.myapk.fwa.MyApkApplication;
import com.jallevia.myapk.fwa.R;

public class BaseMainActivity extends com.jallevia.myapk.fwa.activity.BaseActivity {
	private ImageButton searchButton;
	private MainPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Fixed two-page adapter. Page 0 is the apps list and page 1 is the APK list. getItem,
	 * getCount and getPageTitle must cover the same positions.
	 */
	class MainPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds only pages that currently exist. getFragment returns null for any other position,
		 * and every caller checks for that.
		 */
		SparseArray<ListFragment> fragments = new SparseArray<>();

		public MainPagerAdapter(FragmentManager childFragmentManager) {
			// Only the page on screen is resumed; the other page stays started.
			super(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions past 1 give null, and a count of 2 keeps the pager from asking for them.
			ListFragment f = null;
			switch (position) {
			case 0:
				f = new AppListFragment();
				break;
			case 1:
				f = new ApkListFragment();
				break;
			}
			return f;
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// This call also returns a page that the FragmentManager restored without calling
			// getItem, which is why pages are recorded here and not in getItem.
			Object fr = super.instantiateItem(container, position);
			// The cast requires every page object to be a ListFragment.
			fragments.put(position, (ListFragment) fr);
			return fr;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Keeps the map down to live pages, so a destroyed page is never scrolled or switched.
			fragments.remove(position);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			switch (position) {
			case 0:
				// getString belongs to the enclosing activity, so the adapter names its tabs
				// through that activity.
				title = getString(R.string.apps);
				break;
			case 1:
				title = getString(R.string.apks);
				break;
			}
			return title;
		}

		public ListFragment getFragment(int position) {
			return fragments.get(position);
		}
	}

	private void initDefaults() {

	}

	private void initViews() {
		searchButton = (ImageButton) findViewById(R.id.ib_search);

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Tab titles come from getPageTitle, and selecting a tab moves the pager.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselecting the current tab is forwarded only if its page exists and is
				// added.
				if (pagerAdapter != null) {
					ListFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
					if (selectedFragment != null && selectedFragment.isAdded()) {
						selectedFragment.scrollToTop();
					}
				}
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Runs on every call of this pager callback, so the icon can be set several times
				// for one page.
				updateSearchIcon();
			}
		});
	}

	private void setupClickListeners() {
		findViewById(R.id.ib_app_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings screen class comes from the application, which must be a
				// MyApkApplication for the cast to hold.
				startActivity(new Intent(BaseMainActivity.this, ((MyApkApplication) getApplication()).getActivityProvider().getSettingsActivity()));
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// List mode 0 and any unlisted mode leave the button with no effect.
				ListFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
				if (selectedFragment != null) {
					// Mode 1 shows the filter icon and opens the search bar. Modes 2 and 6 show
					// the search icon and close search. Mode 5 shows the select icon and opens the
					// search bar.
					int listMode = selectedFragment.getListMode();
					if (listMode == 0) {
						return;
					}

					// switch the current page's mode by its list mode
					switch (listMode) {
					case 1:
						showFilterMode();
						break;
					case 2:
					case 6:
						showSearchMode();
						break;
					case 5:
						showSelectMode();
						break;
					}
				}
			}
		});
	}

	/** A page reports each mode change; the search button follows the current page. */
	void onModeChanged(int mode) {
		// Does nothing until initViews has made the adapter. The mode argument is not read,
		// because the icon is taken from the current page.
		if (pagerAdapter != null) {
			updateSearchIcon();
		}
	}

	private void updateSearchIcon() {
		// Uses the adapter without a null check, so it must not run before initViews. Mode 2 shows
		// the filter icon, mode 6 the select icon, and every other mode the search icon.
		ListFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null) {
			// based on state to display correct image and update action mode
			switch (selectedFragment.getListMode()) {
			case 2:
				searchButton.setImageResource(R.drawable.ic_filter_white_24dp);
				break;
			case 6:
				searchButton.setImageResource(R.drawable.ic_select_multiple_white_24dp);
				break;
			default:
				searchButton.setImageResource(R.drawable.ic_search_white_24dp);
				break;
			}
		}
	}

	private void showFilterMode() {
		// The icon set here may be replaced the next time updateSearchIcon runs for the current
		// page.
		searchButton.setImageResource(R.drawable.ic_filter_white_24dp);
		ListFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null) {
			selectedFragment.showSearchBar();
		}
	}

	private void showSelectMode() {
		searchButton.setImageResource(R.drawable.ic_select_multiple_white_24dp);
		ListFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null) {
			selectedFragment.showSearchBar();
		}
	}

	private void showSearchMode() {
		searchButton.setImageResource(R.drawable.ic_search_white_24dp);
		ListFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null) {
			selectedFragment.exitSearchMode();
		}
	}

	@Override
	public void onBackPressed() {
		// Avoids touching pages while the activity is already closing.
		if (isFinishing()) {
			return;
		}
		ListFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null && selectedFragment.isAdded()) {
			// an open popup menu closes first
			if (selectedFragment.dismissActionMenu()) {
				return;
			}

			// currently show search view
			if (selectedFragment.isSearchMode()) {
				// Closes search through the same path as the button, so it relies on the
				// mode switch reaching exitSearchMode.
				searchButton.performClick();
				return;
			}

			// currently in selection mode
			if (selectedFragment.isSelectionMode()) {
				selectedFragment.exitSelectionMode();
				return;
			}
		}

		// Back leaves the screen only when no popup, search or selection was open.
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.activity_main);

		initDefaults();
		initViews();
		// Runs after initViews because it uses searchButton and pagerAdapter, which initViews
		// sets.
		setupClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
