/*
 * Posts and cancels a cleaning notification with a custom layout, and samples the text colors the
 * device uses for standard notifications so that layout can match them. NotificationBuilder
 * collects optional fields and applies only the ones that are set when it builds a Notification. A
 * lazily created singleton holds the app context and the NotificationManager. resolveColors
 * renders a throwaway notification and stores a primary color, a secondary color and a contrast
 * flag. showCleanNotification reads these when it fills its RemoteViews and posts the result under
 * CANCEL_ID_CLEAN.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.notifyclean.NotificationHandleService;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    /**
     * A mutable set of notification settings in which every field is optional; null means the
     * NotificationCompat default is kept.
     */
    public static class NotificationBuilder {
        private Context context;
        private Integer notificationId;
        private String title;
        private String content;
        private Integer smallIcon;
        private String ticker;
        private String contentInfo;
        private Boolean autoCancel;
        private Intent contentIntent;
        private Bitmap largeIcon;
        private Uri sound;
        private ArrayList<IntentRequest> extraActions;
        private ArrayList<IntentRequest> clickActions;
        private PendingIntent deleteIntent;
        private Integer flags;
        private RemoteViews contentView;
        private NotificationCompat.Style style;
        /**
         * Static accessor for the id that postNotification passes to notify.
         */
        public static Integer getNotificationId(NotificationBuilder builder)
        {

            return builder.notificationId;
        }

        private NotificationBuilder() {
        }

        /**
         * Falls back to the application context when context is null and decodes the launcher
         * bitmap as the large icon; newBuilder does neither of these.
         */
        private static NotificationBuilder create(int notificationId, String title, String content, Context context) {
            Context appContext = context;


            if (appContext == null) {
                appContext = AppContext.getContext();
            }
            NotificationBuilder builder = new NotificationBuilder();
            builder.notificationId = Integer.valueOf(notificationId);
            builder.title = title;
            builder.content = content;
            builder.smallIcon = AppInfoProvider.getDefaultIconId();
            builder.context = appContext;
            builder.largeIcon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
            return builder;
        }

        /**
         * Same as create, except that a non-null smallIcon replaces the default icon id.
         */
        public static NotificationBuilder createWithIcon(int notificationId, String title, String content, Integer smallIcon, Context context) {


            NotificationBuilder builder = create(notificationId, title, content, context);
            if (smallIcon != null) {
                builder.smallIcon = smallIcon;
            }
            return builder;
        }

        public NotificationBuilder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public NotificationBuilder setClickActions(ArrayList<IntentRequest> clickActions) {
            this.clickActions = clickActions;
            return this;
        }

        public NotificationBuilder setDeleteIntent(PendingIntent deleteIntent) {
            this.deleteIntent = deleteIntent;
            return this;
        }

        /**
         * This value replaces the built notification's flags outright instead of adding to them,
         * so it must hold the full set wanted.
         */
        public NotificationBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public NotificationBuilder setTicker(String ticker) {
            this.ticker = ticker;
            return this;
        }

        public NotificationBuilder setContentView(RemoteViews contentView) {
            this.contentView = contentView;
            return this;
        }

        public NotificationBuilder setContentIntent(Intent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public NotificationBuilder setStyle(NotificationCompat.Style style) {
            this.style = style;
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public NotificationBuilder setExtraActions(ArrayList<IntentRequest> extraActions) {
            this.extraActions = extraActions;
            return this;
        }

        public NotificationBuilder setContentInfo(String contentInfo) {
            this.contentInfo = contentInfo;
            return this;
        }

        /**
         * Copies each non-null field onto a NotificationCompat builder taken from
         * NotificationHelper2 under "normal", builds it, then patches the Notification itself. The
         * content intent is wrapped as a service PendingIntent, so it has to target a Service.
         */
        @SuppressLint("NewApi")
        private Notification buildNotification(Context context) {
            NotificationCompat.Builder builder = NotificationHelper2.createBuilder("normal");

            if (isSet(this.title)) {
                builder.setContentTitle(this.title);
            }
            if (isSet(this.content)) {
                builder.setContentText(this.content);
            }
            if (isSet(this.smallIcon)) {
                builder.setSmallIcon(this.smallIcon.intValue());
            }
            if (isSet(this.ticker)) {
                builder.setTicker(this.ticker);
            }
            if (isSet(this.contentInfo)) {
                builder.setContentInfo(this.contentInfo);
            }
            if (isSet(this.autoCancel)) {
                builder.setAutoCancel(this.autoCancel.booleanValue());
            }
            if (isSet(this.contentIntent)) {
                // Request code 0 is used for every PendingIntent here. Intents that differ only in
                // extras therefore map to the same PendingIntent. Immutable, as Android 12+ asks.
                builder.setContentIntent(PendingIntent.getService(context, 0, this.contentIntent, PendingIntent.FLAG_IMMUTABLE));
            }
            if (isSet(this.largeIcon)) {
                builder.setLargeIcon(this.largeIcon);
            }
            if (isSet(this.sound)) {
                builder.setSound(this.sound);
            }
            // Each IntentRequest's requestCode is used as the id of the view inside contentView
            // that receives the click, for example R.id.iv_clean in showCleanNotification. Without
            // a contentView the click actions are dropped.
            if (isSet(this.clickActions) && this.clickActions.size() > 0) {
                int size = this.clickActions.size();

                if (this.contentView != null) {
                    for (int i = 0; i < size; i++) {
                        IntentRequest actionInfo = this.clickActions.get(i);
                        PendingIntent pi = PendingIntent.getService(context, 0, actionInfo.intent, PendingIntent.FLAG_IMMUTABLE);
                        this.contentView.setOnClickPendingIntent(actionInfo.requestCode, pi);
                    }
                }
            }
            if (isSet(this.contentView)) {
                builder.setContent(this.contentView);
            }
            if (isSet(this.deleteIntent)) {
                builder.setDeleteIntent(this.deleteIntent);
            }
            if (isSet(this.style)) {
                builder.setStyle(this.style);
            }
            Notification notification = builder.build();

            // Set after build, so it overwrites every flag that build computed, including the
            // auto-cancel flag from setAutoCancel.
            if (isSet(this.flags)) {
                notification.flags = this.flags.intValue();
            }
            if (isSet(this.contentView)) {
                // Reuses the collapsed layout as the expanded view, so both show the same content.
                notification.bigContentView = this.contentView;
            }
            return notification;
        }

        private boolean isSet(Object value) {
            return value != null;
        }


        /**
         * Static entry point that postNotification uses to build from a builder it holds.
         */
        public static Notification buildNotification(NotificationBuilder builder, Context context)
        {
            return builder.buildNotification(context);

        }

        /**
         * Unlike create, keeps context exactly as given, even if null, and sets no large icon.
         */
        public static NotificationBuilder newBuilder(int notificationId, String title, String content, Context context) {
            NotificationBuilder builder = new NotificationBuilder();
            builder.notificationId = Integer.valueOf(notificationId);
            builder.title = title;
            builder.content = content;
            builder.smallIcon = AppInfoProvider.getDefaultIconId();
            builder.context = context;
            return builder;
        }
    }


    private static final String NOTIFICATION_SERVICE_NAME = "NotificationManager";
    public static final int CANCEL_ID_CLEAN = 4;
    public static final int PRIORITY_MAX = 128;
    public static final int PRIORITY_HIGH = 256;
    public static final int FLAG_INSISTENT = 8;
    public static final int FLAG_ONLY_ALERT_ONCE = 32;
    public static final int FLAG_AUTO_CANCEL = 64;
    public static final int FLAG_GROUP_SUMMARY = 512;
    public static final int FLAG_SHOW_LIGHTS = 2048;
    public static final int ALIGN_START = 17;
    public static final int REQUEST_CODE_FIRST = 16384;
    public static final int REQUEST_CODE_SCAN = 8192;
    public static final int REQUEST_CODE_SETTINGS = 4096;
    public static final int REQUEST_CODE_CLOSE = 16386;
    public static final int REQUEST_CODE_CANCEL = 16385;
    public static final int REQUEST_CODE_DETAIL = 16387;
    public static final int REQUEST_CODE_RESULT = 16388;
    public static final int REQUEST_CODE_LAST = 32768;
    /**
     * Created on the first getInstance call and never cleared within this class.
     */
    private static NotificationHelper instance;
    private final String titleKey = "title";
    private final String contentKey = "content";
    private Context context;
    private NotificationManager notificationManager;
    /**
     * 0 also means "not yet resolved". The getters run resolveColors again whenever their color is
     * still 0.
     */
    private int primaryTextColor;
    private int secondaryTextColor;
    /**
     * True while the primary color is far enough from black. It starts true, so before resolving
     * no white background is added.
     */
    private boolean hasContrast = true;

    private NotificationHelper(Context context) {
        this.primaryTextColor = 0;
        this.secondaryTextColor = 0;
        this.context = context;
        initNotificationManager();
    }

    /**
     * Depth-first walk that collects every TextView under root in layout order.
     */
    private void collectTextViews(View root, List<TextView> collected) {
        if (root == null || collected == null) {
            return;
        }
        if (root instanceof TextView) {
            collected.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectTextViews(group.getChildAt(i), collected);
            }
        }
    }

    /**
     * Compares colors by Euclidean distance in RGB, with alpha forced to opaque. Black against
     * white gives about 441.7, so they are not similar; black against gray (100,100,100) gives
     * about 173.2, which is below 180, so they are similar.
     */
    private boolean isSimilarColor(int c1, int c2) {
        int rgb1 = c1 | 0xFF000000;
        int rgb2 = c2 | 0xFF000000;
        int dr = Color.red(rgb1) - Color.red(rgb2);
        int dg = Color.green(rgb1) - Color.green(rgb2);
        int db = Color.blue(rgb1) - Color.blue(rgb2);
        return Math.sqrt(((dr * dr) + (dg * dg)) + (db * db)) < 180.0d;
    }

    /**
     * Builds the notification and posts it under the builder's id; tag is ignored. A later post
     * with the same id replaces the earlier one. Nothing happens if the manager was not obtained.
     */
    private void postNotification(NotificationBuilder builder, String tag) {
        if (this.notificationManager != null && builder != null) {
            this.notificationManager.notify(NotificationBuilder.getNotificationId(builder).intValue(), NotificationBuilder.buildNotification(builder, this.context));
        }
    }

    public void reset() {
    }

    /**
     * Uses the system NotificationManager from AppContext instead of the cached one, and swallows
     * any error thrown by notify.
     */
    private void safeNotify(int notificationId, Notification notification) {
        if (notification == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService("notification");
        if (notificationManager != null) {
            try {
                notificationManager.notify(notificationId, notification);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Builds a notification with the literal texts "title" and "content" and renders its content
     * view. It reads the color of the android title view and of the views showing those texts, and
     * if only one color is found it copies it to the other. Returns {0, 0} when there is no
     * content view.
     */
    private int[] sampleColorsFromBuilder() {
        NotificationCompat.Builder normalBuilder = NotificationHelper2.createBuilder("normal");
        normalBuilder.setContentTitle(this.titleKey);
        normalBuilder.setContentText(this.contentKey);
        normalBuilder.build();
        int[] colors = new int[]{0, 0};
        RemoteViews contentView = normalBuilder.createContentView();
        if (contentView == null) {
            return colors;
        }
        // The FrameLayout only serves as a parent for layout parameters and is never shown.
        ViewGroup root = (ViewGroup) contentView.apply(this.context, new FrameLayout(this.context));
        TextView titleTextView = (TextView) root.findViewById(android.R.id.title);
        if (titleTextView != null) {
            colors[0] = titleTextView.getCurrentTextColor();
        }
        findColorsByText(root, colors);
        if (colors[0] != 0 && colors[1] == 0) {
            colors[1] = colors[0];
        } else if (colors[0] == 0 && colors[1] != 0) {
            colors[0] = colors[1];
        }
        return colors;
    }

    /**
     * Inflates the default notification layout directly. The primary color comes from the title
     * view, or else from the largest text; the secondary color comes from the smallest text. For
     * example, sizes 14, 12 and 11 with no title view give the primary color from the 14 and the
     * secondary from the 11.
     */
    private int[] sampleColorsFromLayout() {
        int[] colors = new int[]{0, 0};
        Notification notification = NotificationHelper2.createBuilder("normal").build();
        RemoteViews contentView = notification.contentView;
        if (contentView == null) {
            return colors;
        }
        ViewGroup root = (ViewGroup) LayoutInflater.from(this.context).inflate(contentView.getLayoutId(), null);
        TextView titleTextView = (TextView) root.findViewById(android.R.id.title);
        if (titleTextView != null) {
            colors[0] = titleTextView.getCurrentTextColor();
        }
        ArrayList<TextView> textViews = new ArrayList<>();
        collectTextViews(root, textViews);
        if (textViews.isEmpty()) {
            return colors;
        }

        // These start beyond any real text size, so the first view compared replaces them.
        float maxSize = -2.1474836E09F;
        float minSize = 2.1474836E09F;
        int maxIndex = 0;
        int minIndex = 0;
        int idx = 0;
        for (TextView tv : textViews) {
            float size = tv.getTextSize();
            // The largest size is tracked only when the title view gave no color.
            if (colors[0] == 0 && size > maxSize) {
                maxSize = size;
                maxIndex = idx;
            }
            if (size < minSize) {
                minSize = size;
                minIndex = idx;
            }
            idx++;
        }
        if (colors[0] == 0) {
            colors[0] = textViews.get(maxIndex).getCurrentTextColor();
        }
        colors[1] = textViews.get(minIndex).getCurrentTextColor();
        return colors;
    }

    /**
     * Fills colors[0] from the first TextView reading titleKey and colors[1] from the first one
     * reading contentKey, each only while it is still 0. The walk stops once both are set.
     */
    private void findColorsByText(View root, int[] colors) {
        if (root == null || colors == null || colors.length != 2) {
            return;
        }
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            String text = tv.getText().toString();
            if (colors[0] == 0 && this.titleKey.equals(text)) {
                colors[0] = tv.getCurrentTextColor();
            } else if (colors[1] == 0 && this.contentKey.equals(text)) {
                colors[1] = tv.getCurrentTextColor();
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                findColorsByText(group.getChildAt(i), colors);
                if (colors[0] != 0 && colors[1] != 0) {
                    return;
                }
            }
        }
    }


    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper(AppContext.getContext());
        }
        return instance;
    }

    /**
     * The context argument is ignored; the singleton always uses AppContext.
     */
    public static NotificationHelper getInstanceWithContext(Context context) {
        return getInstance();
    }

    private void initNotificationManager() {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        }
    }

    /**
     * Cancels by id only; tag is not used.
     */
    private void cancelNotification(int notificationId, String tag) {
        if (this.notificationManager == null) {

            return;
        }
        this.notificationManager.cancel(notificationId);
    }

    public void cancelById(int notificationId) {
        cancelNotification(notificationId, null);
    }

    /**
     * An activity context samples the inflated layout, and any other context samples the builder's
     * rendered view. Any error leaves both colors at 0. hasContrast changes only when a primary
     * color was found, so a failed sample keeps the previous value.
     */
    public void resolveColors() {
        int[] colors;
        try {
            if (this.context instanceof AppCompatActivity) {
                colors = sampleColorsFromLayout();
            } else {
                colors = sampleColorsFromBuilder();
            }
        } catch (Throwable th) {
            colors = new int[]{0, 0};
        }
        this.primaryTextColor = colors[0];
        this.secondaryTextColor = colors[1];
        if (this.primaryTextColor != 0) {
            this.hasContrast = !isSimilarColor(Color.BLACK, this.primaryTextColor);
        }
    }

    public int getSecondaryTextColor() {
        if (this.secondaryTextColor == 0) {
            resolveColors();
        }
        return this.secondaryTextColor;
    }

    /**
     * found is substituted into the clean_find_size string, and the string's HTML markup is parsed
     * into styled text for the size view.
     */
    public void showFoundSize(String found) {
        showCleanNotification(Html.fromHtml(this.context.getString(R.string.clean_find_size, found)), "action.2345.clean.fromnotifition", "action.2345.clean.canceled");
    }

    /**
     * Fills the notifition_clean layout, then routes both the clean button click and the dismissal
     * to NotificationHandleService. Both intents carry key_event_type cleanNotification;
     * clickAction and deleteAction tell them apart.
     */
    private void showCleanNotification(CharSequence title, String clickAction, String deleteAction) {
        RemoteViews content = new RemoteViews(this.context.getPackageName(), R.layout.notifition_clean);
        // Colors apply only if resolveColors or a getter ran earlier; otherwise the layout's own
        // colors stay.
        if (this.primaryTextColor != 0) {
            content.setTextColor(R.id.tv_clean_size, this.primaryTextColor);
        }
        if (this.secondaryTextColor != 0) {
            content.setTextColor(R.id.text1, this.secondaryTextColor);
        }
        // Without contrast, the root gets an opaque white background.
        if (!this.hasContrast) {
            content.setInt(R.id.notification_root, "setBackgroundColor", Color.WHITE);
        }
        content.setTextViewText(R.id.tv_clean_size, title);


        Intent clickIntent = new Intent(clickAction).setClass(this.context, NotificationHandleService.class);
        clickIntent.putExtra("key_event_type", "cleanNotification");

        IntentRequest mainClick = new IntentRequest(R.id.iv_clean, clickIntent);
        ArrayList<IntentRequest> actions = new ArrayList<>();
        actions.add(mainClick);

        Intent deleteIntent = new Intent(deleteAction).setClass(this.context, NotificationHandleService.class);
        deleteIntent.putExtra("key_event_type", "cleanNotification");
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent that matches this
        // one.
        PendingIntent deletePi = PendingIntent.getService(this.context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The notification id is CANCEL_ID_CLEAN, the one dismissCleanNotification removes.
        postNotification(NotificationBuilder.newBuilder(CANCEL_ID_CLEAN, null, "正在拖慢手机速度", this.context).setFlags(Notification.FLAG_AUTO_CANCEL).setAutoCancel(true).setContentIntent(clickIntent).setContentView(content).setClickActions(actions).setDeleteIntent(deletePi), null);
    }

    public int getPrimaryTextColor() {
        if (this.primaryTextColor == 0) {
            resolveColors();
        }
        return this.primaryTextColor;
    }

    /**
     * Resolving is tied to the primary color, so while it stays 0 every call samples again.
     */
    public boolean isContrastEnabled() {
        if (this.primaryTextColor == 0) {
            resolveColors();
        }
        return this.hasContrast;
    }

    public void dismissCleanNotification() {
        cancelById(CANCEL_ID_CLEAN);
    }
}
