package com.renlazo.bgremover.Textmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.renlazo.bgremover.R;

/**
 * Edits the text of a text sticker. Done returns the received extras with the typed "text" and
 * "bgDrawable" as a String; an empty text, Cancel or Back return RESULT_CANCELED.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener {
    Bundle received;
    EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        this.received = getIntent().getExtras();
        this.textInput = (EditText) findViewById(R.id.et_text);
        this.textInput.setText(this.received.getString("text"));
        findViewById(R.id.bt_done).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String text = this.textInput.getText().toString();
        if (view.getId() == R.id.bt_done && !text.isEmpty()) {
            Intent data = new Intent();
            data.putExtras(this.received);
            data.putExtra("text", text);
            data.putExtra("bgDrawable", String.valueOf(this.received.getInt("bgDrawable")));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
