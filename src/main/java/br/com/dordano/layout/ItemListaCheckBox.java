package br.com.dordano.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Selection mark of a game row. The row's click listener toggles it together with the selection,
 * so it takes no touch or focus of its own.
 */
public class ItemListaCheckBox extends AppCompatCheckBox {

    public ItemListaCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }
}
