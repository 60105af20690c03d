/*
 * Implements a full-screen Choice by wrapping one ChoiceGroup that is created without a label. The
 * group's view is added to the screen's layoutScreen, and every Choice method delegates to it
 * unchanged, so index ranges and exceptions are those of ChoiceGroup.
 */
package javax.microedition.lcdui;

public class List extends Screen implements Choice {
    /**
     * One static Command shared by every List, created as "OK" with type Command.OK and priority
     * 0.
     */
    public static final Command SELECT_COMMAND = new Command("OK", Command.OK, 0);
    private ChoiceGroup choiceGroup = null;

    public List(String title, int listType) {
        // Starts with an empty element array and no images.
        this(title, listType, new String[0], null);
    }

    public List(String title, int listType, String[] stringElements, Image[] imageElements) {
        this.setTitle(title);
        this.choiceGroup = new ChoiceGroup(null, listType, stringElements, imageElements);
        this.layoutScreen.addView(this.choiceGroup.getView());
        // setSelectCommand has an empty body, so this call attaches no command to the screen.
        setSelectCommand(SELECT_COMMAND);
    }

    public int append(String stringPart, Image imagePart) {
        return this.choiceGroup.append(stringPart, imagePart);
    }

    public void delete(int elementNum) {
        this.choiceGroup.delete(elementNum);

    }

    public void deleteAll() {
        this.choiceGroup.deleteAll();

    }

    public int getFitPolicy() {
        return this.choiceGroup.getFitPolicy();
    }

    public Font getFont(int elementNum) {
        return this.choiceGroup.getFont(elementNum);
    }

    public Image getImage(int elementNum) {
        return this.choiceGroup.getImage(elementNum);
    }

    public int getSelectedFlags(boolean[] selectedArray_return) {
        return this.choiceGroup.getSelectedFlags(selectedArray_return);
    }

    public int getSelectedIndex() {
        return this.choiceGroup.getSelectedIndex();
    }

    public String getString(int elementNum) {
        return this.choiceGroup.getString(elementNum);
    }

    public void insert(int elementNum, String stringPart, Image imagePart) {
        this.choiceGroup.insert(elementNum, stringPart, imagePart);
    }

    public boolean isSelected(int elementNum) {
        return this.choiceGroup.isSelected(elementNum);
    }

    /**
     * Compares by identity; only the shared SELECT_COMMAND instance leads to the extra
     * setSelectCommand(null) call.
     */
    public void removeCommand(Command cmd) {
        super.removeCommand(cmd);
        if(cmd == List.SELECT_COMMAND) {
            this.setSelectCommand(null);
        }

    }

    public void set(int elementNum, String stringPart, Image imagePart) {
        this.choiceGroup.set(elementNum, stringPart, imagePart);

    }

    public void setFitPolicy(int fitPolicy) {
        this.choiceGroup.setFitPolicy(fitPolicy);
    }

    public void setFont(int elementNum, Font font) {
        this.choiceGroup.setFont(elementNum, font);
    }

    public void setSelectCommand(Command command) {
        // nothing here
    }

    public void setSelectedFlags(boolean[] selectedArray) {
        this.choiceGroup.setSelectedFlags(selectedArray);

    }

    public void setSelectedIndex(int elementNum, boolean selected) {
        this.choiceGroup.setSelectedIndex(elementNum, selected);

    }

    public int size() {
        return this.choiceGroup.size();
    }
}
