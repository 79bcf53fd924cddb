/*
 * Shadows TabHost so that the first tab added is also selected at once.
 */
package com.lorrerix.DoctorYS;

import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/** Android's TabHost selects the first tab it is given; Robolectric's shadow does not, so this one does. */
@Implements(TabHost.class)
public class FirstTabShadowTabHost extends ShadowTabHost {
    /**
     * Counts addTab calls on this shadow instance.
     */
    private int added;

    @Override
    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        // The pre-increment makes the check true only on the first call, so later tabs leave the
        // selection alone.
        if (++added == 1) {
            setCurrentTab(0);
        }
    }
}
