package com.alrenix.publicnumber.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's activity shadow answers getParent() with null; the tabs of TabManagerActivity
 * (an ActivityGroup) read their host through it, as on a device.
 */
@Implements(Activity.class)
public class ShadowTabHostActivity extends ShadowActivity {

    @RealObject
    private Activity mRealActivity;

    @Implementation
    protected Activity getParent() {
        // Keeps Robolectric's answer when there is one. Otherwise it reads the real activity's
        // mParent field, so a tab still finds its ActivityGroup host.
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(mRealActivity, "mParent");
    }
}
