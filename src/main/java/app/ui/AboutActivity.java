/*
 * Shows a screen with a fixed version string, a back control that finishes the activity and a
 * support control that hands off to PremiumHelperUtils.openSettingsWith. onCreate sets the layout
 * before initViews, because every view lookup depends on it.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallevia.myapk.fwa.activity.BaseActivity;

import app.res.ViewIds;
import app.res.LayoutIds;
import app.res.StringIds;

import app.util.PremiumHelperUtils;

public class AboutActivity extends BaseActivity {
  private void initViews() {
    TextView version = (TextView) findViewById(ViewIds.versionText);
    // Each view is null-checked, so a layout without one of these ids skips that setup instead of
    // crashing.
    if (version != null)
      version.setText(getString(StringIds.aboutVersionFormat, "4.1.1"));
    View close = findViewById(ViewIds.backButton);
    if (close != null)
      close
          .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  AboutActivity.this.finish();
                }
              });
    View support = findViewById(ViewIds.supportButton);
    if (support != null)
      support.setOnClickListener(v -> onSupportClicked(v));
  }

  private void onSupportClicked(View view) {
    PremiumHelperUtils.openSettingsWith(this);
  }

  private void onCreateComplete() {}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.aboutActivity);
    initViews();
    onCreateComplete();
  }
}
