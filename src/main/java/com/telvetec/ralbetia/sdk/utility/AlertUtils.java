/*
 * Builds and shows dialogs from custom layouts: message alerts with one or two buttons, a
 * three-button choice dialog, a progress dialog, and a popup for switching the REST server URL.
 * The message alerts go through getViewMessage, which inflates the shared layout and uses
 * setupTitle and bindImageView to hide the title or image when they are absent. The nested Server
 * class reads a JSON list of past URLs from shared preferences, lets the user pick or type one,
 * and checks the input. It then updates RalbetiaRestClient, notifies the caller and saves the list
 * with the chosen URL first.
 */
package com.telvetec.ralbetia.sdk.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetec.ralbetia.sdk.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

public abstract class AlertUtils {

    /**
     * Inflates layoutId with no parent and fills its title and image views. The title is hidden
     * when null or empty; the image is hidden unless it is an Integer or a String. The ids must
     * exist in that layout, because the views found are used without null checks.
     */
    public static View setupTitle(Context context, @LayoutRes int layoutId, @IdRes int titleView, @Nullable String title, @IdRes int imageView, @Nullable Object image){
        View customAlert = LayoutInflater.from(context).inflate(layoutId, null);
        TextView titleTextView = customAlert.findViewById(titleView);
        titleTextView.setTypeface(null, Typeface.BOLD);
        if( TextUtils.isEmpty(title) )
            titleTextView.setVisibility(View.GONE);
        else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        ImageView imageViewTmp = customAlert.findViewById(imageView);
        bindImageView(imageViewTmp, image);

        return customAlert;
    }

    @NonNull
    private static View getViewMessage(Context context, @Nullable String title, @NonNull String message, @Nullable Object image) {
        View customAlert = setupTitle(context, R.layout.view_custom_dialog, R.id.textView_title, title, R.id.imageView, image);

        TextView messageView = customAlert.findViewById(R.id.textView_message);
        messageView.setText(message);
        return customAlert;
    }

    private static void bindImageView(ImageView imageViewTmp, Object image) {
        // An Integer is used as a drawable resource id and a String is handed to the ImageLoader
        // singleton; any other value, null included, hides the view.
        if( image instanceof Integer )
            imageViewTmp.setImageResource((Integer)image);
        else if( image instanceof  String )
            ImageLoader.getInstance().displayImage((String)image, imageViewTmp);
        else
            imageViewTmp.setVisibility(View.GONE);
    }

    public static AlertDialog showAlertDialog(Context context, @NonNull String message){
        return showAlertDialog(context, null, message, null, context.getString(android.R.string.ok), (DialogInterface.OnClickListener)null);
    }

    public static AlertDialog showAlertDialog(Context context, @NonNull String message, @NonNull DialogInterface.OnClickListener listener){
        return showAlertDialog(context, null, message, null, context.getString(android.R.string.ok), listener);
    }

    /**
     * The string passed as title becomes the positive button's label; the dialog shows no separate
     * title.
     */
    public static AlertDialog showNeutralAlertDialog(Context context, @NonNull String message, @NonNull String title, boolean cancelable, @NonNull DialogInterface.OnClickListener listener){
        return showAlertDialog(context, null, message, null, title, cancelable, listener);
    }

