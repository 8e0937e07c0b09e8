/*
 * Context-bound helpers for the UI and for requests. They build server form bodies, check
 * connectivity, style windows and buttons, show dialogs and toggle login. Dialogs go through show,
 * which records them on a BaseActivity, and onConfigLoaded shows the drawer's online group again
 * after BaseActivity.initOfflineViews hides it.
 */
package com.elrevio.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elrevio.melodina.BaseActivity;
import com.elrevio.melodina.LoginActivity;
import com.elrevio.melodina.R;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class UiHelper {

    /**
     * Dialogs and onConfigLoaded need an Activity here, and onConfigLoaded casts it to
     * BaseActivity.
     */
    private final Context context;

    public UiHelper(Context context) {
        this.context = context;
    }

    public RequestBody getRequestBody(String method, int page, String socialId, String songId, String albumId, String loginType,
                                      String artistId, String playlistId, String categoryId, String searchText, String type,
                                      String email, String password, String name, String phone, String oldPassword,
                                      String newPassword, File image) {
        // Each value is added as given, so every one used here must be non-null for OkHttp.
        return new FormBody.Builder().add("method", method).add("package", context.getPackageName())
                .add("social_id", socialId).add("login_type", loginType).add("email", email)
                .add("password", password).add("name", name).build();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, as in tests that clear it, this returns false.
        return info != null && info.isConnected();
    }

    public boolean canShowUpdate() {
        // True only while AppConfig.isAppActive is set.
        return AppConfig.isAppActive;
    }

    public void initWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void styleStatusBar(Window window) {
        window.setStatusBarColor(context.getResources().getColor(R.color.primary));
    }

    public Drawable getButtonBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels, not dp.
        drawable.setCornerRadius(24);
        return drawable;
    }

    public void showMessageDialog(String msg) {
        // A null listener makes OK just dismiss the dialog.
        show(new AlertDialog.Builder(context, R.style.ThemeDialog).setMessage(msg).setNegativeButton(android.R.string.ok, null));
    }

    public void showErrorDialog(String title, String msg) {
        show(new AlertDialog.Builder(context, R.style.ThemeDialog).setTitle(title).setMessage(msg)
                .setNegativeButton(android.R.string.ok, null));
    }

    public void showUpdateDialog(final String url, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeDialog);
        // With isCancelable false, the back key and outside taps cannot dismiss it, which leaves
        // Update as the only button.
        builder.setTitle(R.string.update).setMessage(R.string.update_available).setCancelable(isCancelable);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens the URL in whatever app handles ACTION_VIEW for it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        show(builder);
    }

    // keeps the dialog where the main screen's back key finds it
    private void show(AlertDialog.Builder builder) {
        // builder.show creates and displays the dialog in one step; a context that is not a
        // BaseActivity skips the recording.
        AlertDialog dialog = builder.show();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).activeDialog = dialog;
        }
    }

    public void clickLogin() {
        // When logged in, logs out in memory and turns auto-login off; otherwise opens
        // LoginActivity marked as coming from the app.
        if (AppConfig.isLoggedIn) {
            AppConfig.isLoggedIn = false;
            AppConfig.currentUser = null;
            new PrefsManager(context).setAutoLogin(false);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("from", "app");
            context.startActivity(intent);
        }
    }

    // the server's settings are in: its screens are offered in the drawer
    public void onConfigLoaded() {
        ((BaseActivity) context).navigationView.getMenu().setGroupVisible(R.id.group_online, true);
    }

    public void onNoInternet() {
        // Shown as a long toast, not a dialog.
        Toast.makeText(context, R.string.err_internet_not_conn, Toast.LENGTH_LONG).show();
    }
}
