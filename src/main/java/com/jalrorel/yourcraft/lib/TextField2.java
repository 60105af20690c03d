/*
 * A text entry field with an optional label over a three-part skinned box, showing its text
 * (starred out when masked) and, in state 1, a blinking cursor. state selects the skin row: state
 * 3 makes handleEvent ignore input, and state 2 is set by a failed validate. A type 2 event after
 * a type 1 makes this field the single static activeField, drops the previous one to state 0 and
 * starts a ValidationThread, which prompts in a dialog and writes the answer back through
 * applyInput. The box is drawn off-screen once and cached until state or size changes.
 */
package com.jalrorel.yourcraft.lib;

public final class TextField2 extends GNode
    implements PointerListener, Renderable
{

    public TextField2(int i, int j, int k, boolean flag, boolean flag1, String s, String s1, 
            InputValidator inputvalidator)
    {
        super(i, j);
        pending = false;
        skinOverride = null;
        masked = false;
        text = null;
        textView = null;
        cursorView = null;
        Font2 font2 = FontFactory.create(DisplayProfile.getHelpText());
        maxLength = k;
        // flag1 sets the starting state: 0 when true, otherwise 3, in which all input is refused.
        if(flag1)
            setState(0);
        else
            setState(3);
        masked = flag;
        // A null initial text becomes "", so text is not null after construction and applyInput
        // takes effect.
        text = s1 == null ? "" : s1;
        textView = new TextNode(font2, i, maskText(text));
        cursorView = new TextNode(font2, i, "|");
        validator = inputvalidator;
        // getSkin reads skin[state], so the state must be set first, and setDefaultSkin must have
        // supplied that row.
        GameImage agameimage[] = getSkin();
        iconHeight = agameimage[0].getHeight();
        if(s != null)
        {
            labelView = new TextNode(font2, i, s);
            labelView.setPosition(agameimage[0].getWidth(), 0);
            // With a label, the height becomes the label height plus the box height, replacing j.
            height = labelView.getHeight() + iconHeight;
        }
        iconWidth = agameimage[0].getWidth();
        textView.alignTo(iconWidth, agameimage[0].getHeight(), 12);
        // The cursor sits just after the last displayed character.
        cursorView.setPosition(textView.getX() + textView.getWidth(), textView.getY());
    }

    private String maskText(String s)
    {
        if(masked)
        {
            int i = s.length();
            s = "";
            // Each character becomes one '*', so "abc" shows as "***"; the length is kept, so the
            // cursor still lines up.
            for(int j = 0; j < i; j++)
                s = s + "*";

        }
        return s;
    }

    // Only the active field may enter state 1, and state 2 is left only once the text validates.
    private void setState(int i)
    {
        switch(i)
        {
        case 0:
        case 1:
            // Case 0 falls through to default when neither check rejects it; requests for 2 or 3
            // always apply, and a rejected request leaves the state and cached background as they
            // were.
            if(i == 1 && activeField != this || state == 2 && !validate())
                break;
        default:
            state = i;
            // Dropping the cached image makes paint redraw it with the new state's skin row.
            background = null;
            break;
        }
    }

    /**
     * Called from ValidationThread: stores the dialog result, refreshes the shown text and cursor,
     * then asks for state 1, which holds only if this field is still activeField.
     */
    static void applyInput(TextField2 field, String input)
    {
        if(field.text != null)
        {
            field.text = input;
            TextNode textnode = field.textView;
            String s = field.maskText(field.text);
            textnode.text.setText(s);
            field.cursorView.setPosition(field.textView.getX() + field.textView.getWidth(), field.textView.getY());
            field.setState(1);
        }
    }

    public static void setDefaultSkin(GameImage agameimage[][])
    {
        skin = agameimage;
    }

    @Override
    public final void onTap(int x, int y)
    {
    }

    @Override
    public final void acceptVisitor(ItemVisitor itemvisitor)
    {
        itemvisitor.visitField(this);
    }

    @Override
    public final void paint(Painter painter)
    {
        int i = 0;
        if(labelView != null)
        {
            painter.paintNode(labelView);
            i = labelView.getHeight();
        }
        if(background == null)
            background = GuiUtils.paintOffscreen(width, height, new TextFieldBackground(this));
        // The box goes below the label, at y equal to the label height, or at 0 without a label.
        painter.drawSprite(background, 0, i);
        painter.paintNode(textView);
        // blinking cursor
        if(state == 1 && GameClock.getTime() % 1000 < 500)
            painter.paintNode(cursorView);
    }

    @Override
    public final boolean handleEvent(InputEvent inputevent)
    {
        boolean flag = true;
        boolean flag1 = false;
        if(state != 3)
        {
            if(inputevent.type == 1)
            {
                pending = true;
                // A type 1 event only arms the field and reports false.
                flag = false;
            } else
            if(inputevent.type == 2)
            {
                if(pending)
                {
                    if(activeField != null)
                        activeField.setState(0);
                    activeField = this;
                    // The previous field is demoted first, and activeField is assigned before
                    // setState(1), so that call passes the activeField check.
                    setState(1);
                    (new ValidationThread(this)).start();
                } else
                {
                    flag = false;
                }
                pending = false;
            } else
            if(inputevent.type == 13)
                pending = false;
            else
                flag = super.handleEvent(inputevent);
            // Only this branch updates flag1, so in state 3 every event returns false.
            flag1 = flag;
        }
        return flag1;
    }

    public final GameImage[] getSkin()
    {
        return skin[state];
    }

    @Override
    public final boolean isVisible()
    {
        return rootState.visible;
    }

    @Override
    public final void setSize(int i, int j)
    {
        super.setSize(i, j);
        GameImage agameimage[] = getSkin();
        Font2 font2 = FontFactory.create(DisplayProfile.getHelpText());
        // The text and cursor nodes are rebuilt at the new width with their old text, and the
        // cached box is dropped so it is redrawn at the new size.
        textView = new TextNode(font2, i, textView.text.getText());
        cursorView = new TextNode(font2, i, "|");
        if(labelView != null)
        {
            labelView = new TextNode(font2, i, labelView.text.getText());
            labelView.setPosition(agameimage[0].getWidth(), 0);
            height = labelView.getHeight() + iconHeight;
        }
        iconWidth = agameimage[0].getWidth();
        textView.alignTo(iconWidth, agameimage[0].getHeight(), 12);
        cursorView.setPosition(textView.getX() + textView.getWidth(), textView.getY());
        background = null;
    }

    public final boolean validate()
    {
        boolean flag = true;
        if(validator != null)
        {
            // A non-null result is stored as the error and moves the field to state 2; with no
            // validator, validate returns true.
            String s = validator.validate(text);
            if(s != null)
            {
                error = s;
                setState(2);
                flag = false;
            }
        }
        return flag;
    }

    public final String getError()
    {
        return error;
    }

    public final String getText()
    {
        return new String(text);
    }

    public final String getLabel()
    {
        // Works only on a field built with a label; otherwise labelView is null.
        return new String(labelView.text.getText());
    }

    /**
     * Shared by every field, so at most one field at a time is the active one.
     */
    private static TextField2 activeField = null;
    /**
     * getSkin indexes this by state, so the array given to setDefaultSkin needs a row for each
     * state in use, 0 to 3.
     */
    private static GameImage skin[][] = {
        null, null, null
    };
    private int state;
    private String error;
    private InputValidator validator;
    private GameImage background;
    private boolean pending;
    private GameImage skinOverride[][];
    protected boolean masked;
    protected String text;
    /**
     * Passed to the entry dialog along with masked.
     */
    protected int maxLength;
    TextNode textView;
    TextNode cursorView;
    TextNode labelView;
    private int iconWidth;
    private int iconHeight;

}
