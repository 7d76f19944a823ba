/*
 * Dialog holding a card with a text field and a confirm button. The constructor inflates the
 * layout, binds the views and wires confirm to ConfirmClickListener, which reads the listener set
 * here. show then plays a pop-in animation on the card.
 */
package app.abtest.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.ixtafen.lib.config.R;

public class EditDialog extends Dialog {
    public final CardView cardView;
    public final EditText editText;
    public EditDialogListener listener;

    public EditDialog(@NonNull Context context) {
        super(context, R.style.ABTest_Dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.abtest_edit_dialog_layout, null);
        setContentView(view);
        cardView = findViewById(R.id.cardView);
        editText = findViewById(R.id.etData);
        View btnConfirm = findViewById(R.id.btConfirm);
        btnConfirm.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * Marker interface with no methods; ConfirmClickListener casts the set instance to reach its
     * data.
     */
    public interface EditDialogListener {
    }
	
	public void setOnEditDialogListener(EditDialogListener listener) {
		this.listener = listener;
	}

    @Override
    public void show() {
        super.show();
        cardView.setScaleX(0.8f);
        cardView.setScaleY(0.8f);
        // The card grows from 0.8 to slightly past 1.0 before settling, and this runs after
        // super.show so the card is already on screen.
        cardView.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator());
    }
}
