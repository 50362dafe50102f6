package com.ralsavik.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers shared by the app and the in-house libraries (listview, scroller, stopwatchcontrol,
 * control/navbar): resource lookups by name, unit, date and number conversions, alerts, e-mail and
 * keyboard handling. Dates and numbers use Locale.US so stored text reads back on every device.
 */
public final class Utility {

    /**
     * Static helpers only; no instances.
     */
    private Utility() {
    }

    // MARK :- resources by name (library layouts and ids live in the app's resource table)

    public static int getLayoutByName(String name, Context context) {
        // getIdentifier gives 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableIDByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // MARK :- screen units

    public static float getPixelFromDp(Context context, float dp) {
        // Example: 10 dp at density 2.0 gives 20 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float getDpFromPixel(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    // MARK :- numbers

    public static double roundToOneDecimalPlace(double value) {
        // Example: 2.46 gives 2.5 and 2.44 gives 2.4.
        return roundDecimals(value, "#.#");
    }

    public static double roundTo2Decimals(double value) {
        return roundDecimals(value, "#.##");
    }

    /**
     * At most two decimals and no trailing zeros: 2.5 gives "2.5", 2.456 gives "2.46", 3.0 gives "3".
     */
    public static String getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    public static int getRoundedOffValueToNearestWholeNumber(double value) {
        // Example: 2.5 gives 3 and -2.5 gives -2. The long from Math.round wraps when cast if it
        // is beyond int range.
        return (int) Math.round(value);
    }

    public static double roundDecimals(double value, String pattern) {
        // Locale.US gives a '.' separator that Double.valueOf parses. A comma locale would make it
        // throw. The pattern must have no grouping, because "1,234" does not parse either.
        return Double.valueOf(new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }

    // MARK :- dates

    /**
     * Returns null for a null date.
     */
    public static String convertDateObjectInFormat(Date date, String format) {
        if (date == null) return null;
        // SimpleDateFormat holds state while it works, so each call builds its own instead of
        // sharing one across threads.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Returns null when the text is null or does not match the format, so callers can try the next
     * format.
     */
    public static Date convertFormattedStringInDate(String dateString, String format) {
        if (dateString == null) return null;
        try {
            // Parsing is lenient and reads only a matching prefix. Trailing text is ignored, and
            // out-of-range fields roll over, so month 13 becomes January of the next year.
            return new SimpleDateFormat(format, Locale.US).parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Re-formats date text from one pattern to another; text that does not match the existing
     * pattern is returned unchanged.
     */
    public static String convertDateStringInFormat(String dateString, String existingFormat, String newFormat) {
        Date date = convertFormattedStringInDate(dateString, existingFormat);
        // A null input also ends up here and comes back as null.
        if (date == null) return dateString;
        return convertDateObjectInFormat(date, newFormat);
    }

    /**
     * 3725 seconds gives "01:02:05".
     */
    public static String convertSecondsIntoHH_MM_SS(long seconds) {
        // Hours are not capped: 90000 seconds gives "25:00:00". Negative input gives negative
        // fields.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    // MARK :- collections and JSON

    /**
     * Sorts the list in place by the text of each map's value at key (String order) and returns it.
     */
    public static ArrayList<HashMap<String, Object>> sortArrayListOfHashMapForKey(
            ArrayList<HashMap<String, Object>> list, final String key, final boolean ascending) {
        Collections.sort(list, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> first, HashMap<String, Object> second) {
                // Values compare as text. A missing key compares as "null", and numbers order by
                // characters, so "10" comes before "9".
                int result = String.valueOf(first.get(key)).compareTo(String.valueOf(second.get(key)));
                return ascending ? result : -result;
            }
        });
        return list;
    }

    public static String getStringFromJSONObjectAtKey(JSONObject jsonObject, String key) {
        String returnedValue = null;
        try {
            // Non-string values come back as their text. A missing key is logged and gives null.
            returnedValue = jsonObject.getString(key);
        } catch (JSONException e) {
            Log.e("Utility", "Exception occured in getting string from JSONObject for key " + key, e);
        }
        return returnedValue;
    }

    // MARK :- device

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isLocationFeatureExist(Context context) {
        // This reports only whether the hardware feature exists, not whether location is switched
        // on or permitted.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    /**
     * Moves focus from the tapped view to the edit text, with the cursor at the end of its text, and
     * shows the keyboard for it.
     */
    public static void transferFocusToEditTextFromView(View view, EditText editText, Activity activity) {
        view.clearFocus();
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Activity activity, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was shown.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    // MARK :- alerts, e-mail and calls

    public static void showAlert(Context context, String title, String message, String buttonText, int iconResource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(iconResource);
        // Not cancelable, so back and a tap outside do nothing. Only the button closes the alert.
        builder.setCancelable(false);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens an e-mail app chooser. The body is HTML; recipients may be null.
     */
    public static void sendEmail(Activity activity, String htmlBody, String subject, String[] recipients) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        if (recipients != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The HTML is turned into styled text before it goes into EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
        activity.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void makeCall(Context context, String phoneNumber) {
        // ACTION_DIAL needs no call permission, because the user places the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public static boolean isEmailValid(String email) {
        // email must not be null; Pattern.matcher throws NullPointerException on null.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // MARK :- bitmaps

    /**
     * Returns a copy of the bitmap whose chosen corners are rounded with the given radius in dp;
     * the other corners stay square.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int radius,
                                                boolean roundTopLeft, boolean roundTopRight,
                                                boolean roundBottomLeft, boolean roundBottomRight) {
        int width = input.getWidth();
        int height = input.getHeight();
        // ARGB_8888 keeps an alpha channel, so the cut-off corners can be transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The radius is in dp: 8 dp at density 3.0 gives 24 px.
        float roundPx = getPixelFromDp(context, radius);
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;

        // Rounded mask over the whole bitmap, then square patches over the corners kept square.
        canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);
        // Each patch fills one quarter of the mask, so the arc in that corner is filled back
        // square.
        if (!roundTopLeft) canvas.drawRect(0, 0, halfWidth, halfHeight, paint);
        if (!roundTopRight) canvas.drawRect(halfWidth, 0, width, halfHeight, paint);
        if (!roundBottomLeft) canvas.drawRect(0, halfHeight, halfWidth, height, paint);
        if (!roundBottomRight) canvas.drawRect(halfWidth, halfHeight, width, height, paint);

        // The mask must be drawn before this mode is set. SRC_IN then keeps input pixels only
        // where the mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(input, rect, rect, paint);
        return output;
    }

    // MARK :- logging

    public static void LHTLogs(String message, boolean isError) {
        if (isError) {
            // Errors and verbose messages go under different tags.
            Log.e("LHT Logs Errror", message);
        } else {
            Log.v("LHT Logs", message);
        }
    }
}
