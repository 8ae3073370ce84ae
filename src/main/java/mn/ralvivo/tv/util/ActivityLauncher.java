/*
 * Static helpers that build explicit Intents and start this app's screens, an external mall
 * component, arbitrary installed packages and a YouTube video. Most helpers add
 * FLAG_ACTIVITY_NEW_TASK, so they can be called with an application context as well as an
 * Activity. Screen arguments travel as plain extras, except for the two player helpers, which nest
 * theirs in a Bundle under "playBundle". launchApp, launchMainActivity and launchComponent form a
 * fallback chain: the package's launch intent first, then the first ACTION_MAIN activity found by
 * a package query, with a boolean telling whether a start succeeded.
 */
package mn.ralvivo.tv.util;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeIntents;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.List;

import mn.ralvivo.tv.activity.MeActivitySignIn;
import ralvivo.tv.live.ATVActivityOTTLive;
import mn.ralvivo.tv.photo.XMPhotoShowActivity;
import mn.ralvivo.tv.vod.ATVGlobalPlayerActivity;
import mn.ralvivo.tv.vod.ATVVodCategoryActivity;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;
import mn.ralvivo.tv.vod.ATVVodPlayerActivity;

/**
 * @Description ${This class is used to activity launching entrance}
 */

public final class ActivityLauncher {

    public static void openSignIn(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MeActivitySignIn.class);
        // Without FLAG_ACTIVITY_NEW_TASK, startActivity from a non-Activity context throws, so
        // this flag lets callers pass any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMall(Context ctx, int eid, String vod, String uid) {
        Intent intent = new Intent();
        intent.setClassName("com.alnora.tv.mall", "com.alnora.mall.GoogleSignInActivity");
        // The extra keys differ from the parameter names: eid goes out as "pageId", vod as
        // "goodsId" and uid as "resAssetId", and the receiving activity reads these keys.
        intent.putExtra("pageId", eid);
        intent.putExtra("goodsId", vod);
        intent.putExtra("resAssetId", uid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (final SecurityException e) {
            Logger.logError("XMAppUtil",
                    "Launcher does not have the permission to launch "
                            + "com.alnora.tv.mall" + ":" + e);
        }
    }

    public static void openLiveChannel(Context context, int categoryId, String id,
                                       String name, String scheduleId,  ReturnDefaultElement play) {
        Intent intent = new Intent();
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("channelId", id);
        intent.putExtra("channelName", name);
        intent.putExtra("scheduleId", scheduleId);
        // When play is null the "playUrl" extra is left out entirely, so the receiver finds it
        // absent.
        if (play != null) {
            intent.putExtra("playUrl", play);
        }
        intent.setClass(context, ATVActivityOTTLive.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, Class<?> activityClass) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void playVod(Context context, String contentId, ElementContentInfo vodContent,
                               int episodeIndex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("contentId", contentId);
        bundle.putSerializable("vodContent", vodContent);
        bundle.putInt("episodeIndex", episodeIndex);
        // The receiver must first read the Bundle stored under "playBundle" and then read these
        // keys from it.
        Intent intent = new Intent(context, ATVVodPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("playBundle", bundle);
        context.startActivity(intent);
    }

    public static void playContent(Context context,
            String contentId, String name, ElementContentInfo vodContent, int episodeIndex,
            String playUrl, String scheduleId) {
        // A null vodContent is replaced by an empty ElementContentInfo, so the player always
        // receives one; a non-null argument is modified in place below, so the caller sees any
        // name change.
        if (vodContent == null) {
            vodContent = new ElementContentInfo();
        }
        // The name only fills a missing one: with vodContent.name "" and name "News", the name
        // becomes "News"; with vodContent.name "A", "A" is kept whatever name holds.
        if (TextUtils.isEmpty(vodContent.name) && !TextUtils.isEmpty(name)) {
            vodContent.name = name;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("contentId", contentId);
        bundle.putSerializable("vodContent", vodContent);
        bundle.putInt("episodeIndex", episodeIndex);
        bundle.putString("playUrl", playUrl);
        bundle.putString("scheduleId", scheduleId);
        Intent intent = new Intent(context, ATVGlobalPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("playBundle", bundle);
        context.startActivity(intent);
    }

    public static void openVodCategory(Context context, String categoryId,
                                       String categoryIcon, String categoryIdSelect) {
        Intent intent = new Intent();
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryIcon", categoryIcon);
        intent.putExtra("categoryIdSelect", categoryIdSelect);
        intent.setClass(context, ATVVodCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean launchApp(final Context ctx, final String pkgName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry; the method then falls back to the ACTION_MAIN query path.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return launchMainActivity(ctx, pkgName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Logger.logError("XMAppUtil", e.getMessage());
            // An ActivityNotFoundException on the launch intent also falls back, so the result is
            // true only when one of the starts got through.
            return launchMainActivity(ctx, pkgName);
        }
    }

    /**
     * Returns true only when startActivity succeeds. On SecurityException it also starts the
     * package's launch intent, when it has one, but still returns false, whatever that attempt does.
     */
    public static boolean launchComponent(Context ctx, String pkgName, String componentName) {
        Intent intent = new Intent();
        // An explicit class name means only this exact activity is tried, and the return value
        // reflects only whether it started.
        intent.setClassName(pkgName, componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (final SecurityException e) {
            Logger.logError("XMAppUtil", "Launcher does not have the permission to launch "
                    + pkgName + ":" + e);
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (launch != null) {
                // Started here, not through launchApp, which can come back here by way of
                // launchMainActivity.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    ctx.startActivity(launch);
                } catch (ActivityNotFoundException | SecurityException e2) {
                    Logger.logError("XMAppUtil", String.valueOf(e2));
                }
            }
            return false;
        }
    }

    public static void playYoutube(Context context, String videoId) {
        // The YouTube library builds a play intent for videoId, which is wrapped in a one-shot
        // PendingIntent with request code 0 and sent at once.
        Intent intent = YouTubeIntents.createPlayVideoIntent(context, videoId);
        try {
            PendingIntent pi = PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            Logger.logError("XMAppUtil", "CanceledException");
        }
    }

    public static void openVodDetail(Context context, String contentId, String contentName) {
        Intent intent = new Intent();
        intent.putExtra("contentId", contentId);
        intent.putExtra("contentName", contentName);
        intent.setClass(context, ATVVodDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPhotoShow(Context context, String categoryId) {
        Intent intent =new Intent();
        intent.putExtra("categoryId", categoryId);
        // Unlike the other helpers, this one adds no FLAG_ACTIVITY_NEW_TASK, so context needs to
        // be an Activity for startActivity to succeed.
        intent.setClass(context, XMPhotoShowActivity.class);
        context.startActivity(intent);
    }

    private static boolean launchMainActivity(Context context, String pkgName) {
        // Receives an empty string when no activity matched and passes it unchanged to
        // launchComponent, whose return becomes this method's result.
        String mainName = findLauncherActivity(context, pkgName);
        return launchComponent(context, pkgName, mainName);
    }

    private static String findLauncherActivity(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        // The query has ACTION_MAIN but no CATEGORY_LAUNCHER, so any MAIN activity in the package
        // counts, not only the one shown in the launcher; the first entry in the returned list
        // wins.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setPackage(pkgName);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            return resolveInfos.get(0).activityInfo.name;
        }
        return "";
    }

}
