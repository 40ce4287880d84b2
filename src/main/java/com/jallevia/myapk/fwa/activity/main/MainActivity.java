package com.jallevia.myapk.fwa.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.o;
import android.support.v4.app.t;
import android.support.v4.app.w;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.activity.SettingActivity;
import com.jallevia.myapk.fwa.manager.AppTaskManager;

public class MainActivity extends com.jallevia.myapk.fwa.activity.BaseActivity {
	private ImageButton searchButton;
	private MainPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Fixed two-page adapter. Page 0 is the apps list and page 1 is the APK list. a(int), b() and
	 * c(int) must cover the same positions.
	 */
	class MainPagerAdapter extends w {
		/**
		 * Holds only pages that currently exist. getFragment returns null for any other position,
		 * and every caller checks for that.
		 */
		SparseArray<MainTabFragment> fragments = new SparseArray<>();

		public MainPagerAdapter(t childFragmentManager) {
			super(childFragmentManager);
		}

		@Override
		public o a(int position) {
			MainTabFragment f = null;
			switch (position) {
			case 0:
				f = new AppsFragment();
				break;
			case 1:
				f = new ApksFragment();
				break;
			}
			return f;
		}


		@Override
		public Object a(ViewGroup container, int position) {
			Object fr = super.a(container, position);
			// The cast requires every page object to be a MainTabFragment.
			fragments.put(position, (MainTabFragment) fr);
			return fr;
		}


		@Override
		public void a(ViewGroup container, int position, Object object) {
			super.a(container, position, object);
			fragments.remove(position);
		}

		@Override
		public int b() {
			return 2;
		}

		@Override
		public CharSequence c(int position) {
			String title = null;
			switch (position) {
			case 0:
				title = getString(R.string.apps);
				break;
			case 1:
				title = getString(R.string.apks);
				break;
			}
			return title;
		}

		public MainTabFragment getFragment(int position) {
			return fragments.get(position);
		}
	}

	private void initDefaults() {

	}

	private void initViews() {
		searchButton = (ImageButton) findViewById(R.id.ib_search);

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new MainPagerAdapter(e());
		viewPager.setAdapter(pagerAdapter);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.a(new TabLayout.b() {
			@Override
			public void a(TabLayout.e tab) {
			}

			@Override
			public void b(TabLayout.e tab) {
			}

			@Override
			public void c(TabLayout.e tab) {
				// Reselecting the current tab is forwarded only if its page exists and passes the
				// l() check.
				if (pagerAdapter != null) {
					MainTabFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
					if (selectedFragment != null && selectedFragment.l()) {
						selectedFragment.onTabReselected();
					}
				}
			}
		});
		viewPager.a(new ViewPager.f() {
			@Override
			public void a(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void a(int position) {
			}

			@Override
			public void b(int state) {
				// Runs on every call of this pager callback, so onPageShown can fire several times
				// for one page.
				updateSearchIcon();
			}
		});
	}

	private void setupClickListeners() {
		findViewById(R.id.ib_app_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adapter type 0 and any unlisted type leave the button with no effect.
				MainTabFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
				if (selectedFragment != null) {
					int adapterType = selectedFragment.getAdapterType();
					if (adapterType == 0) {
						return;
					}

					// switch the current page's mode by its adapter type
					switch (adapterType) {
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

	private void updateSearchIcon() {
		MainTabFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null) {
			// based on state to display correct image and update action mode
			switch (selectedFragment.getAdapterType()) {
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
			selectedFragment.onPageShown();
		}
	}

	private void showFilterMode() {
		searchButton.setImageResource(R.drawable.ic_filter_white_24dp);
		MainTabFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null) {
			selectedFragment.toggleActionPanel();
		}
	}

	private void showSelectMode() {
		searchButton.setImageResource(R.drawable.ic_select_multiple_white_24dp);
		MainTabFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null) {
			selectedFragment.toggleActionPanel();
		}
	}

	private void showSearchMode() {
		searchButton.setImageResource(R.drawable.ic_search_white_24dp);
		MainTabFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null) {
			selectedFragment.toggleSearch();
		}
	}

	@Override
	public void onBackPressed() {
		// Avoids touching pages while the activity is already closing.
		if (isFinishing()) {
			return;
		}
		MainTabFragment selectedFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (selectedFragment != null && selectedFragment.l()) {
			// currently show search view
			if (selectedFragment.isSearchShowing()) {
				// Closes search through the same path as the button, so it relies on the
				// adapter-type switch reaching toggleSearch.
				searchButton.performClick();
				return;
			}

			// currently show filter view
			if (selectedFragment.isFilterShowing()) {
				selectedFragment.hideFilter();
				return;
			}
		}

		// Back leaves the screen only when neither search nor filter was open.
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initDefaults();
		initViews();
		setupClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared task manager once this activity is gone.
		AppTaskManager.getInstance().release();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
