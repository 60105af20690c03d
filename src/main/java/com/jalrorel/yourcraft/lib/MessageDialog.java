/*
 * Shows a text message with a single OK button that pops the dialog; closing reports nothing
 * because update is empty. layoutBody places the message in a scroll area capped so that the
 * button still fits within contentY. It then appends the button row and grows height by both
 * parts.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.Strings;

public final class MessageDialog extends BoxPanel {

    private String message;

    public MessageDialog(String header, String message) {
        super(header);
        // A null message is shown as an empty string.
        this.message = message != null ? message : "";
    }

    public final void update() {
    }

    protected final int layoutBody(int h, int g) {
        super.layoutBody(h, g);
        TextNode text = createText(message);
        BoxButton okButton = new BoxButton(width, Strings.getProperty(Strings.TXT_OK),
            new MessageDialogAction(this, this));
        
        LayoutNode content = new LayoutNode(0, 0, width, 0, 1);
        content.addChild(text);
        content.addChild(new EmptyNode(width, titleHalfHeight << 1));
        int maxHeight = Math.min(content.getHeight(), contentY - okButton.getHeight());
        ScrollNode scroll = new ScrollNode(width, maxHeight);
        scroll.setPosition(0, height);
        scroll.addChild(content);
        addChild(scroll);
        height += scroll.getHeight();
        ScrollIndicator indicator = new ScrollIndicator(okButton.getWidth(), okButton.getHeight());
        indicator.addChild(okButton);
        indicator.setPosition(0, height);
        addChild(indicator);
        height += indicator.getHeight();
        return width / height;
    }

    public final String toString() {
        return "systemmsgbox";
    }
}
