/*
 * Runs a right-triangle calculator screen. Three decimal fields hold two legs and a hypotenuse,
 * and pressing calculate fills whichever fields are empty from the others by the Pythagorean
 * relation, rounded to three decimals. onCreate may first request a full-screen ad, then bumps a
 * launch counter kept in a private file, then builds the views. Those views include an on-screen
 * keypad that edits the focused field and a banner ad sized by screen class. The counter and the
 * rateShown flag decide whether leaving the screen asks for a rating first or simply finishes, and
 * the activity itself listens to the interstitial, showing it once loaded and releasing it once
 * dismissed.
 */
package an.PythPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StartCalculator extends Activity implements InterstitialAdListener {
    EditText num1Field, num2Field, num3Field;
    /**
     * Shared by every instance in the process, so a recreated activity (for example after
     * rotation) sees the time of the last interstitial request and skips another within 10
     * seconds.
     */
    static long lastAdTime = 0;
    Button buttonCalc, buttonExit;
    Typeface typeface;
    /**
     * Stays empty on the very first launch and otherwise holds the incremented count read from
     * storage; the empty value is what makes exit and back offer the rating dialog.
     */
    String launchCount = "";
    /**
     * Set once the rating dialog has been shown, so a later exit or back press finishes instead of
     * prompting again.
     */
    Boolean rateShown = false;

    /**
     * Masks the size bits of screenLayout and compares them against LARGE, so both large and
     * xlarge screens count as large.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Because this activity is the listener, onAdLoaded shows the ad as soon as it arrives and
     * onInterstitialDismissed frees it.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    /**
     * Fills each empty field from the other two, running the three cases in order; non-numeric
     * text makes parseDouble throw, which the calculate button turns into the error dialog.
     */
    public void calculate() {
        String num1S = num1Field.getText().toString();
        String num2S = num2Field.getText().toString();
        String num3S = num3Field.getText().toString();

        // First field empty: it is a leg, found as sqrt(c² − b²); e.g. second 3 and third 5 give
        // sqrt(25 − 9) = 4, written as "4.0". A hypotenuse shorter than the leg gives a negative
        // root argument and the text NaN.
        if (num1S.equals(""))
        {
            // Values defaulted here stay "0" for the later checks, so when two fields are empty
            // only this first case runs; e.g. with only the third field at 5, the first field gets
            // 5.0 and the second stays empty.
            if (num2S.equals("")) num2S = "0";
            if (num3S.equals("")) num3S = "0";

            double num2 = Double.parseDouble(num2S);
            double num3 = Double.parseDouble(num3S);
            double result = Math.sqrt(num3*num3-num2*num2);

            // Rounds half up to three decimals: 2.64575 becomes floor(2645.75 + 0.5) = 2646, then
            // 2.646 after the division below.
            result = Math.floor(result*1000+0.5);

            String resultS = String.valueOf(result/1000.0);

            EditText field1 = (EditText) findViewById(R.id.num);
            field1.setText(resultS);

        }

        // Second field empty: the other leg, sqrt(c² − a²), with the same rounding and the same
        // defaulting to zero.
        if (num2S.equals(""))
        {
            if (num1S.equals("")) num1S = "0";
            if (num3S.equals("")) num3S = "0";

            double num1 = Double.parseDouble(num1S);
            double num3 = Double.parseDouble(num3S);
            double result = Math.sqrt(num3*num3-num1*num1);

            result = Math.floor(result*1000+0.5);
            String resultS = String.valueOf(result/1000.0);

            EditText field = (EditText) findViewById(R.id.num2);
            field.setText(resultS);
        }

        // Third field empty: the hypotenuse, sqrt(a² + b²); e.g. 3 and 4 give 5, shown as "5.0".
        if (num3S.equals(""))
        {
            if (num1S.equals("")) num1S = "0";
            if (num2S.equals("")) num2S = "0";

            double num1 = Double.parseDouble(num1S);
            double num2 = Double.parseDouble(num2S);
            double result = Math.sqrt(num1*num1+num2*num2);

            // Math.round on a non-negative root gives the same result as the floor-plus-half
            // rounding used above.
            result = Math.round(result*1000);
            String resultS = String.valueOf(result/1000.0);

            EditText field = (EditText) findViewById(R.id.num3);
            field.setText(resultS);
        }
    }

    /**
     * Edits the focused field at its cursor for the keypad: any string other than "del" is
     * inserted, and "del" removes the character before the cursor.
     */
    public void inputDigit(String dig) {
        // Falls back to the first field when neither of the other two has focus.
        EditText field = (EditText) findViewById(R.id.num);
        if (((EditText) findViewById(R.id.num2)).hasFocus()) field = (EditText) findViewById(R.id.num2);
        else if (((EditText) findViewById(R.id.num3)).hasFocus()) field = (EditText) findViewById(R.id.num3);

        int pos = field.getSelectionStart();

        // A negative selection start means there is no cursor, so input goes at the end of the
        // text.
        if (pos<0) pos = field.getText().toString().length();

        if (dig!="del")
        {
            String txt = field.getText().toString();
            // Inserting "5" into "12" at position 1 gives "152" and moves the cursor to 2; the
            // cursor advances by one, which matches the single-character keys.
            txt = txt.substring(0, pos)+dig+txt.substring(pos, txt.length());
            field.setText(txt);

            pos++;
            field.setSelection(pos);
        }
        else
        {
            String txt = field.getText().toString();
            // Deleting at position 2 of "152" gives "12" with the cursor at 1; at position 0 the
            // text is unchanged because the second piece covers the whole string.
            txt = txt.substring(0, Math.max(pos-1,0))+txt.substring(pos, txt.length());
            field.setText(txt);

            field.setSelection(Math.max(pos-1,0));
        }
    }

    /**
     * Shown by the calculate button when calculate throws; OK simply dismisses it.
     */
    public void showErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Error");
        dialog.setMessage("Value is not valid!");
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        dialog.setIcon(R.drawable.icon3);
        dialog.show();
    }

    /**
     * Marks the prompt as shown before displaying it, so the exit and back handlers finish on
     * their next press.
     */
    public void showRateDialog() {
        rateShown = true;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Rate this App!");
        dialog.setMessage("Please Rate this App.");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opening the store entry can fail, for example when no app handles market links;
                // the failure is swallowed and the dialog just closes.
                try {
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=an.PythPro"));
                    startActivity(myAppLinkToMarket);
                } catch (Exception e) {
                }
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining closes the calculator, since this dialog is only reached while leaving
                // it.
                finish();
            }
        });
        dialog.setIcon(R.drawable.icon3);
        dialog.show();
    }

    public void initViews() {
        // The layout must be set before any findViewById below, otherwise the lookups return null.
        setContentView(R.layout.main);
        // Any failure in the banner setup is swallowed so the fields and keypad are still wired;
        // bannerAd may then stay null, which onDestroy tolerates.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.adViewContainer);
            // Large and xlarge screens get the 90-high banner, smaller screens the 50-high one.
            if (isLargeScreen(this)) {
                bannerAd = new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
            } else {
                bannerAd = new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            }
            layout.addView(bannerAd);

            bannerAd.loadAd();

            bannerAd.setAdListener(new AdListener() {

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });

        } catch (Exception e) {
        }

        buttonCalc = (Button) findViewById(R.id.buttoncalc);
        buttonExit = (Button) findViewById(R.id.exitbutton);

        num1Field = (EditText) findViewById(R.id.num);
        // A decimal-number input type, so typed text matches what parseDouble expects.
        num1Field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        num2Field = (EditText) findViewById(R.id.num2);
        num2Field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        num3Field = (EditText) findViewById(R.id.num3);
        num3Field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Loaded from the app's assets and applied to the fields, labels and most keypad buttons
        // below.
        typeface = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        ((EditText) findViewById(R.id.num)).setTypeface(typeface);
        ((EditText) findViewById(R.id.num2)).setTypeface(typeface);
        ((EditText) findViewById(R.id.num3)).setTypeface(typeface);

        ((TextView) findViewById(R.id.label1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.label2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.label3)).setTypeface(typeface);
        ((TextView) findViewById(R.id.label4)).setTypeface(typeface);

        ((Button) findViewById(R.id.buttoncalc)).setTypeface(typeface);
        ((Button) findViewById(R.id.exitbutton)).setTypeface(typeface);

        ((Button) findViewById(R.id.beins3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bzwei3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bdrei3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bvier3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bfuenf3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bsechs3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bsieben3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bacht3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bneun3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bnull3)).setTypeface(typeface);
        ((Button) findViewById(R.id.bdel)).setTypeface(typeface);

        buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Prompts for a rating only on the first launch and only once; every other press
                // closes the screen.
                if (launchCount == "") {
                    if (!rateShown) showRateDialog();
                    else finish();
                } else finish();
            }
        });

        buttonCalc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception from calculate, such as a parse failure on non-numeric text, is
                // reported in a dialog instead of ending the activity.
                try {
                    calculate();
                } catch (Exception ex) {
                    showErrorDialog();
                }
            }
        });

        ((Button) findViewById(R.id.beins3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("1");
            }
        });

        ((Button) findViewById(R.id.bzwei3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("2");
            }
        });

        ((Button) findViewById(R.id.bdrei3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("3");
            }
        });

        ((Button) findViewById(R.id.bvier3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("4");
            }
        });

        ((Button) findViewById(R.id.bfuenf3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("5");
            }
        });

        ((Button) findViewById(R.id.bsechs3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("6");
            }
        });

        ((Button) findViewById(R.id.bsieben3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("7");
            }
        });

        ((Button) findViewById(R.id.bacht3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("8");
            }
        });

        ((Button) findViewById(R.id.bneun3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("9");
            }
        });

        ((Button) findViewById(R.id.bnull3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("0");
            }
        });

        ((Button) findViewById(R.id.bpunkt3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit(".");
            }
        });

        ((Button) findViewById(R.id.bdel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDigit("del");
            }
        });
    }

    /**
     * Reads the stored count; when the file cannot be read, as on first launch, it writes "1" and
     * leaves launchCount empty, which is what triggers the rating prompt.
     */
    public void updateLaunchCount() {
        try {
            FileInputStream input = openFileInput("pythpro_count");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            launchCount = reader.readLine();
            reader.close();
        } catch (Exception e) {
            try {
                FileOutputStream fOut = openFileOutput("pythpro_count", MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                osw.write("1");
                osw.flush();
                osw.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // On later launches the read value is incremented and written back; e.g. a stored "1"
        // becomes "2". A negative stored value is left as is.
        if (launchCount != "") {
            if (Integer.parseInt(launchCount) > -1) {
                launchCount = "" + (Integer.parseInt(launchCount) + 1);

                try {
                    FileOutputStream fOut = openFileOutput("pythpro_count", MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    osw.write(launchCount);
                    osw.flush();
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("TRANSAPP", "AD TIME DIFF" + (System.currentTimeMillis() - lastAdTime));
        // Requests an interstitial only if more than 10000 ms have passed since the last request
        // in this process; the time is recorded before loading, so a failed load still starts the
        // wait.
        if (System.currentTimeMillis() - lastAdTime > 10000) {
            lastAdTime = System.currentTimeMillis();
            try {
                loadInterstitialAd();
            } catch (Exception e) {
            }

        }

        try {
            // Runs before initViews so the exit and back handlers see this launch's count; any
            // failure is swallowed so the screen is still built.
            updateLaunchCount();
        } catch (Exception e) {
        }

        initViews();
    }

    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    @Override
    public void onBackPressed() {
        // Same rule as the exit button: the rating prompt appears once, on the first launch only.
        if (launchCount == "" && !rateShown) {
            showRateDialog();
        } else finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Releases the banner, which holds this activity.
            bannerAd.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        try {
            // Dropping the reference after destroy leaves no dismissed ad behind; a later onCreate
            // creates a fresh one.
            interstitialAd.destroy();
            interstitialAd = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // Shows the interstitial as soon as it loads, since this listener is attached only to
            // it; the banner uses its own listener set in initViews.
            interstitialAd.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
