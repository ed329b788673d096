/*
 * Describes a card and turns it into JSON. Builder collects a style, title, intent-backed actions,
 * icon buttons, an expiry value and refresh flags; build() hands them to the private constructor,
 * which copies each value and rejects positive, negative or neutral actions without a title.
 * composeJson then clears the card's stored images, runs the style's hook, uploads each button
 * icon and records the resulting URI, and finally serializes the card through CardHelper. Action
 * pairs a cloned Intent with an operation kind, can be started against a Context, and can
 * round-trip through a "#@#"-separated string.
 */
package net.ixlalor.shelf.card;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.net.URISyntaxException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.shelf.card.result.ComposeJsonResult;

public class Card {
    /**
     * Log tag used by Action's logging through getTag().
     */
    public final static String TAG=Card.class.getSimpleName();
    public String title;
    public Style style;
    public Action primaryAction;
    public Action shareAction;
    public String shareTitle;
    public Action positiveAction;
    public Action negativeAction;
    public Action neutralAction;
    public Action welcomeAction;
    /**
     * Raw list taken from Builder; stays null when no button was added, so readers must check for
     * null.
     */
    public List<Builder.ActionButton> actionList;
    public long expiresAt;
    public boolean refreshable;
    public boolean refreshOnShow;
    public boolean refreshOnNetworkChanged;

    /**
     * Copies every value through Builder's static getters and validates last, because validation
     * reads the copied fields; an untitled action therefore makes build() throw.
     */
    private Card(Builder builder) {
        title = Builder.getTitle(builder);
        style = Builder.getStyle(builder);
        primaryAction = Builder.getPrimaryAction(builder);
        welcomeAction = Builder.getWelcomeAction(builder);
        shareTitle = Builder.getShareTitle(builder);
        shareAction = Builder.getShareAction(builder);
        positiveAction = Builder.getPositiveAction(builder);
        negativeAction = Builder.getNegativeAction(builder);
        neutralAction = Builder.getNeutralAction(builder);
        actionList = Builder.getActionList(builder);
        expiresAt = Builder.getExpiresAt(builder);
        refreshable = Builder.isRefreshable(builder);
        refreshOnShow = Builder.isRefreshOnShow(builder);
        refreshOnNetworkChanged = Builder.isRefreshOnNetworkChanged(builder);

        validateActions();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * A null action is allowed because every action is optional; a non-null action whose title is
     * null or empty throws InvalidParameterException, so setPositiveAction("", a) followed by
     * build() fails.
     */
    public final void validateAction(Action action) {
        if (action == null) {
            return;
        }

        if (!TextUtils.isEmpty(action.title)) {
            return;
        } else {
            throw new InvalidParameterException("Parameter 'title' for a text action must not be empty");
        }
    }

    /**
     * Only the three titled button actions are checked; the primary, share and welcome actions may
     * have no title.
     */
    public final void validateActions() {
        validateAction(positiveAction);
        validateAction(negativeAction);
        validateAction(neutralAction);
    }

    /**
     * Returns 500 when there is no ContentResolver, the style's nonzero code, the first nonzero
     * icon upload code, 1300 when serialization yields null, and 0 with the JSON text on success;
     * a button without an icon throws instead.
     */
    public ComposeJsonResult composeJson(@NonNull Context context, final long channelId, final int tag) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return new ComposeJsonResult(500);
        }

        // clear all images of this card
        Uri imageUri = CardContract.CardImages.buildUri(channelId, tag);
        // Deleting first keeps icons from an earlier compose of the same channel and tag from
        // lingering; the indexed icon URIs built below sit under this same path.
        cr.delete(imageUri, null, null);


