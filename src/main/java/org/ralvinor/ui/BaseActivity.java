package org.ralvinor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.evernote.android.state.StateSaver;
import com.karumi.dexter.PermissionToken;

import org.ralvinor.permission.PermissionHandler;
import org.ralvinor.permission.PermissionManager;
import org.ralvinor.util.LocaleManager;
import org.ralvinor.util.ResourceMgr;

/**
 * Base of the app's screens: the stored language, @State fields kept across re-creation, the
 * permission callbacks' default feedback and edge-to-edge padding.
 */
public class BaseActivity extends AppCompatActivity implements PermissionHandler {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase.createConfigurationContext(
                LocaleManager.applyLocale(newBase, ResourceMgr.getLocale(newBase))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    /**
     * The toolbars' up arrow goes back, as the back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pads root by the system bars, on top of its own padding, so content drawn edge to edge
     * stays clear of them.
     */
    protected void applyWindowInsets(View root) {
        final int left = root.getPaddingLeft();
        final int top = root.getPaddingTop();
        final int right = root.getPaddingRight();
        final int bottom = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
                return insets;
            }
        });
    }

    @Override
    public void onPermissionDenied(String permission, boolean isPermanentlyDenied) {
        PermissionManager.showPermanentDeniedFeedback(this, permission, isPermanentlyDenied);
    }

    @Override
    public void onPermissionGranted(String permission) {
        PermissionManager.showGrantedFeedback(this, permission);
    }

    /**
     * Dexter waits until the token is continued or cancelled; the rationale dialog does either.
     */
    @Override
    public void onRationaleRequired(PermissionToken token) {
        PermissionManager.createRationaleDialog(this, token);
    }
}
