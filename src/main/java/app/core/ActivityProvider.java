/*
 * Maps the role names callers ask for onto concrete Activity and Service classes, so callers can
 * start screens without importing them. Several names share a target: four return the detail
 * screen and two the export screen.
 */
package app.core;

import com.jallevia.myapk.fwa.myapk.dialog.FileSaverActivity;
import com.jallevia.myapk.fwa.myapk.screen.AboutActivity;
import com.jallevia.myapk.fwa.myapk.screen.CompareActivity;
import com.jallevia.myapk.fwa.myapk.screen.DetailActivity;
import com.jallevia.myapk.fwa.myapk.screen.SettingActivity;
import com.jallevia.myapk.fwa.myapk.service.MyAPKBatchService;

/**
 * Hands the manifest's screen and service classes to code that starts them.
 */
public class ActivityProvider {
    /** Detail screen of an installed app or an APK file. */
    public Class<?> getDetailActivity() {
        return DetailActivity.class;
    }

    /**
     * Same class as getDetailActivity, as are the two installer getters below.
     */
    public Class<?> getTargetActivity() {
        return DetailActivity.class;
    }

    public Class<?> getInstallerActivity() {
        return DetailActivity.class;
    }

    public Class<?> getInstallerActivityClass() {
        return DetailActivity.class;
    }

    /** Export screen. */
    public Class<?> getEditorActivity() {
        return FileSaverActivity.class;
    }

    /**
     * Same export class as getEditorActivity.
     */
    public Class<?> getBatchActivityClass() {
        return FileSaverActivity.class;
    }

    /** Compare an APK file with the installed app. */
    public Class<?> getApkInfoActivity() {
        return CompareActivity.class;
    }

    public Class<?> getSettingsActivity() {
        return SettingActivity.class;
    }

    /**
     * The fallback name resolves to the about screen.
     */
    public Class<?> getDefaultActivityClass() {
        return AboutActivity.class;
    }

    /** Batch export service. */
    public Class<?> getServiceClass() {
        return MyAPKBatchService.class;
    }
}
