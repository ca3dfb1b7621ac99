/*
 * Builds one page per "object" entry, each paired by index with a link, and hands both lists to a
 * pager adapter that starts at a clamped position. A page listener keeps the action bar subtitle
 * as "page/total". mPaths is kept after setup because showPageNumber needs its size.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.application.ui.adapter.ImageFullScreenPagerAdapter;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Pages through images full screen. Extras: "object" (local paths or image URLs), optional
 * "objectlink" (the URL each path is fetched from), "position" and "category" (the title).
 */
public class ImageFullScreenActivity extends BaseActivity {
    private static final String TAG = "ImageFullScreenActivity";

    private ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);
        setSecurity();
        try {
            String[] paths = getIntent().getStringArrayExtra("object");
            String[] links = getIntent().getStringArrayExtra("objectlink");
            ArrayList<String> linkList = new ArrayList<>();
            // A null "object" array gives no pages; a links array shorter than the paths leaves
            // the later pages to the fallback below.
            for (int i = 0; paths != null && i < paths.length; i++) {
                mPaths.add(paths[i]);
                // Takes the link at the same index. Without one, a path starting with "http"
                // serves as its own link and anything else gets "", so linkList stays the same
                // size as mPaths.
                String link = links != null && i < links.length ? links[i] : null;
                // A remote image handed over as "object" is also its own link.
                linkList.add(link != null ? link : paths[i] != null && paths[i].startsWith("http") ? paths[i] : "");
            }
            // Some callers pass an index into a longer list than the one image they hand over.
            int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), mPaths.size() - 1));

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getIntent().getStringExtra("category"));
            }
            ViewPager viewPager = (ViewPager) findViewById(R.id.imageFullScreenViewPager);
            viewPager.setAdapter(new ImageFullScreenPagerAdapter(getSupportFragmentManager(), mPaths, linkList, position));
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int page) {
                    showPageNumber(page);
                }
            });
            // The subtitle is also set directly, because no page-change event fires when the pager
            // already shows that item, as with the first page.
            viewPager.setCurrentItem(position);
            showPageNumber(position);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void showPageNumber(int page) {
        // Only set for two or more images: page 0 of 3 reads "1/3", and a single image shows no
        // subtitle.
        if (getSupportActionBar() != null && mPaths.size() > 1) {
            getSupportActionBar().setSubtitle((page + 1) + "/" + mPaths.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen with the exit animation; other items go to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            AndroidUtilities.exitWindowAnimation(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
