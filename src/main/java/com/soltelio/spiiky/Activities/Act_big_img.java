/*
 * Shows ten bundled photos in a swipeable pager with a page indicator under it. The toolbar's up
 * button closes the screen instead of navigating to a parent.
 */
package com.soltelio.spiiky.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.spiiky.Controllers.ImgsBigResAdapter;
import com.soltelio.spiiky.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class Act_big_img extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager pager;
    private PageIndicatorView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_big_img);

        toolbar = findViewById(R.id.toolbar);
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.pageIndicatorView);

        // The order in this list is the page order in the pager.
        ArrayList<Integer> imgs = new ArrayList<>();
        imgs.add(R.drawable.good_photos_1);
        imgs.add(R.drawable.good_photos_2);
        imgs.add(R.drawable.good_photos_3);
        imgs.add(R.drawable.good_photos_4);
        imgs.add(R.drawable.good_photos_5);
        imgs.add(R.drawable.good_photos_6);
        imgs.add(R.drawable.good_photos_7);
        imgs.add(R.drawable.good_photos_8);
        imgs.add(R.drawable.good_photos_9);
        imgs.add(R.drawable.good_photos_10);

        pager.setAdapter(new ImgsBigResAdapter(getApplicationContext(), imgs));

        // The indicator is attached after the adapter, so the pager already has its pages.
        indicator.setViewPager(pager);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
