/*
 * Runs the app's settings screen. The activity sets up a toolbar with an up arrow, places a
 * preference fragment in its container, and loads a native ad into a frame whose height is scaled
 * from the screen height. The fragment reads and writes several separate SharedPreferences files,
 * one per group of settings, so other screens find the download folder, home page, search engine,
 * history, switches and passcode flags under fixed file and key names. Most settings act through
 * click listeners that open a dialog or start another activity. The download folder comes from the
 * system folder picker and is stored only when its result arrives in onActivityResult.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.download.BlockedHosts;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.List;

public class anemone_SettingAct extends AppCompatActivity {


    /**
     * Zero forces the ad's media and image height to 0 in the load callback; any other value
     * leaves the height derived from adSize.
     */
    int adVisibleFlag = 1;
    /**
     * Ad height on a 1280-pixel-tall reference screen. The media area gets adSize / 2.5 of it only
     * when adSize exceeds 300, so at 200 the media area gets none.
     */
    int adSize = 200;


    /**
     * Builds the screen in a fixed order. The content view comes first so the toolbar and ad frame
     * exist. The screen size is stored before any height is computed from it. The ad request is
     * sent last, with its listeners attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.anemone_act_setting);
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar_setting);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);

        // replace keeps a single settings fragment in the container, even if one is already there
        // when onCreate runs again.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();

        AdHelper.loadInterstitial(anemone_SettingAct.this);

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        // The screen size goes into AdHelper's static fields, which the container height here and
        // the media height in the load callback both read.
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        AdHelper.screenWidth = localDisplayMetrics.widthPixels;
        AdHelper.screenHeight = localDisplayMetrics.heightPixels;

        // Scale the ad container height relative to a 1280px reference screen
        FrameLayout localFrameLayout = (FrameLayout) findViewById(R.id.hybridads);
        FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) localFrameLayout.getLayoutParams();
        // The products are computed in int before conversion. For a 1920-pixel-tall screen: 1920 *
        // 200 / 1280 = 300 pixels for the container.
        double d = AdHelper.screenHeight * adSize / 1280;
        localLayoutParams.height = (int) d;
        // The ad unit id comes from R.string.native_ad. Nothing below runs until the SDK calls
        // back with a loaded ad.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                ((FrameLayout) findViewById(R.id.hybridads)).setBackgroundColor(0);
                FrameLayout localFrameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                // 0 is View.VISIBLE, so the placeholder is shown only once there is an ad to put
                // in it.
                localFrameLayout.setVisibility(0);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.admob_native_v3, null);
                VideoController videoController = nativeAd.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    public final void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView localMediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView localImageView = (ImageView) adView.findViewById(R.id.ad_image);
                // Trace with adSize 200: 200 / 2.5 gives 80, but 200 is not above 300, so i
                // becomes 0 and j below is 0. With adSize 400 on a 1920-pixel screen: 400 / 2.5 =
                // 160, then 1920 * 160 / 1280 = 240 pixels.
                int i = adSize;
                double d = i;
                i = (int) (d / 2.5D);

                if ((adSize > 300)) {
                } else {
                    i = 0;
                }
                if (adVisibleFlag != 0) {
                } else {
                    i = 0;
                }
                int j = AdHelper.screenHeight * i / 1280;
                ((LinearLayout.LayoutParams) localMediaView.getLayoutParams()).height = j;
                ((LinearLayout.LayoutParams) localImageView.getLayoutParams()).height = j;
                // The layout keeps both views. The one that fits the ad is registered and the
                // other is hidden with 8, which is View.GONE. Without video, the first image is
                // shown; an empty image list leaves the image view blank.
                if (videoController.hasVideoContent()) {
                    adView.setMediaView(localMediaView);
                    localImageView.setVisibility(8);
                } else {
                    adView.setImageView(localImageView);
                    localMediaView.setVisibility(8);
                    List localList = nativeAd.getImages();
                    if (localList.size() > 0) {
                        localImageView.setImageDrawable(((NativeAd.Image) localList.get(0)).getDrawable());
                    }
                }
                // Each asset view is registered and filled before setNativeAd, which comes last so
                // the ad is bound to a fully populated view.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                // Icon and advertiser are optional in an ad; when either is null its view is
                // hidden instead of showing stale or empty content.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(8);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(0);
                }
                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(8);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(0);
                }
                adView.setNativeAd(nativeAd);
                // Clearing the placeholder first means only this ad view is shown, even if an
                // earlier one had been added.
                localFrameLayout.removeAllViews();
                localFrameLayout.addView(adView);
            }
        });
        // A failed load does nothing, so the frame keeps its sized but empty state.
        builder.withAdListener(new AdListener() {
            public final void onAdFailedToLoad(int paramAnonymousInt) {
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            public final void onAdClicked() {
                super.onAdClicked();
            }

            public final void onAdFailedToLoad(int paramAnonymousInt) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * The toolbar's up arrow acts exactly like the back key. Returning true marks the navigation
     * as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the preference list and wires each entry to its own storage or target screen. The
     * dialog field is shared by the home page and search engine dialogs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static final class SettingsFragment extends PreferenceFragment implements BlockedHosts {

        /**
         * The "customvideodownload" file, which holds only the chosen download folder under
         * "downloadpath".
         */
        SharedPreferences prefs;
        /**
         * The folder shown as the summary. It is either the saved value or, if none is saved, a
         * fixed folder under external storage.
         */
        private String downloadPath;
        Preference downloadPathPref;
        /**
         * Holds whichever of the two dialogs was created most recently. Their button handlers
         * dismiss through this field rather than through their own dialog.
         */
        AlertDialog dialog = null;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every key looked up below must be declared in R.xml.pref_setting, because the
            // results are used without null checks.
            addPreferencesFromResource(R.xml.pref_setting);
            setHasOptionsMenu(true);
            downloadPathPref = findPreference("downloadpath");
            prefs = getActivity().getSharedPreferences("customvideodownload", android.content.Context.MODE_PRIVATE);
            // "DEFAULT" marks that no folder was ever picked. The fallback folder is only shown
            // here and is never written back.
            if (!prefs.getString("downloadpath", "DEFAULT").equals("DEFAULT")) {
                downloadPath = prefs.getString("downloadpath", "DEFAULT");
            } else {
                String sdcardpath = Environment.getExternalStorageDirectory().toString() + File.separator + "Video Downloader and Browser";
                downloadPath = sdcardpath;
            }
            downloadPathPref.setSummary(downloadPath);
            // The folder picker answers in onActivityResult, which stores the chosen folder.
            downloadPathPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    // Request code 1 is the one onActivityResult checks before trusting the
                    // returned tree.
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1);
                    return true;
                }
            });

            Preference homepage = findPreference("homepage");
            homepage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference load) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view = inflater.inflate(R.layout.anemone_dialog_home_page, null);
                    final EditText text = (EditText) view.findViewById(R.id.edit_search_url);
                    final Button cancel = (Button) view.findViewById(R.id.home_page_cancel);
                    final Button ok = (Button) view.findViewById(R.id.home_page_ok);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // The null and isShowing checks keep Cancel from failing when the
                            // dialog is already gone.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            String string = text.getText().toString();
                            // Empty input only sets an error on the field and keeps the dialog
                            // open.
                            if (!string.isEmpty()) {
                                // Saves a flag and the address together in "searchsaveurlcheck".
                                // commit writes both synchronously before the activity is
                                // finished.
                                SharedPreferences mShredPrefUrl = getActivity().getSharedPreferences("searchsaveurlcheck", Context.MODE_PRIVATE);
                                SharedPreferences.Editor mEdit = mShredPrefUrl.edit();
                                mEdit.putBoolean("myuuucheck", true);
                                mEdit.putString("mysearchurlcheck", string);
                                mEdit.commit();

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Saving a home page closes the whole settings activity, not just
                                // the dialog.
                                getActivity().finish();

                            } else {
                                text.setError("Invalid input");
                            }
                        }
                    });
                    alertDialog.setView(view);
                    // Not cancelable, so back and outside taps do nothing. Only the two buttons
                    // close it.
                    alertDialog.setCancelable(false);
                    dialog = alertDialog.create();
                    dialog.show();

                    return true;
                }
            });

            final Preference text = findPreference("searchengine");

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("savesearchengine", Context.MODE_PRIVATE);
            String text1 = sharedPreferences.getString("savetext", null);
            // Only the three known engine names set the summary. A null or other stored value
            // leaves the summary from the XML.
            if (text1 != null) {
                if (text1.equals("Google")) {
                    text.setSummary(text1);
                } else if (text1.equals("Yahoo! India")) {
                    text.setSummary(text1);
                } else if (text1.equals("Bing")) {
                    text.setSummary(text1);
                }
            }

            text.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference paramAnonymousPreference) {
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view = inflater.inflate(R.layout.anemone_dialog_search_engine, null);
                    localBuilder.setView(view);
                    final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rgOpinion);
                    final RadioButton radioButton = (RadioButton) radioGroup.findViewById(R.id.radio_google);
                    final RadioButton radioButton1 = (RadioButton) radioGroup.findViewById(R.id.radio_yahoo);
                    final RadioButton radioButton2 = (RadioButton) radioGroup.findViewById(R.id.radio_bing);
                    localBuilder.setCancelable(true);

                    // The saved choice is read again each time the dialog opens, so the checked
                    // radio button matches the latest stored value.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("savesearchengine", Context.MODE_PRIVATE);
                    String s = sharedPreferences.getString("savetext", null);
                    if (s != null) {
                        if (s.equals("Google")) {
                            radioButton.setChecked(true);
                            text.setSummary(s);
                        } else if (s.equals("Yahoo! India")) {
                            radioButton1.setChecked(true);
                            text.setSummary(s);
                        } else if (s.equals("Bing")) {
                            radioButton2.setChecked(true);
                            text.setSummary(s);
                        }
                    }

                    localBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
                            // The stored value is the label text of the checked radio button, the
                            // same string the summary checks compare against.
                            String radioItem = ((RadioButton) view.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
                            // dialog is the field assigned just before show below, so by the time
                            // OK is tapped it points at this dialog.
                            dialog.dismiss();
                            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("savesearchengine", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("savetext", radioItem);
                            // apply updates the in-memory value at once and writes to disk in the
                            // background.
                            editor.apply();
                            text.setSummary(radioItem);

                        }
                    });

                    localBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
                            dialog.dismiss();
                        }
                    });
                    dialog = localBuilder.create();
                    dialog.show();
                    return true;
                }
            });

            Preference browserHistory = findPreference("browserhistory");
            browserHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference paramAnonymousPreference) {
                    // Mode 0 is MODE_PRIVATE. History lives in two files, one for addresses and
                    // one for titles.
                    final SharedPreferences localSharedPreferences1 = getActivity().getSharedPreferences("allhistoryurl", 0);
                    final SharedPreferences localSharedPreferences2 = getActivity().getSharedPreferences("allhistorytitle", 0);
                    // Confirming clears both files entirely. The "no" button has a null listener,
                    // so it only dismisses the dialog.
                    new android.support.v7.app.AlertDialog.Builder(getActivity()) .setTitle("Delete").setMessage("Do You Really Want To Clear All History?") .setIcon(android.R.drawable.ic_dialog_alert) .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
                                    localSharedPreferences1.edit().clear().apply();
                                    localSharedPreferences2.edit().clear().apply();
                                    Toast.makeText(getActivity(), "Browser History Clear !!!",Toast.LENGTH_LONG).show();
                                }
                            }).setNegativeButton(android.R.string.no, null).show();
                    return true;
                }
            });

            final SwitchPreference whatsappdownload = (SwitchPreference) findPreference("whtsappvideodownload");
            SharedPreferences sharedPreferencesWhatsapp = getActivity().getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
            // A missing key reads as true. Writing the value straight back means the key exists in
            // "PROJECT_NAME" afterwards either way.
            Boolean autodownload = sharedPreferencesWhatsapp.getBoolean("autodownload", true);

            if (autodownload == true) {
                whatsappdownload.setChecked(true);
                savePreference("autodownload", true);
            } else if (autodownload == false) {
                whatsappdownload.setChecked(false);
                savePreference("autodownload", false);
            }

            whatsappdownload.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public  final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new state is decided from the switch's current checked state, not from
                    // newValue. The stored flag and the switch are both flipped, and returning
                    // true lets the change stand.
                    if (whatsappdownload.isChecked()) {
                        savePreference("autodownload", false);
                        whatsappdownload.setChecked(false);
                        Toast.makeText(getActivity(),"Whatsapp Status Auto Download : OFF", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    savePreference("autodownload", true);
                    whatsappdownload.setChecked(true);
                    Toast.makeText(getActivity(), "Whatsapp Status Auto Download : ON", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

            final SwitchPreference checknotification = (SwitchPreference) findPreference("checknotification");
            checknotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same flip pattern as the switch above, but stored under "cb1" in the
                    // "PROJECT_NAME" file.
                    if (checknotification.isChecked()) {
                        savePreference("cb1", false);
                        checknotification.setChecked(false);
                        Toast.makeText(getActivity(),"Video Download Notification : OFF", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    savePreference("cb1", true);
                    checknotification.setChecked(true);
                    Toast.makeText(getActivity(),"Video Download Notification : ON", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            Preference donwloadvideo = findPreference("downloadvideo");
            donwloadvideo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference paramAnonymousPreference) {
                    // Opens the how-to screen; nothing is stored.
                    Intent i = new Intent(getActivity(), anemone_HowToVideoDownloadAct.class);
                    startActivity(i);
                    return true;
                }
            });
            Preference changepasscode = findPreference("changepasscode");
            changepasscode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference paramAnonymousPreference) {

                    Intent intent;
                    SharedPreferences mShredPre = getActivity().getSharedPreferences("checkbox", Context.MODE_PRIVATE);
                    // "isLogin" in the "checkbox" file tells whether a passcode has already been
                    // set.
                    boolean is_chked = mShredPre.getBoolean("isLogin", false);
                    if (is_chked) {
                        SharedPreferences shared = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        // With a passcode set, "changepass" true in "MyPrefsFile" plus the
                        // ChangePasscode extra send the passcode screen into its change mode.
                        editor.putBoolean("changepass", true);
                        editor.commit();
                        intent = new Intent(getActivity(), anemone_PasscodeAct.class);
                        intent.putExtra("ChangePasscode", true);
                        startActivity(intent);
                    } else if (!is_chked) {
                        // Without a passcode, the passcode screen opens with no flag written and
                        // no extra, and a toast asks the user to set one first.
                        intent = new Intent(getActivity(), anemone_PasscodeAct.class);
                        startActivity(intent);
                        Toast.makeText(getActivity(), "First Set Pin Lock & Security Question", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });

            Preference unhide = findPreference("unhide");
            unhide.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference paramAnonymousPreference) {
                    SharedPreferences shared = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    // "changepass" is reset to false so the passcode screen does not open in
                    // change mode.
                    editor.putBoolean("changepass", false);
                    editor.commit();
                    Intent intent = new Intent(getActivity(), anemone_PasscodeAct.class);
                    startActivity(intent);
                    return true;
                }
            });

            Preference changesquestion = findPreference("changesquestion");
            changesquestion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference paramAnonymousPreference) {
                    final SharedPreferences shared = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = shared.edit();
                    // Also resets "changepass", then adds the FromNewSetting extra so the passcode
                    // screen can tell it was opened for the security question.
                    editor.putBoolean("changepass", false);
                    editor.commit();
                    Intent intent = new Intent(getActivity(), anemone_PasscodeAct.class);
                    intent.putExtra("FromNewSetting", true);
                    startActivity(intent);
                    return true;
                }
            });
            Preference privacypolicy = findPreference("privacypolicy");
            privacypolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference paramAnonymousPreference) {
                    // ACTION_VIEW on a fixed web address, handled by whatever app the system picks
                    // for it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
                    startActivity(browserIntent);
                    return true;
                }
            });
            Preference feedback = findPreference("feedback");
            feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference paramAnonymousPreference) {
                    // The send intent carries only a subject, with no recipient. The chooser lets
                    // the user pick which app sends it.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
                    return true;
                }
            });

        }

        /**
         * Writes one boolean into the "PROJECT_NAME" file with apply. Both switch handlers and the
         * startup write-back use it.
         */
        private void savePreference(String Key, boolean value) {
            SharedPreferences settings = getActivity().getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(Key, value);
            editor.apply();
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent dir) {
            super.onActivityResult(requestCode, resultCode, dir);
            // Only the folder-picker request with RESULT_OK is handled. A cancelled pick leaves
            // the saved folder and summary unchanged.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // A tree id such as "primary:Movies/Clips" names a folder under that storage root.
                String id = DocumentsContract.getTreeDocumentId(dir.getData());
                // The text after the first colon is appended to the primary external storage path.
                // With no colon, indexOf gives -1, so +1 keeps the whole id.
                downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator + id.substring(id.indexOf(':') + 1);
                prefs.edit().putString("downloadpath", downloadPath).apply();
                // The granted tree is what MediaFileSaver writes through on storage it can't reach by path.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("URI", dir.getData().toString()).apply();
                downloadPathPref.setSummary(downloadPath);
            }
        }

    }

}
