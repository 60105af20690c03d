/*
 * A full-screen status screen that draws a spinner with a text label at the screen centre. Its
 * size is the spinner size plus the text size, and every update passes 6 to JalroRelGUI.onClosed.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

public final class TextLabel extends Screen2 {


    private String text;

    // объект спинер
    private SpinnerLabel spinner = new SpinnerLabel();

    public TextLabel(String text) {
        this.text = text;

        if(text != null) {
            // ставим размер надписи и спинера
            width = spinner.getWidth() + spinner.font.stringWidth(text);
            height = spinner.getHeight() + spinner.font.getHeight();
        }
    }

    @Override
    public final void update() {
        JalroRelGUI.onClosed(6);
    }

    @Override
    public final void onTap(int x, int y) {
    }

    /**
     * Anchor 3 is HCENTER|VCENTER, so drawSpinnerWithLabel lifts the spinner to leave room for the
     * text underneath.
     */
    @Override
    public final void paint(Painter painter) {
        // рисуем спинер посередине
        spinner.drawSpinnerWithLabel(painter.graphics, ScreenManager.instance.getWidth() >> 1, ScreenManager.instance.getHeight() >> 1, 3, text);
    }

    /**
     * A null text keeps the previous size; the paint then draws the spinner without a label.
     */
    public final void setText(String text) {
        this.text = text;

        if(text != null) {
            width = spinner.getWidth() + spinner.font.stringWidth(text);
            height = spinner.getHeight() + spinner.font.getHeight();
        }
    }

    @Override
    public final void onResize(int w, int h) {
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

}
