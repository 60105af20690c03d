/*
 * Shows a description, a list of options and an optional row of confirm and cancel buttons.
 * Results go out through OptionsConfirmAction and OptionsCancelAction under code 4, and update
 * reports the close under the same code. When multi is true the options become a ButtonList;
 * otherwise they become a column of CheckBox2 items whose states the confirm action reads back.
 * layoutBody stacks all of this below the inherited header.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

public final class OptionsDialog extends BoxPanel {

    private String title4;
    private String options[];
    boolean multi;
    private String confirmLabel;
    private String cancelLabel;

    public OptionsDialog(String title, String description, String options[],
                         boolean checkable, String confirmLabel, String cancelLabel) {
        super(title);
        title4 = description != null ? description : "";
        this.options = options;
        multi = checkable;
        this.confirmLabel = confirmLabel;
        this.cancelLabel = cancelLabel;
    }

    public final void update() {
        JalroRelGUI.onClosed(4);
    }

    public final void onTap(int x, int y) {
    }

    public final void onResize(int w, int h) {
        setSize(w, h);
    }

    public final boolean isVisible() {
        return rootState.enabled;
    }

    protected final int layoutBody(int h, int g) {
        super.layoutBody(h, g);
        TextNode text = createText(title4);
        LayoutNode footer = new LayoutNode(0, 0, width, BoxButton.rowHeight, 0, 1);
        // Each footer button appears only when its label is non-null; the footer is created with
        // BoxButton.rowHeight as its height.
        if (confirmLabel != null)
            footer.addChild(new BoxButton(width, confirmLabel, new OptionsConfirmAction(this, options.length, this)));

        if (cancelLabel != null)
            footer.addChild(new BoxButton(width, cancelLabel, new OptionsCancelAction(this, this)));

        GNode optionsList;
        if (multi) {
            optionsList = new ButtonList(options);
        } else {
            CheckBox2 checkBoxes[] = new CheckBox2[options.length];
            // The column takes the width of the widest check box.
            int checkBoxWidth = 0;
            for (int i = 0; i < options.length; i++) {
                checkBoxes[i] = new CheckBox2(options[i], null);
                checkBoxWidth = Math.max(checkBoxes[i].getWidth(), checkBoxWidth);
            }

            LayoutNode column = new LayoutNode(0, 0, checkBoxWidth, 0, 1);
            for (int i = 0; i < checkBoxes.length; i++)
                column.addChild(checkBoxes[i]);

            optionsList = column;
        }

        LayoutNode panel = new LayoutNode(0, 0, width, 0, 1);
        panel.addChild(text);
        // One titleHalfHeight gap goes before the options and twice that after them.
        panel.addChild(new EmptyNode(width, titleHalfHeight));
        panel.addChild(optionsList);
        panel.addChild(new EmptyNode(width, titleHalfHeight << 1));
        // The scroll area shrinks so that the footer fits within contentY.
        int maxHeight = Math.min(panel.getHeight(), contentY - footer.getHeight());
        ScrollNode scroll = new ScrollNode(width, maxHeight);
        scroll.setPosition(0, height);
        scroll.addChild(panel);
        addChild(scroll);
        height += scroll.getHeight();
        ScrollIndicator indicator = new ScrollIndicator(footer.getWidth(), footer.getHeight());
        indicator.addChild(footer);
        indicator.setPosition(0, height);
        addChild(indicator);
        height += indicator.getHeight();
        return width / height;
    }

}
