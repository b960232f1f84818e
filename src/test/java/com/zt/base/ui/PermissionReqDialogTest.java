/*
 * A Robolectric test shows PermissionReqDialog over a plain AppCompatActivity and checks its
 * title, which permission rows it shows, and what its turn-on button starts.
 */
package com.zt.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionReqDialogTest {

    @Test
    public void rowsShowOnlyPermissionsNotYetGrantedAndTurnOnAsks() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Both location permissions are granted on the application, so only storage is still
        // missing when the dialog checks.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        // The type is a bit set: OR-ing TYPE_LOCATION and TYPE_STORAGE asks for both rows.
        PermissionReqDialog dialog = new PermissionReqDialog(PermissionReqDialog.TYPE_LOCATION | PermissionReqDialog.TYPE_STORAGE,
                activity, "title", 88, com.zt.base.R.style.DialogAnim, null);
        dialog.show();

        assertEquals("title", dialog.getBinding().tvTitle.getText().toString());
        // Location is asked but already granted, so its row is hidden, while storage stays
        // visible.
        assertEquals(View.GONE, dialog.getBinding().location.getVisibility());
        assertEquals(View.VISIBLE, dialog.getBinding().storage.getVisibility());
        // a row shows only when its permission is asked
        PermissionReqDialog storageOnly = new PermissionReqDialog(PermissionReqDialog.TYPE_STORAGE,
                activity, "title", 88, com.zt.base.R.style.DialogAnim, null);
        storageOnly.show();
        assertEquals(View.GONE, storageOnly.getBinding().location.getVisibility());

        // location is granted, so turning on goes to the app's settings page instead of asking
        dialog.getBinding().tvTurnOn.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
