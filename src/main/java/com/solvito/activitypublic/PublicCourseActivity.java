/*
 * Hosts a PublicCourseFragment as the centre content of a SlidingMenu whose sliding is turned off.
 * onCreate reads the BasePublicCourse extra stored under PUBLICCOURSE, inflates the centre layout
 * into the menu and then replaces the selectkaoshi_fragment container with a new fragment.
 */
package com.solvito.activitypublic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.solvito.R;
import com.solvito.fragment.PublicCourseFragment;
import com.solvito.model.BasePublicCourse;
import com.solvito.view.SlidingMenu;

public class PublicCourseActivity extends FragmentActivity {

    public final static String PUBLICCOURSE = "PublicCourse";

    public static final String TAG = PublicCourseActivity.class.getSimpleName();

    PublicCourseFragment mPublicCourseFragment;

    SlidingMenu mSlidingMenu;

    private BasePublicCourse mPublicCourse;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Yields null when the caller passed no extra under PUBLICCOURSE.
        mPublicCourse = (BasePublicCourse)getIntent().getParcelableExtra(PUBLICCOURSE);
        setContentView(R.layout.selectkaoshi);
        mSlidingMenu = (SlidingMenu)findViewById(R.id.slidingMenu);
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.selectkaoshi_frame, null));
        mSlidingMenu.setCanSliding(false, false);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The fragment is given this activity through its constructor and is committed without a
        // back-stack entry.
        mPublicCourseFragment = new PublicCourseFragment(this);
        t.replace(R.id.selectkaoshi_fragment, mPublicCourseFragment);
        t.commit();
    }
}
