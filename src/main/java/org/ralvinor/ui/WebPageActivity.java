package org.ralvinor.ui;

import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;

import org.ralvinor.R;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.ShareHelper;

/**
 * The in-app web page (IntentBuilder.buildWebPageIntent): shown as the route screen shows its
 * map, with a share action when the "share" extra is true.
 */
public class WebPageActivity extends BlueHighwayRouteActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra("share", false)) {
            getMenuInflater().inflate(R.menu.share, menu);
            Decorator.tintMenuIcon(Color.WHITE, menu.findItem(R.id.action_share));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            ShareHelper.shareViews(this, mWebView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
