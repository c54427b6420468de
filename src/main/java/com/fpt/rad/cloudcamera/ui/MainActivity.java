/*
 * Main tabbed screen with five fragment pages in a view pager, each with a custom tab view showing
 * its title and icon. mCurrentPosition tracks the shown page; tapping the tab already shown posts
 * a ForceRefreshEvent instead of switching. Fragments call back through MainActivityCallback to
 * open camera or record details, or to jump to the record page. Results from the camera detail and
 * search screens are routed back into those paths. A session-expiry bus event forces the user back
 * to login.
 */
package com.fpt.rad.cloudcamera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.event.ShowRecordEvent;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.ForceRefreshEvent;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.listener.MainActivityCallback;
import com.fpt.rad.cloudcamera.ui.base.BusActivity;
import com.fpt.rad.cloudcamera.ui.camera_detail.CameraDetailActivity;
import com.fpt.rad.cloudcamera.ui.custom.MyViewPager;
import com.fpt.rad.cloudcamera.ui.favorite.FavoriteFragment;
import com.fpt.rad.cloudcamera.ui.history.HistoryFragment;
import com.fpt.rad.cloudcamera.ui.home.HomeFragment;
import com.fpt.rad.cloudcamera.ui.login.LoginActivity;
import com.fpt.rad.cloudcamera.ui.monitor.MonitorFragment;
import com.fpt.rad.cloudcamera.ui.profile.ProfileActivity;
import com.fpt.rad.cloudcamera.ui.record.RecordFragment;
import com.fpt.rad.cloudcamera.ui.record_detail.RecordDetailActivity;
import com.fpt.rad.cloudcamera.ui.search.SearchActivity;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

public class MainActivity extends BusActivity implements MainActivityCallback {

    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    MyViewPager mViewPager;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Starts at -1, so the first tap on any tab switches rather than refreshes. For example,
     * tapping Home at launch calls setCurrentItem(0), which is already shown, and records 0; a
     * second tap on Home then posts ForceRefreshEvent(0).
     */
    private int mCurrentPosition = -1;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // onResume reads this user's name, so a stored user must exist before this screen opens.
        mUser = RealmController.getInstance().getUser();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from any child activity also sends a "User Sign
        // In" event tagged with the user name.
        mTracker.set("&uid", mUser.getUserName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With five pages, a limit of 5 keeps every page's fragment view alive, so switching tabs
        // never destroys a page.
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(mViewPager);
        // getPageTitle returns null, so tabs get no built-in text; these custom views supply both
        // title and icon and handle their own taps.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(mSectionsPagerAdapter.getTabView(this, i));
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes move the tracked tab too, so a later tap compares with the page shown.
                mCurrentPosition = position;
                switch (position) {
                    // Page 0 shows the app name rather than the Home tab title.
                    case 0:
                        mTvToolbarTitle.setText(getString(R.string.app_name));
                        break;
                    case 1:
                        mTvToolbarTitle.setText(getString(R.string.title_monitor));
                        break;
                    case 2:
                        mTvToolbarTitle.setText(getString(R.string.title_record));
                        break;
                    case 3:
                        mTvToolbarTitle.setText(getString(R.string.title_favorite));
                        break;
                    case 4:
                        mTvToolbarTitle.setText(getString(R.string.title_history));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showCameraDetail(Camera camera) {
        Intent intent = new Intent(MainActivity.this, CameraDetailActivity.class);
        intent.putExtra("Camera", camera);
        // The result comes back through onActivityResult under this request code.
        startActivityForResult(intent, CameraDetailActivity.REQUEST_CODE);
    }

    @Override
    public void showRecordDetail(RecordVideo recordVideo, String cameraType) {
        Intent intent = new Intent(this, RecordDetailActivity.class);
        intent.putExtra("RecordVideo", recordVideo);
        intent.putExtra("CameraType", cameraType);
        startActivity(intent);
    }

    @Override
    public void showRecordFragment(Camera camera) {
        // mCurrentPosition is set directly as well, because onPageSelected does not fire when page
        // 2 is already shown.
        mViewPager.setCurrentItem(2);
        mCurrentPosition = 2;
        // The event is posted after the switch so the record page can show recordings for this
        // camera.
        BusUtils.send(new ShowRecordEvent(camera));
    }

    @OnClick(R.id.btn_search)
    public void openSearchActivity() {
        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
        startActivityForResult(intent, SearchActivity.REQUEST_CODE);
    }

    @OnClick(R.id.btn_navigation)
    public void openProfileActivity() {
        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both screens report back with the same result codes. Any other request code or result is
        // ignored.
        if (requestCode == CameraDetailActivity.REQUEST_CODE
                || requestCode == SearchActivity.REQUEST_CODE) {
            if (resultCode == Constants.RESULT_CODE_SHOW_RECORD) {
                // For this result code, the returned intent must be non-null and carry a "Camera"
                // extra.
                Camera camera = data.getParcelableExtra("Camera");
                showRecordFragment(camera);
            } else if (resultCode == Constants.RESULT_CODE_SHOW_DETAIL) {
                // The returned intent is itself launched as the next detail screen. Because it
                // uses the detail request code, its own result loops back through this method.
                startActivityForResult(data, CameraDetailActivity.REQUEST_CODE);
                // Zero animations make the replacement screen appear without a transition.
                overridePendingTransition(0, 0);
            }
        }
    }

    @Subscribe
    public void onSessionExpired(SessionKeyExpiredEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.error_session_expired));
        builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing stored data and starting LoginActivity with NEW_TASK and CLEAR_TASK
                // removes this activity and its stack, so back cannot return to a signed-out
                // screen.
                DataManager.getInstance().clearData(MainActivity.this);
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // A non-cancelable dialog makes OK the only way out.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back on Home leaves the app and ends the process; on any other page it returns to Home.
        // In both cases the tracked position becomes 0.
        if (mViewPager.getCurrentItem() == 0) {
            finish();
            System.exit(0);
        } else {
            mViewPager.setCurrentItem(0);
        }
        mCurrentPosition = 0;
    }

