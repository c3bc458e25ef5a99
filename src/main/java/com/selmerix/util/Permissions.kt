package com.selmerix.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.selmerix.constants.Constants

/**
 * Checks five runtime permissions: coarse and fine location, camera, phone calls and external
 * storage writing. If any is missing, it requests all five together from the activity. The answer
 * arrives later in the activity's permission-result callback under
 * Constants.SREQUEST_ID_MULTIPLE_PERMISSIONS, so a false return means a request is pending, not
 * that the user refused.
 */
object Permissions {
    /**
     * This method is used to check and request the Permissions
     * @param pActivity is the parameter
     */
    fun checkAndRequestPermissions(pActivity: Activity): Boolean {
        val permissionAccessCoarseLocationApproved = ContextCompat.checkSelfPermission(pActivity,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val permissionAccessFineLocationApproved = ContextCompat.checkSelfPermission(pActivity,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val permissionCameraApproved = ContextCompat.checkSelfPermission(pActivity,
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val permissionCallPhoneApproved = ContextCompat.checkSelfPermission(pActivity,
            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        val permissionWriteStorageApproved = ContextCompat.checkSelfPermission(pActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val permissionsNeeded = ArrayList<String>()
        // Any single missing permission triggers a request for the whole set, granted ones
        // included. For example, if only CAMERA is missing, all five are still requested, in the
        // order below.
        if(!permissionAccessCoarseLocationApproved           ||
           !permissionAccessFineLocationApproved             ||
           !permissionCameraApproved                         ||
           !permissionCallPhoneApproved                      ||
           !permissionWriteStorageApproved) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsNeeded.add(Manifest.permission.CAMERA);
            permissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        // The list is empty only when all five are granted, which is the sole path to true.
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(pActivity, permissionsNeeded.toTypedArray(),
                Constants.SREQUEST_ID_MULTIPLE_PERMISSIONS)
            return false;
        }
        return true;
    }
}
