/*
 * Shows sticker folders as swipeable tabs, one GridStickerFragment per folder. On resume it either
 * copies folder names and content URIs cached in PLApplication or starts a folder loader; when the
 * first load finishes, it chains a content loader once, guarded by the others flag. Both loaders
 * append their "folder" and "uri" lists to the same two index-aligned lists, and the adapter
 * rebuilds every page on each notifyDataSetChanged. A stored intent in lastIntent is relaunched on
 * create with request code 100, and an OK result is forwarded to this activity's caller before it
 * finishes.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.View.Loaders.LoadContentStickers;
import drarorel.palmeralabs.com.temaplatestickers.View.Loaders.LoadStickers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TabStickerActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<HashMap<String, ArrayList<String>>> {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * folders_list supplies tab titles and the page count; uri_content_list supplies each page's
     * fragment at the same index.
     */
    private ArrayList<String> folders_list = new ArrayList<>();
    private ArrayList<String> uri_content_list = new ArrayList<>();
    /**
     * adapter_already_loaded_on_finished is set after each load.
     */
    private boolean adapter_already_loaded_on_finished = false;
    public static ViewPager mViewPager;
    public static TabLayout tabLayout;
    int id_folder = 123;
    int id_content = 456;
    /**
     * Static, so it survives recreation of the activity; onCreate relaunches it, and
     * onActivityResult clears it on any result other than OK for request 100.
     */
    public static Intent lastIntent;
    /**
     * Static, so the selected tab is restored when the activity is recreated.
     */
    public static int current_tab = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_sticker);
        // Relaunching with request code 100 routes the outcome to onActivityResult.
        if (lastIntent != null) {
            startActivityForResult(lastIntent, 100);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.collapseActionView();
        toolbar.setCollapsible(true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        ImageButton fab = findViewById(R.id.fab_add_image);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadStickersFragment.newInstance().show(getSupportFragmentManager().beginTransaction(), "");
            }
        });


        mViewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(current_tab);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Reads the pager's current item rather than the scroll position argument.
                current_tab = mViewPager.getCurrentItem() ;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        if (mSectionsPagerAdapter != null) {
            mSectionsPagerAdapter.notifyDataSetChanged();
        }
        // An empty cached folder list triggers loading; otherwise the cache is copied into the
        // local lists.
        if (PLApplication.folders_list.size() < 1) {
            Random random = new Random(System.currentTimeMillis());
            // Fresh ids are drawn on every such resume; a newly drawn id normally has no loader
            // yet, so the initLoader branch usually runs.
            id_folder = random.nextInt();
            id_content = random.nextInt();
            Loader loader = getSupportLoaderManager().getLoader(id_folder);
            if (loader != null && loader.isReset()) {
                getSupportLoaderManager().restartLoader(id_folder, null, this).forceLoad();
            } else {
                getSupportLoaderManager().initLoader(id_folder, null, this).forceLoad();
            }
        } else {
            // Clearing before copying keeps the lists from growing across repeated resumes.
            folders_list.clear();
            uri_content_list.clear();
            folders_list.addAll(PLApplication.folders_list);
            uri_content_list.addAll(PLApplication.uri_content_list);

            mSectionsPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
        // Both loaders are destroyed, and others is reset so the next folder load chains the
        // content load again.
        getSupportLoaderManager().destroyLoader(id_folder);
        getSupportLoaderManager().destroyLoader(id_content);
        others = false;
    }

    @NonNull
    @Override
    public Loader<HashMap<String, ArrayList<String>>> onCreateLoader(int id, @Nullable Bundle args) {
        // Ids match the random values drawn in onResume; any other id yields null.
        if (id == id_folder) {
            return new LoadStickers(this);
        } else if (id == id_content) {
            return new LoadContentStickers(this);
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<HashMap<String, ArrayList<String>>> loader, HashMap<String, ArrayList<String>> strings) {
        // Both loaders append to the same lists regardless of which finished, so titles and URIs
        // must come in matching pairs to stay aligned.
        folders_list.addAll(strings.get("folder"));
        uri_content_list.addAll(strings.get("uri"));
        mSectionsPagerAdapter.notifyDataSetChanged();
        if (loader.getId() == id_folder) {
            System.out.println("ID FOLDERSSSSSSSSSSSSSSSSS");
        } else if (loader.getId() == id_content) {
            System.out.println("ID CONTEEEEEEEEEEEEEEEEETN");
            // After the content load, the adapter is set if missing and the tabs are rebuilt from
            // it.
            if(mViewPager.getAdapter()== null){
                mViewPager.setAdapter(mSectionsPagerAdapter);
            }
            tabLayout.setTabsFromPagerAdapter(mSectionsPagerAdapter);
        }
        adapter_already_loaded_on_finished = true;

        // After the folders are loaded, start loading the content once
        if(!others) {
            others = true;
            Loader loaderTex = getSupportLoaderManager().getLoader(id_content);
            if (loaderTex != null && loaderTex.isReset()) {
                getSupportLoaderManager().restartLoader(id_content, null, this).forceLoad();
            } else {
                getSupportLoaderManager().initLoader(id_content, null, this).forceLoad();
            }
        }
    }
    /**
     * Guards the one-time chaining in onLoadFinished; reset in onPause.
     */
    boolean others = false;
    @Override
    public void onLoaderReset(@NonNull Loader<HashMap<String, ArrayList<String>>> loader) {
        // Clears the pages and both lists so the pager shows no tabs.
        mViewPager.removeAllViews();
        folders_list.clear();
        uri_content_list.clear();
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Assumes uri_content_list has an entry at every index below folders_list.size().
            return GridStickerFragment.newInstance(uri_content_list.get(position));
        }

        @Override
        public int getCount() {
            if (folders_list == null || folders_list.size() <= 0) return 0;
            return folders_list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the folder list get the download_app string as their title.
            if (position >= folders_list.size()) {
                return PLApplication.getStringPL(R.string.download_app);
            } else {
                return folders_list.get(position);
            }
        }

        @Override
        public int getItemPosition(Object o) {
            // POSITION_NONE makes the pager discard and recreate every page on each
            // notifyDataSetChanged, so appended or replaced lists show up.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 forwards its extras to this activity's caller and
        // closes it; any other result clears lastIntent so it is not relaunched.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            Intent result_intent = new Intent();
            result_intent.putExtras(data.getExtras());
            setResult(Activity.RESULT_OK, result_intent);
            finish();
        } else {
            lastIntent = null;
        }
    }
}
