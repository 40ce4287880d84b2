/*
 * Fills an APK-file row from an AppItem with several values. These are a title numbered by adapter
 * position, the folder, size, date, SDK level and a status label. The row also gets an icon, a
 * selection highlight and a split flag, and, depending on the list mode setting, the package name
 * and download count. It also shows an integrity status for the file at dirPath plus separator
 * plus title. A nonzero status from ApkStatusCache is shown at once. Otherwise an AsyncTask on a
 * background executor loads the status, stores it on the item and in the cache, and shows it on
 * the main thread. Starting a new check or recycling the holder cancels the previous task.
 */
package app.ui.holder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.apkinfo.ApkInfoReader;
import app.apkinfo.ApkStatusCache;
import app.apkinfo.HighlightColors;
import app.util.ApkManifestLoader;

import com.jallevia.myapk.fwa.item.AppItem;

import concurrent.TaskExecutors;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;

import images.ImageLoader;

import app.settings.AppSettings;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import model.ListItem;

public class DetailedItemHolder extends BaseItemHolder {
    protected ImageView thumbnail;
    protected TextView titleText;
    protected TextView pathText;
    protected TextView sizeText;
    protected TextView dateText;
    protected TextView statusText;
    protected TextView progressText;
    protected TextView versionText;
    protected TextView packageText;
    protected TextView levelText;
    protected View clickTarget;
    protected ImageView colorBar;
    protected ImageView flagIcon;

    /**
     * Integrity check for the bound item; stays null until the first check starts.
     */
    private AsyncTask<Void, Void, Void> checkTask;

    public DetailedItemHolder(ClickListener listener, View itemView) {
        super(listener, itemView);
    }

    private void cancelCheck() {
        // cancel(true) may interrupt doInBackground, and a cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so a stale task does not write to progressText.
        if (checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel(true);
        }
    }

