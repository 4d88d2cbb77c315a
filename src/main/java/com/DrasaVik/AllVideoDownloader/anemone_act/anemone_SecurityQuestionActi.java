package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.PasscodeStore;

/**
 * Lets the user pick a security question and give its answer, which the forgotten-PIN screen asks
 * for. After the first PIN it goes on to the private space; started with FromSetting it only
 * saves and closes.
 */
public class anemone_SecurityQuestionActi extends AppCompatActivity {

    Spinner questionView;
    EditText answerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_security_question);
        questionView = (Spinner) findViewById(R.id.spinner_question);
        answerView = (EditText) findViewById(R.id.edit_answer);

        findViewById(R.id.btn_save_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerView.getText().toString().trim();
                // The check runs after trimming, so an answer of only spaces is refused.
                if (answer.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Answer", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The answer is stored trimmed, matching the trimmed answer the forgotten-PIN
                // screen compares.
                PasscodeStore.saveSecurityQuestion(getApplicationContext(), questionView.getSelectedItem().toString(), answer);
                Toast.makeText(getApplicationContext(), "Security Question Saved", Toast.LENGTH_SHORT).show();
                // With no extra the default is false, so the first-PIN flow goes on to the private
                // space.
                if (!getIntent().getBooleanExtra("FromSetting", false)) {
                    startActivity(new Intent(getApplicationContext(), anemone_HiddenAct.class));
                }
                finish();
            }
        });
    }
}
