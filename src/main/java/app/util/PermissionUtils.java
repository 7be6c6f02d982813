/*
 * Static helpers used from activities: applyCustomFont styles a whole string with one asset font
 * via FontCache and CustomTypefaceSpan, and ensureStoragePermission gates storage access,
 * requesting the full permissions array when write access is missing. The static imageUri and
 * bitmap fields are process-wide slots any caller can set or read.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.typeface.CustomTypefaceSpan;

@SuppressLint("NewApi")
public class PermissionUtils {
    /**
     * Like bitmap below, kept for the life of the process; nothing in this class sets or clears
     * either.
     */
    public static Uri imageUri;
    public static Bitmap bitmap;

    /**
     * All four are requested together, yet only WRITE_EXTERNAL_STORAGE decides whether a request
     * happens; INTERNET is a normal permission granted without a prompt.
     */
    public static final String[] permissions = new String[]{
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static SpannableString applyCustomFont(Activity activity, String text) {


        // FontCache returns null when the asset cannot be loaded, and CustomTypefaceSpan then
        // throws IllegalArgumentException, so a missing font file fails here.
        Typeface normalFont = FontCache.loadTypeface(activity.getAssets(), "AvenirLTStd-Light.ttf");
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole string, index 0 to its length.
        spannable.setSpan(new CustomTypefaceSpan(normalFont), 0, text.length() ,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return  spannable;
    }

    public static void removeDuplicateTitle(Activity context, Toolbar toolbar){

        for(int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView) {

                if (((TextView)v).getText().equals(toolbar.getTitle())) {
                   return;
                }
            }
        }


    }

    /**
     * Returns true when storage write access is already granted or the device is below Android M,
     * where install-time grants apply. Otherwise starts a request and returns false; the answer
     * arrives in the activity's onRequestPermissionsResult under code 123. context must be an Activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean ensureStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {

            int permissionCheck = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // True after an earlier denial without "don't ask again"; the dialog explains
                // first and requests only when its positive button is pressed, so cancelling it
                // asks nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("storage and camera permission is necessary");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, permissions, 123);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // No rationale needed, so the request goes out directly.
                    ActivityCompat.requestPermissions((Activity) context, permissions, 123);
                }

                // False comes back before the user answers on either path; callers act on the
                // result callback or call again later.
                return false;
            }
        }
    }
}
