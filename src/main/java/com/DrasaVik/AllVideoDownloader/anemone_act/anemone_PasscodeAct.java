/*
 * Numeric keypad screen for setting, confirming, entering or changing a four-digit passcode.
 * onCreate reads the stored code from PasscodeStore; a null value means no code is set and puts
 * the screen into setup mode. In setup mode the first done press keeps the entry as
 * pendingPasscode, and the second press must match it before the code is saved. With a code
 * stored, a correct entry leads to the security question screen if no question is stored;
 * otherwise it leads to the hidden screen, to the question screen with a flag, or back into setup
 * when the changepass preference is on. The display text is the state that every key edits, and it
 * is capped at passcodeLength digits.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.PasscodeStore;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class anemone_PasscodeAct extends AppCompatActivity {

    TextView display, forgetPasswordView;
    LinearLayout button0, button1, button2, button3, button4, button5, button6, button7, button8,
            button9, clearButton, doneButton;
    /**
     * Code read from PasscodeStore; null means no code is set and switches on setup mode. It is
     * set to null after a correct entry, so this same screen can then take a new code.
     */
    String savedPasscode = "";
    /**
     * First entry made during setup; when it is not null, the next done press counts as the
     * confirmation.
     */
    String pendingPasscode = null;
    /**
     * Largest number of digits the keypad accepts, and in setup mode the exact length that enables
     * done.
     */
    Integer passcodeLength = 4;
    /**
     * Read from the ChangePasscode extra; once a new code is confirmed in this mode, the screen
     * only saves it and closes.
     */
    boolean changePasscodeMode = false;
    /**
     * Read from the FromNewSetting extra; after a correct entry it sends the user to the security
     * question screen instead of the hidden screen.
     */
    boolean fromSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_passcode);

        Toolbar toolbar = findViewById(R.id.toolbar_passocode);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /**Find View Ids*/
        bindViews();
        /**Get the stored password*/
        savedPasscode = PasscodeStore.getPasscode(this);
        display.setText("");

        // The extras are read only when present, so both flags otherwise stay false.
        if (getIntent().hasExtra("ChangePasscode")) {
            changePasscodeMode = getIntent().getBooleanExtra("ChangePasscode", false);
        }
        if (getIntent().hasExtra("FromNewSetting")) {
            fromSettings = getIntent().getBooleanExtra("FromNewSetting", false);
        }
        // No stored code: the title asks for a new one, and an instruction dialog is shown that
        // can only be closed with OK.
        if (savedPasscode == null) {
            getSupportActionBar().setTitle("Enter A 4-Digit Password");

            /**Instruction Dialog*/
            new MaterialStyledDialog.Builder(this)
                    .setTitle("Instruction")
                    .setCancelable(false)
                    .setDescription("Enter a 4-digit Password, and press done button to continue. \n\n" +
                            " Once set up, you can enter the PIN code and press done button to unlock private space.")
                    .setPositiveText("OK")
                    .setStyle(Style.HEADER_WITH_TITLE)
                    .withDialogAnimation(true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        // Set after the setup title, so this title wins when both conditions hold.
        if (changePasscodeMode) {
            getSupportActionBar().setTitle("Enter A Old Password");
        }
        display.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only in setup mode: done is enabled at exactly four digits, e.g. disabled at
                // three and enabled at four. When a code is stored, the enabled state of done is
                // left unchanged.
                if (savedPasscode == null) {
                    if (s.length() == passcodeLength) {
                        doneButton.setEnabled(true);
                    } else {
                        doneButton.setEnabled(false);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        /**Buttons onClickListners*/
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                // Each digit key appends its digit only while fewer than passcodeLength digits are
                // shown, so a fifth press is ignored; setText also triggers the text watcher
                // above.
                if (screenText.length() < passcodeLength) {
                    screenText += "1";
                    display.setText(screenText);
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "2";
                    display.setText(screenText);
                }
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "3";
                    display.setText(screenText);
                }
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "4";
                    display.setText(screenText);
                }
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "5";
                    display.setText(screenText);
                }
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "6";
                    display.setText(screenText);
                }
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "7";
                    display.setText(screenText);
                }
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "8";
                    display.setText(screenText);
                }
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "9";
                    display.setText(screenText);
                }
            }
        });
        button0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String screenText = display.getText().toString();
                if (screenText.length() < passcodeLength) {
                    screenText += "0";
                    display.setText(screenText);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String ScreenText = display.getText().toString();

                // Setup mode: the first press stores the entry and the second press confirms it.
                if (savedPasscode == null) {

                    if (pendingPasscode == null) {
                        // An empty entry is refused with a toast; otherwise the entry is kept and
                        // the display cleared for the confirmation.
                        if (!display.getText().toString().matches("")) {
                            pendingPasscode = ScreenText;
                            /**CHECK_CONFIRM*/
                            getSupportActionBar().setTitle("Confirm Password");
                            // Sets isLogin in the checkbox preferences once the first entry is
                            // taken; commit writes the value synchronously.
                            SharedPreferences sharedPreferences = getSharedPreferences("checkbox", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("isLogin", true);
                            editor.commit();
                            display.setText("");
                        } else {
                            Toast.makeText(getApplicationContext(),"Enter A 4-Digit Password.",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        /**CHECK_CONFIRM*/
                        if (pendingPasscode.equalsIgnoreCase(ScreenText)) {
                            // Change mode only saves the code and closes; otherwise the flow goes
                            // on to question setup or to the hidden screen.
                            if (changePasscodeMode) {

                                PasscodeStore.savePasscode(getApplicationContext(), pendingPasscode);
                                finish();
                            } else {
                                PasscodeStore.savePasscode(getApplicationContext(), pendingPasscode);

                                // If no security question is stored, the user must set one before
                                // reaching the hidden screen.
                                if (PasscodeStore.getSecurityQuestion(getApplicationContext()) == null){
                                    Intent intent = new Intent(getApplicationContext(), anemone_SecurityQuestionActi.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Intent intent = new Intent(getApplicationContext(), anemone_HiddenAct.class);
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        } else {
                            // On a mismatch only the display is cleared; pendingPasscode is kept,
                            // so the next entry is checked against the same first entry.
                            Toast.makeText(getApplicationContext(), "Password Dose Not Match.", Toast.LENGTH_SHORT).show();
                            display.setText("");
                        }
                    }
                } else {

                    /**When No Need For New Set Password.*/
                    if (!ScreenText.equalsIgnoreCase("")) {
                        // Entry mode: an empty entry is ignored, a match moves on, and a mismatch
                        // clears the display and shows a warning.
                        if (ScreenText.equalsIgnoreCase(savedPasscode)) {
                                 // With no stored question, setting one comes first, whatever the
                                 // other flags say.
                                 if (PasscodeStore.getSecurityQuestion(getApplicationContext()) == null){
                                     Intent intent = new Intent(getApplicationContext(), anemone_SecurityQuestionActi.class);
                                     startActivity(intent);
                                     finish();
                                 }
                                 else {
                                     // Clearing the saved code switches this screen to setup mode,
                                     // so the watcher and the done button now treat the next entry
                                     // as a new code.
                                     savedPasscode = null;
                                     SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", 0);
                                     // changepass in MyPrefsFile decides whether a correct entry
                                     // starts setting a new code here or leaves the screen.
                                     boolean changepass = sharedPreferences.getBoolean("changepass", false);
                                     if (changepass) {
                                         bindViews();
                                         display.setText("");
                                         getSupportActionBar().setTitle("Enter A 4-Digit Password");
                                         new MaterialStyledDialog.Builder(anemone_PasscodeAct.this)
                                                 .setTitle("Instruction")
                                                 .setCancelable(false)
                                                 .setDescription("Enter a 4-digit Password, and press done button to continue. \n\n" +
                                                         " Once set up, you can enter the PIN code and press done button to unlock private space.")
                                                 .setPositiveText("OK")
                                                 .setStyle(Style.HEADER_WITH_TITLE)
                                                 .withDialogAnimation(true)
                                                 .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                     @Override
                                                     public final void onClick(MaterialDialog dialog, DialogAction which) {
                                                         dialog.dismiss();
                                                     }
                                                 })
                                                 .show();
                                     }
                                     if (!changepass) {

                                         // fromSettings leads to the question screen with the
                                         // FromSetting extra; otherwise the hidden screen opens.
                                         if (fromSettings) {
                                             Intent intent = new Intent(getApplicationContext(), anemone_SecurityQuestionActi.class);
                                             intent.putExtra("FromSetting", true);
                                             startActivity(intent);
                                             finish();

                                         } else if (!fromSettings) {
                                             Intent intent = new Intent(getApplicationContext(), anemone_HiddenAct.class);
                                             startActivity(intent);
                                             finish();
                                         }
                                     }
                                 }
                        } else {
                            // Wrong entry: the display is cleared so the user types again from the
                            // start.
                            display.setText("");
                            Toast.makeText(getApplicationContext(),"Please Enter Right Password", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the whole entry; no key deletes a single digit.
                display.setText("");
            }
        });
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recovery screen and closes this one.
                Intent intent = new Intent(getApplicationContext(), anemone_ForgetPasscodeAct.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Looks up every view this screen uses; called in onCreate before any listener is set, and
     * again when a correct entry switches to new-code setup.
     */
    private void bindViews() {
        display = (TextView) findViewById(R.id.txt_answer);
        forgetPasswordView = (TextView) findViewById(R.id.txtForgetPassword);
        button1 = (LinearLayout) findViewById(R.id.btn_calc_1);
        button2 = (LinearLayout) findViewById(R.id.btn_calc_2);
        button3 = (LinearLayout) findViewById(R.id.btn_calc_3);
        button4 = (LinearLayout) findViewById(R.id.btn_calc_4);
        button5 = (LinearLayout) findViewById(R.id.btn_calc_5);
        button6 = (LinearLayout) findViewById(R.id.btn_calc_6);
        button7 = (LinearLayout) findViewById(R.id.btn_calc_7);
        button8 = (LinearLayout) findViewById(R.id.btn_calc_8);
        button9 = (LinearLayout) findViewById(R.id.btn_calc_9);
        button0 = (LinearLayout) findViewById(R.id.btn_calc_0);
        doneButton = (LinearLayout) findViewById(R.id.btn_calc_done);
        clearButton = (LinearLayout) findViewById(R.id.btn_calc_clear);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like back; returning true marks the navigation as handled.
        onBackPressed();

        return true;
    }
}
