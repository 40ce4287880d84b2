/*
 * Gives the app's activities a shared base. It applies the saved theme and, on Android 15 and
 * later, colours the decor view and pads it below the status bar. It also offers helpers for
 * toasts, snackbars, confirmation and message dialogs, and for hiding or toggling the soft
 * keyboard. Subclasses can override isCustomThemeEnabled and isStatusBarPaddingEnabled to turn the
 * theme or the padding off. They can also use setInsetsListener to receive status and navigation
 * bar sizes for their own views.
 */
package com.jallevia.myapk.fwa.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.util.AppUtils;
import app.util.DialogColorizer;

import app.res.AttrIds;
import app.res.StringIds;

import app.settings.AppSettings;

public class BaseActivity extends AppCompatActivity {
  public static interface InsetsListener {
    void onInsetsApplied(View view, int topInset, int bottomInset);
  }

  private void applyTheme(int theme) {
    // The theme resource comes from AppUtils.getThemeRes, combined with the saved theme mode
    // and style.
    setTheme(AppUtils.getThemeRes(theme, AppSettings.getInstance().getThemeMode(this), AppSettings.getInstance().getThemeStyle()));
  }

  public void showDefaultToast() {
    showToast(getString(StringIds.default_toast));
  }

  public void showSnackbar(CharSequence text) {
    showSnackbarWithAction(text, Snackbar.LENGTH_SHORT, null, null);
  }

  public void showToast(CharSequence text) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
  }

  public void showSnackbarWithAction(CharSequence text, int duration, String action, View.OnClickListener listener) {
    // The snackbar is anchored to the window's content view; if there is no content view, nothing
    // is shown.
    View  view = getWindow().getDecorView().findViewById(android.R.id.content);
    if(view == null) {
      return;
    }
    Snackbar sb = Snackbar.make(view, text, duration);
    // 0xff000000 is opaque black in ARGB.
    sb.getView().setBackgroundColor(0xff000000);
    if(action != null){
      if(action.length() > 0) {
        // Snackbar hides the action button when its listener is null, so a no-op listener keeps a
        // non-empty action visible; a null or empty action adds no button.
        sb.setAction(action, listener == null ? new View.OnClickListener() {
          @Override
          public void onClick(View v) {

          }
        }:listener);
      }
    }
    sb.show();
  }

  public void forceHideKeyBoard(View v) {
    if(v != null) {
      v.clearFocus();
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if(imm != null) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is set after super.onCreate, so it applies to the views a subclass inflates after
    // this call returns.
    if(isCustomThemeEnabled()) {
      applyTheme(AppSettings.getInstance().getThemeId());
    }
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      // The colour is read from the current theme once and reused on every insets pass.
      final int color = AppUtils.getColorFromAttr(this, AttrIds.statusBarColor);
      View decorView = getWindow().getDecorView();
      decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
          Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
          v.setBackgroundColor(color);
          if (isStatusBarPaddingEnabled()) {
            // The top padding equals the status bar height, so a 96 px inset gives 96 px of
            // padding; the left, right and bottom padding are reset to 0.
            v.setPadding(0, statusBarInsets.top, 0, 0);
          }
          // The insets are returned unchanged, so child views still receive them.
          return insets;
        }
      });
    }
  }

  protected boolean isStatusBarPaddingEnabled() {
    return true;
  }

  protected boolean isCustomThemeEnabled() {
    return true;
  }

  public void hideKeyboard() {
    // Unlike forceHideKeyBoard, this acts on whichever view has focus and does nothing when no
    // view has focus.
    View currentView = getCurrentFocus();
    if(currentView == null) {
      return;
    }
    currentView.clearFocus();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if(imm != null) {
      imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  protected void setInsetsListener(View view, InsetsListener listener) {
    // Below API 35 no listener is installed, so the callback is never called.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
          Insets statusInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
          Insets navigationInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
          // A 96 px status bar and a 48 px navigation bar call the listener with 96 and 48.
          listener.onInsetsApplied(view, statusInsets.top, navigationInsets.bottom);
          // Returning CONSUMED keeps these insets from reaching the view's children.
          return WindowInsets.CONSUMED;
        }
      });
    }
  }

  public boolean isActivityAlive() {
    // The dialog helpers return early when this is false, so no dialog is shown for a finishing or
    // destroyed activity.
    return !isFinishing() && !isDestroyed();
  }

  public void showConfirmDialog(CharSequence message, DialogInterface.OnClickListener listener) {
    if(!isActivityAlive()) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    builder.setPositiveButton(getString(StringIds.positive_button), listener);
    // With a null listener, the negative button only dismisses the dialog.
    builder.setNegativeButton(getString(StringIds.negative_button), null);
    // builder.show() creates and shows the dialog first, so the colours are applied to a dialog
    // that already exists.
    DialogColorizer.INSTANCE.applyColors(this, builder.show());
  }

  public void showMessageDialog(CharSequence message, DialogInterface.OnClickListener listener) {
    if(!isActivityAlive()) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    builder.setPositiveButton(getString(StringIds.positive_button), listener);
    DialogColorizer.INSTANCE.applyColors(this, builder.show());
  }

  public void toggleKeyboard() {
    View currentView = getCurrentFocus();
    if(currentView == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if(imm != null) {
      imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);
    }
  }

  public void showLongToast(CharSequence text) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
  }
}
