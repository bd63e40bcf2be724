/*
 * Shows the usage statement in a scrollable text view under a toolbar that has no title and no up
 * button. Pressing OK records the agreement under "use_statement_agreed" in SecurePrefs, opens
 * MainActivity and finishes this activity, so the back key does not return to the statement.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.ralvinor.R;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.UiHelper;

public class StatementActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.statement_text)
    TextView mStatementText;

    private Activity activity = this;

    @OnClick({R.id.btn_ok})
    void agree() {
        SecurePrefs.putValue(activity, "use_statement_agreed", Boolean.TRUE);
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitleText.setText(R.string.title_statement);

        UiHelper.setText(mStatementText, getString(R.string.use_statement));
        // Lets the text view scroll its own text without a surrounding ScrollView.
        mStatementText.setMovementMethod(new ScrollingMovementMethod());

    }

}