        // A null style is tolerated here and the style step is skipped.
        if (style != null) {
            // The style runs before any icon upload, so a nonzero return stops the compose before
            // icons are stored or JSON is built.
            int ret = style.onComposeJson(context, channelId, tag);
            if (ret != 0) {
                return new ComposeJsonResult(ret);
            }
        }
        if (actionList != null) {
            // Icons are handled in list order; buttons before a failing one have already been
            // uploaded when the loop stops.
            for (Builder.ActionButton actionButton : actionList) {
                if (Builder.ActionButton.getImage(actionButton) == null) {
                    throw new InvalidParameterException("Parameter 'icon' of the action button must not be empty");
                }
                Image icon = Builder.ActionButton.getImage(actionButton);
                // upload the icon and keep the uri it was stored under
                Image.ImageResult imageResult = icon.uploadImage(new Image.ImageUploader() {
                    @Override
                    public String upload(Bitmap bmp) {
                        Uri imageUri = CardContract.CardImages.buildIndexedUri(channelId, tag,
                                icon.hashCode());
                        return CardImageUploader.uploadImage(context, imageUri, bmp);
                    }
                });
                // iconUri is set before the error check, so it holds whatever URL the upload
                // returned even on failure; this field, not the transient image, is what Gson
                // writes.
                actionButton.iconUri = imageResult.url;
                if (imageResult.errorCode != 0) {
                    return new ComposeJsonResult(imageResult.errorCode);
                }
            }
        }

