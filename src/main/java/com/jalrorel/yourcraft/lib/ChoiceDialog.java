/*
 * Shows a description above a row of option buttons, one BoxButton per option, each wired to a
 * ChoiceItemAction that reports its index. layoutBody stacks a scrollable text area and the button
 * row below the inherited header. Closing through update reports code 3 to JalroRelGUI.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

public final class ChoiceDialog extends BoxPanel {

    private String title3;
    private String options[];
    private int selectedIndex;

    public ChoiceDialog(String title, String description, String options[]) {
        this(title, description, options, -2);
    }

    public ChoiceDialog(String title, String description, String options[], int selectedIndex) {
        super(title);
        title3 = description != null ? description : "";
        this.options = options;
        this.selectedIndex = selectedIndex;
    }

    public final void update() {
        JalroRelGUI.onClosed(3);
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
        TextNode label = createText(title3);
        // The row takes its height from the first button, so options must hold at least one entry
        // before the row is used below.
        LayoutNode buttons = null;
        // -2 means "not given": a single option is preselected, otherwise none
        int selected = selectedIndex != -2 ? selectedIndex : options.length != 1 ? -1 : 0;
        int i = 0;
        for (int j = options.length; i < j; i++) {
            String option = options[i];
            BoxButton button = new BoxButton(width, option,
                new ChoiceItemAction(this, i, this, i == selected));

            if (buttons == null)
                buttons = new LayoutNode(0, 0, width, button.getHeight(), 0, 1);
            buttons.addChild(button);
        }

        LayoutNode content = new LayoutNode(0, 0, width, 0, 1);
        content.addChild(label);
        content.addChild(new EmptyNode(width, titleHalfHeight << 1));
        // The text area is capped so that the button row still fits inside contentY; for example,
        // content 300, contentY 280 and a row of 40 give a scroll area 240 high.
        int maxHeight = Math.min(content.getHeight(), contentY - buttons.getHeight());
        ScrollNode scroll = new ScrollNode(width, maxHeight);
        scroll.setPosition(0, height);
        scroll.addChild(content);
        addChild(scroll);
        height += scroll.getHeight();
        ScrollIndicator indicator = new ScrollIndicator(buttons.getWidth(), buttons.getHeight());
        indicator.addChild(buttons);
        indicator.setPosition(0, height);
        addChild(indicator);
        height += indicator.getHeight();
        return width / height;
    }

}
