package com.soltelio.spiiky.Activities_Left_Menu;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.soltelio.spiiky.Fragments_MyUsers.Frag_my_users;
import com.soltelio.spiiky.R;

/**
 * The users the logged-in user follows (tab 0) and the users who follow them (tab 1), each shown
 * by a Frag_my_users of that type.
 */
public class Act_my_users extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_users);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.following));
        tabs.addTab(tabs.newTab().setText(R.string.followers));
        if (savedInstanceState != null) {
            TabLayout.Tab restored = tabs.getTabAt(savedInstanceState.getInt("selected_tab", 0));
            if (restored != null) restored.select();
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);

        if (savedInstanceState == null) showList(0);
    }

    private void showList(int type) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, Frag_my_users.newInstance(type))
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TabLayout tabs = findViewById(R.id.tabs);
        outState.putInt("selected_tab", tabs.getSelectedTabPosition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