        // Serializes this whole card, including actionList with each button's iconUri filled in
        // above.
        String json = CardHelper.toJson(this);
        if (json != null) {
            return new ComposeJsonResult(0, json);
        } else {
            return new ComposeJsonResult(1300);
        }
    }

    @Override
    public String toString() {
        // Button strings are appended back to back with no separator.
        StringBuilder builder = new StringBuilder();
        if (actionList != null) {
            for (Builder.ActionButton actionButton : actionList) {
                builder.append(actionButton);
            }
        }
        return Card.class.getSimpleName() + "[title=" + title +
                ", style=" + style + ", primary=" + primaryAction + ", positive="
                + positiveAction + ", negative=" +
                negativeAction + ", neutral=" + neutralAction + ", shareTitle="
                + shareTitle + ", shareAction=" + shareAction + ", expire=" + expiresAt +
                ", refreshable=" + refreshable + ", refreshOnShow=" + refreshOnShow +
                ", refreshOnNetworkChanged=" + refreshOnNetworkChanged +
                ", actions=" + builder + "]";
    }

    /**
     * Fluent builder: the style is fixed by the constructor, every setter returns this, and the
     * static getters are how Card's constructor reads the values.
     */
    public static class Builder {
        public final Style style;
        public String title;
        public Action primaryAction;
        public Action shareAction;
        public String shareTitle;
        public Action positiveAction;
        public Action negativeAction;
        public Action neutralAction;
        public Action welcomeAction;
        /**
         * Created lazily by addActionButton, so it remains null for a card without buttons.
         */
        public List actionList;
        /**
         * Defaults: no expiry value and every refresh flag off unless a setter changes them.
         */
        public long expiresAt = 0;
        public boolean refreshable = false;
        public boolean refreshOnShow = false;
        public boolean refreshOnNetworkChanged = false;
        public static String getTitle(Builder builder) {
            return builder.title;
        }
        public static Style getStyle(Builder builder) {
            return builder.style;
        }
        public static Action getPrimaryAction(Builder builder) {
            return builder.primaryAction;
        }

        public static Action getWelcomeAction(Builder builder) {
            return builder.welcomeAction;
        }
        public static String getShareTitle(Builder builder) {
            return builder.shareTitle;
        }
        public static Action getShareAction(Builder builder) {
            return builder.shareAction;
        }
        public static Action getPositiveAction(Builder builder) {
            return builder.positiveAction;
        }
        public static Action getNegativeAction(Builder builder) {
            return builder.negativeAction;
        }
        public static Action getNeutralAction(Builder builder) {
            return builder.neutralAction;
        }
        public static List getActionList(Builder builder) {
            return builder.actionList;
        }
        public static long getExpiresAt(Builder builder) {
            return builder.expiresAt;
        }
        public static boolean isRefreshable(Builder builder) {
            return builder.refreshable;
        }
        public static boolean isRefreshOnShow(Builder builder) {
            return builder.refreshOnShow;
        }
        public static boolean isRefreshOnNetworkChanged(Builder builder) {
            return  builder.refreshOnNetworkChanged;
        }


        /**
         * Specify the style of this card.
         */
        public Builder(@NonNull Style style) {
            this.style = style;
        }

        /**
         * Set the title of the card.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the primary action of the card.
         */
        public Builder setPrimaryAction(@NonNull Action operation) {
            this.primaryAction = operation;
            return this;
        }

        /**
         * Set the welcome action for this card.
         */
        public  Builder setWelcomeAction(@NonNull Action operation) {
            this.welcomeAction = operation;
            return this;
        }

        /**
         * Set the share action for this card
         * @param shareTitle the share title
         * @param shareAction the intent started as an activity action
         */
        public Builder setShareAction(String shareTitle, @NonNull Intent shareAction) {
            this.shareTitle = shareTitle;
            // The share intent is always wrapped as an ACTIVITY action; Action clones the intent,
            // so later changes to the caller's intent have no effect.
            this.shareAction = new Action(Action.Operation.ACTIVITY, shareAction);
            return this;
        }

        /**
         * Set positive action for this card.
         * @param title the title set on the action
         * @param positiveAction the positive action
         */
        public Builder setPositiveAction(@NonNull String title, @NonNull Action positiveAction) {
            // The title is written onto the passed Action itself, so passing one Action to two
            // setters leaves both slots with the last title.
            this.positiveAction = positiveAction;
            this.positiveAction.setTitle(title);
            return this;
        }

        /**
         * Set the negative action for this card
         * @param title the title set on the action
         * @param negativeAction the negative action
         */
        public Builder setNegativeAction(@NonNull String title, @NonNull Action negativeAction) {
            this.negativeAction = negativeAction;
            this.negativeAction.setTitle(title);
            return this;
        }

        /**
         * Set the neutral action for this card
         * @param title the title set on the action
         * @param neutralAction the neutral action
         */
        public Builder setNeutralAction(@NonNull String title, @NonNull Action neutralAction) {
            this.neutralAction = neutralAction;
            this.neutralAction.setTitle(title);
            return this;
        }

        /**
         * Add an action button.
         * @param icon the icon of the button
         * @param text the text of the button
         * @param action the action of the button
         */
        public Builder addActionButton(Image icon, String text, Action action) {
            // Lazy creation keeps actionList null until the first button is added.
            if (actionList == null) {
                actionList = new ArrayList<>();
            }
            // ActionButton is an inner class of Builder, so each button is created through and
            // bound to this builder instance.
            actionList.add(new ActionButton(icon, text, action));
            return this;
        }

        /**
         * Set the expiry time.
         */
        public Builder setExpiresAt(long expiresAt) {
            this.expiresAt = expiresAt;
            return this;
        }

        /**
         * Set whether the card can be refreshed.
         */
        public Builder setRefreshable(boolean refreshable) {
            this.refreshable = refreshable;
            return this;
        }

        /**
         * Set whether the card should be refreshed when it's shown
         */
        public Builder setRefreshOnShow(boolean refreshOnShow) {
            this.refreshOnShow = refreshOnShow;
            return this;
        }

        /**
         * Set whether the card should be refreshed when network is changed
         */
        public Builder setRefreshOnNetworkChanged(boolean refreshOnNetworkChanged) {
            this.refreshOnNetworkChanged = refreshOnNetworkChanged;
            return this;
        }

        /**
         * Build the card.
         *
         * @return card
         */
        public Card build() {
            // May throw InvalidParameterException from the constructor's action validation.
            return new Card(this);
        }

        /**
         * One icon button; image is transient so Gson leaves it out, and iconUri is filled by
         * composeJson after the icon is uploaded.
         */
        public class ActionButton {
            public String text;
            public String iconUri;
            public Action action;
            public transient Image image;

            public ActionButton(Image icon, String text, Action action) {
                this.image = icon;
                this.text = text;
                this.action = action;
            }

            public static Image getImage(ActionButton actionButton) {
                return actionButton.image;
            }

            @Override
            public String toString() {
                return ActionButton.class.getSimpleName() + "[icon=" + iconUri +
                        ", text=" + text + ", action=" + action + "]";
            }
        }
    }

    /**
     * Pairs an operation kind with a private copy of an Intent; instances come only from the three
     * factory methods or unflattenFromString.
     */
    public static class Action {
        public enum Operation {
            ACTIVITY,
            SERVICE,
            BROADCAST
        }

        public String title;
        public Operation operation;
        public Intent intent;

        /**
         * Cloning detaches the action from the caller's Intent; a null intent fails here with an
         * exception.
         */
        private Action(Operation operation, Intent intent) {
            this.operation = operation;
            this.intent = (Intent)intent.clone();
        }

        public static Action newActivity(@NonNull Intent intent) {
            return new Action(Operation.ACTIVITY, intent);
        }

        public static Action newBroadcast(@NonNull Intent intent) {
            return new Action(Operation.BROADCAST, intent);
        }

        public static Action newService(@NonNull Intent intent) {
            return new Action(Operation.SERVICE, intent);
        }

        /**
         * Dispatches on the operation; failures are logged rather than thrown when they arrive as
         * ActivityNotFoundException or SecurityException, while any other exception propagates to
         * the caller.
         */
        public static void performAction(Context context, Card.Action action) {
            try {
                switch (action.operation) {
                    case ACTIVITY:
                        PackageManager pm = context.getPackageManager();
                        // Starts the activity only if at least one activity matches with
                        // MATCH_DEFAULT_ONLY, the same matching startActivity uses for implicit
                        // intents; otherwise it logs a warning.
                        if (pm.queryIntentActivities(action.intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                            context.startActivity(action.intent);
                        } else {
                            Log.w(Card.getTag(), "activity intent is invalid: " + action.intent.toString());
                        }
                        break;
                    case SERVICE:
                        // startService returns null when no matching service exists, which is
                        // logged as an error.
                        ComponentName cn = context.startService(action.intent);
                        if (cn == null) {
                            Log.e(Card.getTag(), "Cannot find the service: " + action.intent.toString());
                        }
                        break;
                    case BROADCAST:
                        context.sendBroadcast(action.intent);
                        break;
                    default:
                        break;
                }
            } catch (ActivityNotFoundException e) {
                // Thrown if the resolved activity still cannot be started.
                Log.e(Card.getTag(), "Cannot find the activity: " + action.intent.toString());
                e.printStackTrace();
            } catch (SecurityException e) {
                // A SecurityException from any branch, including activity and broadcast, lands
                // here with the service message.
                Log.e(Card.getTag(), "Cannot execute the service: " + action.intent.toString());
                e.printStackTrace();
            }
        }

        /**
         * Produces title, operation name and intent URI joined by "#@#", with a null title written
         * as empty; for the round trip to hold, neither the title nor the intent URI may contain
         * "#@#".
         */
        public String flattenToString() {
            final String seperator = "#@#";
            return (TextUtils.isEmpty(title) ? "" : title) + seperator + operation.name() + seperator + intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        public static Action unflattenFromString(@NonNull String action) {
            final String seperator = "#@#";
            // "#@#" has no regex metacharacters, so split matches it literally; a leading empty
            // title is kept, so "#@#ACTIVITY#@#intent:..." gives ["", "ACTIVITY", "intent:..."].
            String[] actionArray = action.split(seperator);
            // Fewer than three parts is rejected; parts beyond the third are ignored.
            if (actionArray.length < 3) {
                Log.w(Card.getTag(), "Invalid Action string: " + action);
                return null;
            }
            Intent intent = null;
            try {
                // Parse failure is logged and yields null rather than throwing.
                intent = Intent.parseUri(actionArray[2], Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Log.e(Card.getTag(), "Failed to parse uri: " + actionArray[2]);
                return null;
            }
            Operation op;
            // Operation names must match exactly, case included; an unknown name returns null
            // without logging.
            if (Operation.ACTIVITY.name().equals(actionArray[1])) {
                op = Operation.ACTIVITY;
            } else if (Operation.BROADCAST.name().equals(actionArray[1])) {
                op = Operation.BROADCAST;
            } else if (Operation.SERVICE.name().equals(actionArray[1])) {
                op = Operation.SERVICE;
            } else {
                return null;
            }
            Action ret = new Action(op, intent);
            // An empty title comes back as "", not null.
            ret.setTitle(actionArray[0]);
            return ret;
        }

        public Action setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        @Override
        public String toString() {
            return Action.class.getSimpleName() + "[title=" + title + ", operation=" + operation.name() + ", intent=" + intent + "]";
        }
    }

    /**
     * Base for card styles: subclasses supply the type string, and the style is serialized as part
     * of the card.
     */
    public static abstract class Style {
        public final String type;

        public Style(String type) {
            this.type = type;
        }

        /**
         * Hook run by composeJson before icon uploads; 0 means continue, and any other value is
         * returned to the caller as the compose result.
         */
        public int onComposeJson(@NonNull Context context, final long channelId, final int tag) {
            return 0;
        }

        @Override
        public String toString() {
            return Style.class.getSimpleName() + "[type=" + type + "]";
        }
    }

}
