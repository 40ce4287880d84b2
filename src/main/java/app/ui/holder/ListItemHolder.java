/*
 * Fills an installed-app row from an AppItem2. The row shows a numbered title, the description,
 * the last-modified date with the version, and a NEW or PINNED badge. It also shows an info line
 * chosen by the app list mode setting, an icon loaded by package name, a position-based highlight,
 * a split-APK flag and an overlay. Views are found once in onBindViews and bind only rewrites
 * them. Each view state set in one branch is reset in the other, so a recycled row never keeps the
 * previous app's state. recycle cancels a pending icon load.
 */
package app.ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.apkinfo.HighlightColors;

import com.jallevia.myapk.fwa.item.AppItem2;

import app.res.StringIds;
import app.res.ViewIds;

import model.ListItem;

import images.ImageLoader;

import app.settings.AppSettings;

import app.util.ApkManifestLoader;

import java.util.Locale;

public class ListItemHolder extends BaseItemHolder {

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descView;
    protected TextView statusView;
    protected TextView infoView;
    protected TextView summaryView;
    protected ImageButton menuButton;
    protected View rootView;
    protected ImageView highlightView;
    protected ImageView flagIcon;
    protected ImageView overlayView;

    public ListItemHolder(ClickListener listener, View itemView) {
        super(listener, itemView);
    }

    private void updateInfoText(AppItem2 item) {
        // Layouts without an info view skip this entirely.
        if (infoView == null) return;
        String infoText = null;
        // Any mode not listed leaves infoText null, and it falls back to the target-SDK line
        // below, the same line as 1030 and 1031.
        int infoType = AppSettings.getInstance().getAppListMode();
        switch (infoType) {
            case 1011:
            case 1021:
                // The update time wins only when it is strictly later than the install time.
                // Install 1000 and update 1000 show the install time, and install 0 with update 0
                // shows the updated label with "---".
                if (item.getUpdateTime() > item.getInstallTime()) {
                    infoText = getContext().getString(StringIds.updated_format, item.formatUpdateTime(getContext()));
                } else {
                    if (item.getInstallTime() > 0) {
                        infoText = getContext().getString(StringIds.installed_format, item.formatInstallTime(getContext()));
                    } else {
                        infoText = getContext().getString(StringIds.updated_format, "---");
                    }
                }
                break;
            case 1010:
            case 1020:
                if (item.getInstallTime() > 0) {
                    infoText = getContext().getString(StringIds.installed_format, item.formatInstallTime(getContext()));
                } else {
                    infoText = getContext().getString(StringIds.installed_format, "---");
                }
                break;
            case 1030:
            case 1031:
                infoText = getContext().getString(StringIds.sdk_level_format, item.getTargetSdk(), ApkManifestLoader.levelName(item.getTargetSdk()));
                break;
            case 1042:
                infoText = getContext().getString(StringIds.first_installed_format, item.formatFirstInstallTime(getContext()));
                break;
        }
        // This is reached only for unlisted modes, since each listed case sets infoText.
        if (infoText == null) {
            infoText = getContext().getString(StringIds.sdk_level_format, item.getTargetSdk(), ApkManifestLoader.levelName(item.getTargetSdk()));
        }
        infoView.setText(infoText);
        infoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBindViews() {
        super.onBindViews();
        iconView = findView(ViewIds.iv_icon);
        titleView = findView(ViewIds.tv_title);
        descView = findView(ViewIds.tv_desc);
        statusView = findView(ViewIds.tv_badge);
        infoView = findView(ViewIds.tv_info);
        summaryView = findView(ViewIds.tv_summary);
        menuButton = findView(ViewIds.btn_menu);
        highlightView = findView(ViewIds.iv_highlight);
        flagIcon = findView(ViewIds.iv_flag);
        overlayView = findView(ViewIds.iv_overlay);
        rootView = findView(ViewIds.layout_root);
        // Only the root view reports clicks and long clicks, so a layout without it never reaches
        // the listeners.
        if (rootView != null) {
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return notifyLongClick(v);
                }
            });
        }
    }

    @Override
    public void recycle() {
        // Cancels only the icon load, the one asynchronous job this holder starts.
        ImageLoader.getInstance().cancelLoad(iconView);
    }

    @Override
    public void bind(ListItem base) {
        super.bind(base);
        if (itemView == null) {
            return;
        }
        if (base instanceof AppItem2) {
            AppItem2 item = (AppItem2)base;
            // Adapter position 4 gives "5. title". NO_POSITION (-1) would give "0. title".
            titleView.setText(String.format(Locale.US, "%1$d. %2$s", getAdapterPosition()+1, item.getTitle()));
            descView.setText(item.getDesc());
            // Gives "date. version" from the formatted last-modified time and the version name.
            summaryView.setText(String.format(Locale.US, "%1$s. %2$s", item.formatLastModified(), item.getVersionName()));
            // isNew takes precedence over isPinned, so only one badge is ever shown.
            if (item.isNew()) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(getContext().getString(StringIds.label_new));
            } else if (item.isPinned()) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(getContext().getString(StringIds.label_pinned));
            } else {
                statusView.setVisibility(View.GONE);
                statusView.setText(null);
            }
            updateInfoText(item);
            // Clearing first keeps a recycled row from showing the previous app's icon during the
            // load.
            iconView.setImageResource(0);
            // Keyed by package name, whereas the APK-file row keys its icon by file path.
            ImageLoader.getInstance().load(iconView, item.getPackageName(), 0, 0, 1);
            if (item.isSelected()) {
                // The color depends on list position, so it can change when the item moves.
                int color = HighlightColors.getInstance().colorAt(getAdapterPosition());
                highlightView.setBackgroundColor(color);
                highlightView.setVisibility(View.VISIBLE);
            } else {
                highlightView.setBackgroundColor(Color.TRANSPARENT);
                highlightView.setVisibility(View.GONE);
            }
            if (item.hasSplitApks()) {
                flagIcon.setVisibility(View.VISIBLE);
            } else {
                flagIcon.setVisibility(View.GONE);
            }
            // The overlay is removed for hidden items and shown for all others.
            if (item.isHidden()) {
                overlayView.setVisibility(View.GONE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }
}
