package br.com.dordano.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.dordano.application.DordaNoApp;

/**
 * Saves the estimate threshold typed for the lottery named by the field's tag, under the
 * "estimativa_<lottery>_notification" key that NotificationTask reads.
 */
public class NotificationTextWatcher implements TextWatcher {

    private EditText editText;

    public NotificationTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        DordaNoApp app = (DordaNoApp) editText.getContext().getApplicationContext();
        String chave = "estimativa_" + editText.getTag().toString().toLowerCase() + "_notification";
        app.getDbHelper().setConfig(chave, s.toString());
    }
}
