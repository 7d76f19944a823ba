/*
 * Carries the activity, the value and parameter info and the list position of the row an edit
 * dialog works on. The fields are public and final, so the target never changes after
 * construction.
 */
package app.abtest.ui;

import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.config.activity.IABTestActivity;

/** The row an edit dialog was opened for; confirm saves into it. */
public final class EditDialogCallback implements EditDialog.EditDialogListener {
    public final IABTestActivity activity;
    public final ABValueInfo valueInfo;
    public final ABParameterInfo parameterInfo;
    public final int position;

    public EditDialogCallback(IABTestActivity activity, ABValueInfo valueInfo, ABParameterInfo parameterInfo, int position) {
        this.activity = activity;
        this.valueInfo = valueInfo;
        this.parameterInfo = parameterInfo;
        this.position = position;
    }
}
