/*
 * Passes every checked-state change of an Android compound button on to the owning ChoiceGroup,
 * whatever the new checked value is.
 */
package javax.microedition.lcdui;

import android.widget.CompoundButton;

final class ChoiceGroupListener implements CompoundButton.OnCheckedChangeListener {
    private ChoiceGroup choiceGroup;

    ChoiceGroupListener(ChoiceGroup choiceGroup) {
        this.choiceGroup = choiceGroup;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.choiceGroup.notifyStateChanged();
    }
}