    /**
     * The anonymous task holds this holder and the item until it finishes or is cancelled.
     */
    @SuppressLint("StaticFieldLeak")
    private void startCheck(final AppItem item) {
        cancelCheck();
        // An item that already carries a nonzero status is shown without a new load, and it is not
        // written to the cache.
        if (item.getStatus() != 0) {
            showProgressOf(item);
            return;
        }
        checkTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... o) {
                // The path key is the same one checkIntegrity uses for the cache lookup, for
                // example dir + / + app.apk.
                String apkPath = item.getDirPath() + File.separatorChar + item.getTitle();
                int status = ApkManifestLoader.loadStatus(getContext(), apkPath);
                item.setStatus(status);
                ApkStatusCache.getInstance().put(apkPath, status);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                showProgressOf(item);
            }
        };
        // If the executor rejects the task, the row keeps the "-" placeholder that bind set.
        try {
            checkTask.executeOnExecutor(TaskExecutors.backgroundExecutor, new Void[0]);
        } catch (RejectedExecutionException ignore) { }
    }

    private void checkIntegrity() {
        // With the cache disabled no check runs, and progressText keeps the "-" placeholder.
        if (!ApkStatusCache.getInstance().isEnabled()) {
            return;
        }
        AppItem appItem = (AppItem)getItem();
        int status = ApkStatusCache.getInstance().get(appItem.getDirPath() + File.separatorChar + appItem.getTitle());
        // Zero means no cached status, so the item goes to startCheck.
        if (status != 0) {
            showProgress(status);
        } else {
            startCheck(appItem);
        }
    }

    /**
     * Picks the label and color from the code passed in, which bind takes from getVersionCode.
     * Codes 0 and 900 reuse the title's current text color.
     */
    private void showStatus(int verCode) {
        switch (verCode) {
            case 0:
                statusText.setText(getContext().getString(StringIds.status_none));
                statusText.setTextColor(titleText.getCurrentTextColor());
                break;
            case 10:
                statusText.setText(getContext().getString(StringIds.status_queued));
                statusText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.status_queued));
                break;
            case 100:
                statusText.setText(getContext().getString(StringIds.status_valid));
                statusText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.status_valid));
                break;
            case 500: {
                statusText.setText(getContext().getString(StringIds.status_invalid));
                statusText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.status_invalid));
                break;
            }
            case 900:
                statusText.setText("Ukn");
                statusText.setTextColor(titleText.getCurrentTextColor());
                break;
            default:
                statusText.setText(null);
                // Any unlisted code blanks the label; color 0 is fully transparent.
                statusText.setTextColor(0);
        }
    }

    private void showProgress(int status) {
        if (progressText != null) {
            progressText.setText(ApkManifestLoader.formatStatus(status));
        }
    }

    private void showProgressOf(AppItem item) {
        if (progressText != null) {
            progressText.setText(ApkManifestLoader.formatStatus(item.getStatus()));
        }
    }

    @Override
    protected void onBindViews() {
        super.onBindViews();
        thumbnail = findView(ViewIds.iv_icon);
        titleText = findView(ViewIds.tv_title);
        pathText = findView(ViewIds.tv_path);
        sizeText = findView(ViewIds.tv_size);
        dateText = findView(ViewIds.tv_date);
        statusText = findView(ViewIds.tv_status);
        colorBar = findView(ViewIds.iv_highlight);
        progressText = findView(ViewIds.tv_progress);
        versionText = findView(ViewIds.tv_version);
        levelText = findView(ViewIds.tv_level);
        flagIcon = findView(ViewIds.iv_flag);
        packageText = findView(ViewIds.tv_package);
        clickTarget = findView(ViewIds.layout_root);
        if (clickTarget != null) {
            clickTarget.setOnClickListener(this);
            clickTarget.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return notifyLongClick(v);
                }
            });
        }
    }

    @Override
    public void recycle() {
        ImageLoader.getInstance().cancelLoad(thumbnail);
        cancelCheck();
    }

    @Override
    public void bind(ListItem base) {
        super.bind(base);
        // Without a row view nothing is filled, though super.bind has already stored the item.
        if (itemView == null) {
            return;
        }
        if (base instanceof AppItem) {
            AppItem appItem = (AppItem)base;
            // Adapter position 4 gives "5. name". NO_POSITION (-1) would give "0. name".
            titleText.setText(String.format(Locale.US, "%1$d. %2$s", getAdapterPosition()+1, appItem.getTitle()));
            pathText.setText(appItem.getDirPath());
            sizeText.setText(appItem.getSizeText());
            dateText.setText(appItem.getDateText(getContext()));
            if (appItem.getPriority() > 0) {
                levelText.setText(getContext().getString(StringIds.sdk_level_format, appItem.getPriority(), ApkManifestLoader.levelName(appItem.getPriority())));
            } else {
                levelText.setText("");
            }
            showStatus(appItem.getVersionCode());
            // Clearing first keeps a recycled row from showing the previous item's icon while the
            // new load runs.
            thumbnail.setImageResource(0);
            ImageLoader.getInstance().load(thumbnail, appItem.getDirPath() + File.separatorChar + appItem.getTitle(), 10, DrawableIds.ic_apk_default, 1);
            if (appItem.isSelected()) {
                // The highlight color depends on list position, so the same item can change color
                // when it moves.
                int color = HighlightColors.getInstance().colorAt(getAdapterPosition());
                colorBar.setBackgroundColor(color);
                colorBar.setVisibility(View.VISIBLE);
            } else {
                colorBar.setBackgroundColor(Color.TRANSPARENT);
                colorBar.setVisibility(View.GONE);
            }
            if (ApkInfoReader.isSplitArchive(appItem.getTitle())) {
                flagIcon.setVisibility(View.VISIBLE);
            } else {
                flagIcon.setVisibility(View.GONE);
            }
            // Placeholder until checkIntegrity, or the task it starts, replaces it.
            progressText.setText("-");
            checkIntegrity();

            int viewMode = AppSettings.getInstance().getApkListMode();
            // Modes 1040 and 1041 also show the package, and the version line becomes "versionName
            // (downloadCount)", for example "1.2 (35)".
            if (viewMode == 1040 || viewMode == 1041) {
                packageText.setVisibility(View.VISIBLE);
                packageText.setText(appItem.getPackageName());
                versionText.setText(String.format(Locale.US, "%1$s (%2$s)", appItem.getVersionName(), appItem.getDownloadCount()));
            } else {
                packageText.setVisibility(View.GONE);
                versionText.setText(appItem.getVersionName());
            }
        }
    }
}
