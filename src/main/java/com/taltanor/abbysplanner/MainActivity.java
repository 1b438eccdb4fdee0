package com.taltanor.abbysplanner;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The start: a pager whose page 0 is the to-do page and page 1 the calendar page. The pager tags
 * its pages "android:switcher:" + R.id.pager + ":" + position, which the pages use to find each
 * other.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both pages read the phone's calendar, and the calendar page writes to it.
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR }, 0);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new ToDoFragment();
                return new CalendarFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