    /**
     * Creates all five fragments once in its constructor. getItem always returns those same
     * instances, indexed 0 to 4 in tab order.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The length of fragments, titles and icons must match this count. getItem and getTabView
         * index those arrays directly.
         */
        private final int SIZE = 5;
        private Fragment[] fragments = new Fragment[SIZE];
        private String[] titles;
        private int[] icons;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new String[]{getString(R.string.title_home), getString(R.string.title_monitor),
                    getString(R.string.title_record), getString(R.string.title_favorite),
                    getString(R.string.title_history)};
            icons = new int[]{R.drawable.ic_tab_home, R.drawable.ic_tab_monitor, R.drawable.ic_tab_record,
                    R.drawable.ic_tab_favorite, R.drawable.ic_tab_history};
            fragments[0] = HomeFragment.newInstance();
            fragments[1] = MonitorFragment.newInstance();
            fragments[2] = RecordFragment.newInstance();
            fragments[3] = FavoriteFragment.newInstance();
            fragments[4] = HistoryFragment.newInstance();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null leaves tab text to the custom views built by getTabView.
            return null;
        }

        public View getTabView(Context context, final int position) {
            // The view is inflated with no parent, and TabLayout attaches it when it is set as a
            // tab's custom view.
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_navigation, null);
            TextView tv = view.findViewById(R.id.tv_nav_name);
            tv.setText(titles[position]);
            ImageView img = view.findViewById(R.id.iv_nav_icon);
            img.setImageResource(icons[position]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: while on Record (2), tapping Record posts ForceRefreshEvent(2),
                    // while tapping Favorite moves the pager to 3 and records 3.
                    if (mCurrentPosition == position) {
                        BusUtils.send(new ForceRefreshEvent(position));
                    } else {
                        mViewPager.setCurrentItem(position);
                        mCurrentPosition = position;
                    }
                }
            });
            return view;
        }

    }
}