    /**
     * Null or empty button texts fall back to the platform's Cancel and OK labels.
     */
    public static AlertDialog showAlertDialog(Context context, @Nullable String title, @NonNull String message, @Nullable Object image, @Nullable String positiveText, @Nullable String negativeText, DialogInterface.OnClickListener listenerPositiveButton, DialogInterface.OnClickListener listenerNegativeButton) {
        View customAlert = getViewMessage(context, title, message, image);

        // Not cancelable, so back presses and outside touches do not close it; only a button does.
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(customAlert)
                .setNegativeButton(TextUtils.isEmpty(negativeText) ? context.getString(android.R.string.cancel) : negativeText, listenerNegativeButton)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok): positiveText, listenerPositiveButton)
                .show();
    }

    public static AlertDialog showAlertDialog(Context context, @Nullable String title, @NonNull String message, @Nullable Object image, @Nullable String positiveText, @Nullable DialogInterface.OnClickListener listener) {
        View customAlert = getViewMessage(context, title, message, image);
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(customAlert)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok): positiveText, listener)
                .show();
    }

    /**
     * The only message variant where the caller decides whether the dialog can be cancelled.
     */
    public static AlertDialog showAlertDialog(Context context, @Nullable String title, @NonNull String message, @Nullable Object image, @Nullable String positiveText, boolean cancelable, @Nullable DialogInterface.OnClickListener listener) {
        View customAlert = getViewMessage(context, title, message, image);
        return new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setView(customAlert)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok): positiveText, listener)
                .show();
    }

    /**
     * Tags stored on the three buttons and passed to the listener as its which argument: 0, 1 and
     * 2 for the first, second and third buttons.
     */
    public static final int TAG_BUTTON_1 = 0;
    public static final int TAG_BUTTON_2 = 1;
    public static final int TAG_BUTTON_3 = 2;

    /**
     * The buttons belong to the inflated layout, not to the builder, so one shared
     * View.OnClickListener reads each button's tag. The title and image are always set here, so
     * image must be a valid drawable id.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, @DrawableRes int image,
                                              @NonNull String firstButtonText, @NonNull String secondButtonText,
                                              @NonNull String thirdButtonText, final @NonNull DialogInterface.OnClickListener listener){

        View customAlert = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog_three_choice, null);
        TextView titleView = customAlert.findViewById(R.id.textView_title);
        titleView.setText(title);

        TextView messageView = customAlert.findViewById(R.id.textView_message);
        messageView.setText(message);

        ImageView imageView = customAlert.findViewById(R.id.imageView);
        imageView.setImageResource(image);

        Button button1 = customAlert.findViewById(R.id.button1);
        button1.setTag(TAG_BUTTON_1);
        button1.setText(firstButtonText);

        Button button2 = customAlert.findViewById(R.id.button2);
        button2.setTag(TAG_BUTTON_2);
        button2.setText(secondButtonText);

        Button button3 = customAlert.findViewById(R.id.button3);
        button3.setTag(TAG_BUTTON_3);
        button3.setText(thirdButtonText);

        // The click listener below captures this dialog so it can hand it to the caller and then
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(customAlert)
                .show();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int)v.getTag();
                // The caller's listener runs before dismissal and receives 0 to 2, not the
                // negative DialogInterface BUTTON_ constants.
                listener.onClick(dialog, tag);
                dialog.dismiss();
            }
        };

        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        button3.setOnClickListener(clickListener);

        return dialog;
    }

    public static ProgressDialog showLoading(Context context, String textLoading){
        // Shows a progress dialog with no title; the caller holds the result and must dismiss it.
        return ProgressDialog.show(context, null, textLoading);
    }

    public static class Server {
        /**
         * Preference key for a JSON array of server URLs, most recently chosen first.
         */
        private static final String KEY_SERVER_DEBUG_LIST = "key-server-debug";
        /**
         * generateMessage picks one of these at random for the popup's header text.
         */
        private static String[] mServerChangeMessage = {
                "Il faut viser la lune, parce qu’au moins, si vous échouez, vous finirez dans les étoiles.\n~ Oscar Wilde ~",
                "La meilleure façon de prédire l’avenir est de le créer.\n~ Peter Drucker ~",
                "Le désir de bien faire est un puissant moteur. Celui de faire du bien est plus puissant encore.\n~ Michael Aguilar ~",
                "Croyez en vos rêves et ils se réaliseront peut-être. Croyez en vous et ils se réaliseront sûrement.\n~ Martin Luther King ~",
                "Celui qui veut réussir trouve un moyen. Celui qui veut rien faire trouve une excuse.\n~ Proverbe ~",
                "Le pessimisme est affaire d’humeur, l’optimisme est affaire de volonté.\n~ Emile-Auguste Alain ~",
                "Vous ne trouverez jamais ce que vous ne cherchez pas.\n~ Confucius ~",
                "La sagesse suprême, c’est d’avoir des rêves assez grands pour ne pas les perdre de vue pendant qu’on les poursuit.\n~ Francis Scott Fitzgerald ~",
                "Si vous pouvez le rêver, vous pouvez le faire.\n~ Walt Disney ~",
                "Notre vie vaut ce qu’elle nous a coûté d’efforts.\n~ François Mauriac ~",
                "Le seul endroit où le succès précède le travail est dans le dictionnaire.\n~ Vidal Sassoon ~",
                "Pierre qui roule n'amasse pas mousse.\n~ Expression populaire ~",
                "On peut tout ce qui ne dépend que de notre volonté.\n~ Marcel Proust ~",
                "Il n’y a qu’une façon d’échouer, c’est d’abandonner avant d’avoir réussi.\n~ Georges Clémenceau ~",
                "Rien de grand ne s’est accompli sans passion.\n~ Hegel ~",
        };
        /**
         * Counts invalid submissions; it is reset each time the popup opens and after it goes past
         * 3.
         */
        private static int mKiddingCounter;

        public static void showPopupToChangeServer(final Activity activity, final Callback callback) {
            mKiddingCounter = 0;
            // Captured before any change so the callback receives both the old and the new URL.
            final String previousServerUrl = RalbetiaRestClient.getServerUrl();

            final SharedPreferences sharedPrefs = activity.getSharedPreferences("server-debug-pref", Context.MODE_PRIVATE);
            // With nothing stored, the list defaults to a one-element JSON array holding the
            // current server URL.
            String serverListInFormatJSON = sharedPrefs.getString(KEY_SERVER_DEBUG_LIST, "[\""+previousServerUrl+"\"]");
            JSONArray serverListJSON = JSONUtils.newJSONArray(serverListInFormatJSON);
            // Shared by the adapter and the OK handler, which reorders it before saving.
            final List<String> arrayList = new ArrayList<>(serverListJSON.length());
            for (int i=0; i < serverListJSON.length(); i++) {
                arrayList.add(JSONUtils.getString(serverListJSON, i));
            }

            final ServerAdapter adapter = new ServerAdapter(activity, arrayList);
            View view = LayoutInflater.from(activity).inflate(R.layout.view_debug_server, null);

            ((TextView)view.findViewById(R.id.textView)).setText(generateMessage());

            final EditText editText = view.findViewById(R.id.editText);
            editText.setText(previousServerUrl);
            editText.setSelection(previousServerUrl.length());

            ListView listView = view.findViewById(R.id.listView);
            listView.setOnItemClickListener(new ItemServerClickListener(editText));
            listView.setAdapter(adapter);

            // The positive button gets a null listener here and its own click handler after
            // show(). A builder listener would close the dialog on every click; this way invalid
            // input keeps it open. getButton only returns the button once the dialog is shown.
            final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

            final Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order (empty, no http prefix, contains a space), and the
                    // first failure shows its error and keeps the dialog open. A value starting
                    // with https passes the prefix check.
                    String newUrl = editText.getText().toString().trim();

                    if (TextUtils.isEmpty(newUrl)) {
                        displayError("Say something");
                        return;
                    }

                    if (!newUrl.startsWith("http")) {
                        displayError("With a http something");
                        return;
                    }

                    if (newUrl.contains(" ")) {
                        displayError("No white space");
                        return;
                    }

                    // Reached only when every check passes: the client URL is set, the caller
                    // notified, and the URL moved to the front of the history.
                    RalbetiaRestClient.setServerUrl(newUrl);
                    callback.onServerChanged(previousServerUrl, newUrl);
                    Toast.makeText(activity, "Done: "+newUrl, Toast.LENGTH_SHORT).show();
                    // Removing before inserting keeps the list free of duplicates: [a, b, c] with
                    // b gives [b, a, c]; with d it gives [d, a, b, c].
                    arrayList.remove(newUrl);
                    arrayList.add(0, newUrl);

                    JSONArray newServerList = new JSONArray();
                    for (String server : arrayList) {
                        newServerList.put(server);
                    }
                    // apply() saves asynchronously.
                    sharedPrefs.edit().putString(KEY_SERVER_DEBUG_LIST, newServerList.toString()).apply();
                    alertDialog.dismiss();
                }


                private void displayError(String errorMessage) {
                    // For the first three errors the text grows by one "again" each time: the
                    // first reads "Nice joke, try again !" and then the reason. On the fourth
                    // error a fixed text is shown and the counter returns to 0, so the cycle
                    // starts over.
                    mKiddingCounter++;

                    if (mKiddingCounter > 3) {
                        editText.setError("Oh come on......");
                        mKiddingCounter = 0;
                    }

                    else {
                        String attemptMessage = "Nice joke, try ";
                        for (int i=0; i<mKiddingCounter; i++)
                            attemptMessage += "again ";
                        attemptMessage += "!\n"+errorMessage+" next time..";
                        editText.setError(attemptMessage);
                    }
                }

            });

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's Done action runs the same checks as tapping OK.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        button.performClick();
                        return true;
                    }
                    return false;
                }
            });

            alertDialog.show();
        }

        private static String generateMessage() {
            int min = 0;
            int max = mServerChangeMessage.length - 1;
            Random rand = new Random();

            // nextInt(length) yields 0 to length - 1; with the 15 messages the index runs from 0
            // to 14.
            int randomNum = rand.nextInt((max - min) + 1) + min;
            return mServerChangeMessage[randomNum];
        }

        /**
         * Lists each URL with the platform's single-line text item.
         */
        private static class ServerAdapter extends ArrayAdapter<String> {

            public ServerAdapter(@NonNull Context context,
                                 @NonNull List<String> objects) {
                super(context, android.R.layout.simple_list_item_1, objects);
            }
        }

        private static class ItemServerClickListener implements  AdapterView.OnItemClickListener {
            private EditText mEditText;

            public ItemServerClickListener(EditText editText) {
                mEditText = editText;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerAdapter adapter = (ServerAdapter)parent.getAdapter();
                String item = adapter.getItem(position);
                mEditText.setText(item);
                mEditText.setSelection(item.length());
            }
        }

        /**
         * Called after a URL passes the checks and is set on the client, with the URL in use when
         * the popup opened and the new one.
         */
        public interface Callback {
            void onServerChanged(String oldUrl, String newUrl);
        }
    }
}
