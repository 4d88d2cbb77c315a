/*
 * Checks the typed answer against the stored one, then checks the new PIN's length. Only when both
 * pass does it save the PIN through PasscodeStore and reopen the PIN screen.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.PasscodeStore;

/**
 * Forgotten PIN: asks the stored security question; the right answer sets the new 4-digit PIN
 * and goes back to the PIN screen, a wrong one changes nothing.
 */
public class anemone_ForgetPasscodeAct extends AppCompatActivity {

    EditText answerView, passcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_forget_passcode);
        ((TextView) findViewById(R.id.txt_question)).setText(PasscodeStore.getSecurityQuestion(this));
        answerView = (EditText) findViewById(R.id.edit_forget_answer);
        passcodeView = (EditText) findViewById(R.id.edit_new_passcode);

        findViewById(R.id.btn_reset_passcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerView.getText().toString().trim();
                // Case and surrounding spaces are ignored. When no answer was ever saved, the
                // stored value is null, so every answer counts as wrong.
                if (!answer.equalsIgnoreCase(PasscodeStore.getSecurityAnswer(getApplicationContext()))) {
                    Toast.makeText(getApplicationContext(), "Wrong Answer", Toast.LENGTH_SHORT).show();
                } else if (passcodeView.getText().length() != 4) {
                    Toast.makeText(getApplicationContext(), "Enter A 4-Digit Password.", Toast.LENGTH_SHORT).show();
                } else {
                    PasscodeStore.savePasscode(getApplicationContext(), passcodeView.getText().toString());
                    Toast.makeText(getApplicationContext(), "Password Changed", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), anemone_PasscodeAct.class));
                    // Closing this screen keeps it out of the back stack behind the PIN screen.
                    finish();
                }
            }
        });
    }
}
